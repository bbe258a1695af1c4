/*
 * Unit-tests app rules under Robolectric, pulling shared objects such as the default preferences,
 * the application and the server list service from the Koin global context. tearDown stops that
 * context so each test gets a new one. Two helpers build inputs: httpError wraps a synthetic
 * OkHttp error response in a Retrofit HttpException, and server fills a Server in which only the
 * name, country and services vary. Several tests build a second service object over the same
 * preferences to see what a cold start reads back.
 */
package com.tallanex.privatevpn

import android.content.SharedPreferences
import com.tallanex.privatevpn.account.UserAccountService
import com.tallanex.privatevpn.model.Account
import com.tallanex.privatevpn.model.Server
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.servers.ServiceName
import com.tallanex.privatevpn.util.NetworkError
import com.tallanex.privatevpn.util.getNetworkError
import com.tallanex.privatevpn.util.getUserAgent
import com.tallanex.privatevpn.util.getUserAgentImages
import com.tallanex.privatevpn.util.isDedicatedIpAndNotCorrectConfiguration
import com.tallanex.privatevpn.vpn.wireguard.ConfigManager
import com.wireguard.android.model.Tunnel
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

// The rules the screens rest on: network errors, the Dedicated IP check, user agents, account and
// server caching, and WireGuard start and stop.
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /**
     * A getter rather than a field, so each use asks whichever Koin context is current at that
     * moment.
     */
    private val prefs: SharedPreferences get() = GlobalContext.get().get()

    @After
    fun tearDown() {
        // Stopping Koin lets the next test's application start its own global context instead of
        // clashing with this one.
        stopKoin()
    }

    /**
     * The body is empty and the request URL only satisfies OkHttp's builder; the code and message
     * are what the error mapping reads.
     */
    private fun httpError(code: Int, message: String) = HttpException(
        Response.error<Any>(
            "".toResponseBody(),
            okhttp3.Response.Builder().code(code).message(message).protocol(Protocol.HTTP_1_1)
                .request(Request.Builder().url("http://localhost/").build()).build()
        )
    )

    /**
     * The remaining constructor arguments are fixed values shared by every server built here.
     */
    private fun server(name: String, country: String, services: List<String>) =
        Server("127.0.0.1", "host", 1194, name, "127.0.0.1", country, services, 1194, 0, null, "0")

    @Test
    fun networkErrorMapping() {
        // A 429 maps to its own title, and the default title passed in is not used.
        assertEquals(R.string.error_too_many_requests,
            httpError(429, "Too Many Requests").getNetworkError(R.string.network_error)!!.titleResId)
        // With no default passed, a 401 falls back to the general error title and carries the
        // response message and status code.
        assertEquals(NetworkError(R.string.general_error_title, "Unauthorized", 401),
            httpError(401, "Unauthorized").getNetworkError())
        // An unknown host compares equal to a NetworkError built from the network error title
        // alone.
        assertEquals(NetworkError(R.string.network_error), UnknownHostException().getNetworkError())
        // A cancellation yields no error at all.
        assertNull(CancellationException().getNetworkError())
    }

    @Test
    fun dedicatedIpConfigurationCheck() {
        val dedicated = ServiceName.DEDICATED_IP.text
        // With no protocol and no stealth stored, Dedicated IP passes and the check returns null.
        assertNull(isDedicatedIpAndNotCorrectConfiguration(dedicated, prefs))

        // A TCP OpenVPN protocol is refused for Dedicated IP.
        prefs.edit().putString("vpn_protocol", "OpenVPN(TCP+443)").commit()
        assertTrue(isDedicatedIpAndNotCorrectConfiguration(dedicated, prefs)!!.dedicatedIpCannotBeVPN)

        // Stealth wins when both are wrong.
        prefs.edit().putBoolean("stealth_vpn", true).commit()
        val stealth = isDedicatedIpAndNotCorrectConfiguration(dedicated, prefs)!!
        assertTrue(stealth.dedicatedIpCannotBeStealth && !stealth.dedicatedIpCannotBeVPN)

        // Services other than Dedicated IP are not checked: All Servers passes with the same wrong
        // settings still stored.
        assertNull(isDedicatedIpAndNotCorrectConfiguration(ServiceName.ALL_SERVERS.text, prefs))
    }

    @Test
    fun userAgentStrings() {
        val agent = getUserAgent()
        // The agent is a fixed prefix followed by 16 letters or digits that change between calls,
        // while the image agent is one constant string.
        assertTrue(agent, agent.matches(Regex("Android/API/4110202[0-9A-Za-z]{16}")))
        assertNotEquals(agent, getUserAgent())
        assertEquals("Android/API/download", getUserAgentImages())
    }

    @Test
    fun accountIsCachedAndStored() {
        // The round trip is proven through Account's equals, comparing the saved object with the
        // one read back.
        val account = Account("paid@example.com", true, 30, "2099-12-31", "127.0.0.1")
        UserAccountService(prefs).saveAndUpdateAccount(account)
        // A new service (a cold start) reads it back from the preferences.
        assertEquals(account, UserAccountService(prefs).getInMemoryCachedAccountOrFetchFromSharedPrefs())

        // Saving null clears the stored account, so a later read from the preferences finds
        // nothing.
        UserAccountService(prefs).saveAndUpdateAccount(null)
        assertNull(UserAccountService(prefs).getAccountFromSharedPrefs())
    }

    @Test
    fun serverListIsCachedWithServicesFavouritesAndCountryNames() {
        // The application is passed into the second ServerListService built below.
        val app = GlobalContext.get().get<VPNApplication>()
        // Saving through the shared service writes the list to preferences, and the fresh service
        // below reads it from there.
        GlobalContext.get().get<ServerListService>().saveServerListAndUpdateCachedList(listOf(
            server("Sweden - Kista", "SE", listOf("b", ServiceName.DEDICATED_IP.text)),
            server("Germany - Berlin", "DE", listOf("a", "b"))
        ))

        // A cold start sees nothing until the cache is refreshed from the preferences.
        val service = ServerListService(prefs, app, GlobalContext.get().get())
        assertNull(service.getServerList())
        service.refreshCachedServerListIfNull()
        // The service lists [b, Dedicated IP] and [a, b] merge into one entry each, with Dedicated
        // IP first, then a and b.
        assertEquals(listOf(ServiceName.DEDICATED_IP.text, "a", "b"), service.getServices())
        assertEquals("Germany", service.getLocalizedCountryName("Germany - Berlin"))

        // Nothing saved is not cached, so favourites saved later are read.
        assertNull(service.getFavorites())
        // Favourites are stored as JSON that maps a service name to the server names marked in it.
        prefs.edit().putString(ServerListService.PREF_FAVORITE_SERVER_LIST, "{\"All Servers\":[\"Sweden - Kista\"]}").commit()
        assertEquals(mapOf("All Servers" to listOf("Sweden - Kista")), service.getFavorites())
    }

    @Test
    fun wireGuardStartsFromStoredConfigAndStops() {
        // Each state is queued so the test can wait up to five seconds for it with poll; poll
        // returns null on timeout, and the assert then fails.
        val states = LinkedBlockingQueue<Tunnel.State>()
        val configManager = ConfigManager(prefs)
        configManager.listener = Tunnel.OnStateChangedListener { states.add(it) }
        // startWireGuard reads this preference when it runs, as the failed start below shows, so
        // the config must be written first.
        prefs.edit().putString("wireguard_config",
            "[Interface]\nAddress = 10.0.0.2/32\n\n[Peer]\nAllowedIPs = 0.0.0.0/0\nEndpoint = 127.0.0.1:51820").commit()

        configManager.startWireGuard()
        assertEquals(Tunnel.State.UP, states.poll(5, TimeUnit.SECONDS))
        // The started tunnel carries the stored config, so its first peer has the stored Endpoint.
        assertEquals("127.0.0.1:51820", configManager.tunnel!!.config.peers[0]["Endpoint"])
        configManager.stopWireGuard()
        assertEquals(Tunnel.State.DOWN, states.poll(5, TimeUnit.SECONDS))

        // A lone Endpoint line with no [Interface] or [Peer] section is refused with
        // IllegalArgumentException.
        prefs.edit().putString("wireguard_config", "Endpoint = 127.0.0.1:51820").commit()
        try {
            configManager.startWireGuard()
            // This line is reached only if the start did not throw; AssertionError is not caught
            // below, so the test fails.
            throw AssertionError("a bad config must be refused")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
