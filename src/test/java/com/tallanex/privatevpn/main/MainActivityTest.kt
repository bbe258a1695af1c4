/*
 * Drives the main screen's connect button against a local test backend and reads back what was
 * started: the OpenVPN profile from VPNLaunchHelper, the WireGuard tunnel from ConfigManager, or
 * the Shadowsocks profile. setUp starts the backend, stores the paid login and turns off the
 * notification and tutorial prompts. tearDown disconnects, detaches the controller from the static
 * VpnStatus and stops Koin. Layout checks look only at which of the disconnected, connecting and
 * connected buttons is visible. OpenVPN state changes are injected with
 * VpnStatus.updateStateString.
 */
package com.tallanex.privatevpn.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.github.shadowsocks.ShadowsocksService
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.account.AccountActivity
import com.tallanex.privatevpn.help.HelpActivity
import com.tallanex.privatevpn.servers.AllServerListFragment
import com.tallanex.privatevpn.backend.Backend
import com.tallanex.privatevpn.prefs.Settings
import com.tallanex.privatevpn.ui.protocol.port.Port
import com.tallanex.privatevpn.util.FileUtils
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import com.tallanex.privatevpn.vpn.ProtocolController
import com.tallanex.privatevpn.vpn.wireguard.ConfigManager
import de.blinkt.openvpn.core.Connection
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VPNLaunchHelper
import de.blinkt.openvpn.core.VpnStatus
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// Connecting from the main screen.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var prefs: SharedPreferences
    /**
     * The one controller taken from Koin, which the screen also uses, so its flags and timers can
     * be read directly.
     */
    private lateinit var controller: GlobalBehaviorController

    @Before
    fun setUp() {
        Backend.start()
        val app = RuntimeEnvironment.getApplication()
        prefs = PreferenceManager.getDefaultSharedPreferences(app)
        Backend.storeLogin(prefs, Backend.PAID_EMAIL, Backend.PAID_PASSWORD)
        // show_tutorial set to false keeps the tutorial card hidden; the tutorial test removes the
        // key to bring the card back.
        prefs.edit().putBoolean("show_notification", false)
            .putBoolean("show_tutorial", false).commit()
        controller = GlobalContext.get().get()
    }

    @After
    fun tearDown() {
        // Disconnecting first keeps a tunnel from one test from still being live when the next
        // test starts.
        controller.disconnect()
        VpnStatus.removeStateListener(controller)
        stopKoin()
    }

    private fun connect(): Activity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.disconnected_button).performClick()
        // Idling the main looper runs the connect work the click posted, so the checks after
        // connect() see its result.
        shadowOf(getMainLooper()).idle()
        return activity
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private fun Activity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * The connections of the OpenVPN profile started most recently, as a list so each remote can
     * be checked.
     */
    private fun connections() = VPNLaunchHelper.getStartedProfile().mConnections.toList()

    @Test
    fun openVpnUdpConnectsToChosenServerShowsStatesAndDisconnects() {
        // Every connection must then point at the address the backend gives Stockholm, with the
        // chosen cipher in the profile.
        prefs.edit().putString("server_name", "Sweden - Stockholm")
            .putString("openvpn_encryption", "AES-256-CBC").commit()
        val activity = connect()

        val profile = VPNLaunchHelper.getStartedProfile()
        // The profile carries the stored login for OpenVPN authentication.
        assertEquals(Backend.PAID_EMAIL, profile.mUsername)
        assertEquals(Backend.PAID_PASSWORD, profile.mPassword)
        assertEquals("AES-256-CBC", profile.mCipher)
        // No protocol is stored, so the default used here is OpenVPN over UDP.
        assertTrue(connections().all { it.mServerName == "127.0.0.3" && it.mUseUdp })
        assertTrue(activity.shows(R.id.connected_button))
        // The CONNECTED state also reaches the log that FileUtils reads.
        assertTrue(FileUtils.readLogs().contains("CONNECTED"))
        // Advancing the looper clock by 65 seconds runs the duration timer, so connectionTime
        // reaches at least 65 000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(65))
        assertTrue(controller.connectionTime >= 65_000)

        // The tunnel reconnecting shows the connecting layout, then connected again.
        VpnStatus.updateStateString("RECONNECTING", "", 0, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED)
        assertTrue(activity.shows(R.id.connecting_button))
        VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED)
        assertTrue(activity.shows(R.id.connected_button))

        // Tapping the connected button disconnects, and the active flag is already false without
        // any waiting.
        activity.findViewById<View>(R.id.connected_button).performClick()
        assertTrue(activity.shows(R.id.disconnected_button))
        assertFalse(controller.isVpnActive)
    }

    @Test
    fun mainOpenedWhileConnectedShowsConnectedLayout() {
        connect()
        // A second main screen opened while connected must come up in the connected layout with
        // the VPN-on status text.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(again.shows(R.id.connected_button))
        assertEquals(again.getString(R.string.vpn_on),
            again.findViewById<TextView>(R.id.connected_status_text_view).text.toString())
    }

    @Test
    fun openVpnTcpUsesTcpProfile() {
        // TCP+443 selects TCP on port 443 and a different server address than UDP does in this
        // backend.
        prefs.edit().putString("vpn_protocol", "OpenVPN(TCP+443)").commit()
        connect()
        assertTrue(connections().all { it.mServerName == "127.0.0.2" && !it.mUseUdp && it.mServerPort == "443" })
    }

    @Test
    fun wireGuardConnectsWithServerConfigAndDisconnects() {
        // ProtocolController reads the preference only in init(), so init() must run again after
        // it is written, or OpenVPN would still be used.
        prefs.edit().putString("vpn_protocol", "WireGuard").commit()
        GlobalContext.get().get<ProtocolController>().init()
        val activity = connect()
        // WireGuard comes up after the click returns, so the connected layout is waited for.
        assertTrue(Backend.await { activity.shows(R.id.connected_button) })
        val tunnel = GlobalContext.get().get<ConfigManager>().tunnel!!
        // The peer Endpoint comes from the WireGuard config that the backend served for this
        // server.
        assertEquals("127.0.0.2:3389", tunnel.config.peers[0]["Endpoint"])
        assertTrue(controller.isVpnActive)

        activity.findViewById<View>(R.id.connected_button).performClick()
        // The layout and the active flag are both awaited, because the tunnel also goes down after
        // the click returns.
        assertTrue(Backend.await { activity.shows(R.id.disconnected_button) && !controller.isVpnActive })
    }

    @Test
    fun stealthConnectsOpenVpnTcpThroughShadowsocks() {
        // Only stealth is stored; no protocol is set before the connect.
        prefs.edit().putBoolean("stealth_vpn", true).commit()
        connect()

        // The Shadowsocks proxy points at the server address on the port that the backend gives
        // for stealth.
        val proxy = ShadowsocksService.currentProfile!!
        assertEquals("127.0.0.2", proxy.host)
        assertEquals(22, proxy.remotePort)
        assertTrue(ShadowsocksService.isRunning)
        // Stealth forces OpenVPN over TCP 443 and writes that choice back to the preference and to
        // Settings.
        assertEquals("OpenVPN(TCP+443)", prefs.getString("vpn_protocol", null))
        assertEquals(Port.TCP_443, GlobalContext.get().get<Settings>().openVPNPort)
        // Every OpenVPN remote goes through the loopback SOCKS5 proxy on port 1080.
        assertTrue(connections().all {
            it.mProxyType == Connection.ProxyType.SOCKS5 && it.mProxyName == "127.0.0.1" && it.mProxyPort == "1080"
        })
        // The proxy's server address is excluded from the tunnel so the proxy's own traffic to it
        // stays outside the VPN.
        assertEquals("127.0.0.2", VPNLaunchHelper.getStartedProfile().mExcludedRoutes)
        assertTrue(controller.isVpnActive)
    }

    @Test
    fun dedicatedIpRefusesStealthAndNonUdpProtocols() {
        val app = RuntimeEnvironment.getApplication()
        // Stealth is the only wrong setting for Dedicated IP here, so the stealth message is the
        // one shown.
        prefs.edit().putString("service_name", "Dedicated IP/Torrent")
            .putString("server_name", "Netherlands - Amsterdam").putBoolean("stealth_vpn", true).commit()
        val activity = connect()
        assertEquals(app.getString(R.string.error_dedicated_ip_cannot_be_stealth), ShadowToast.getTextOfLatestToast())

        // Without stealth, TCP is still refused for Dedicated IP, and the VPN stays off.
        prefs.edit().putBoolean("stealth_vpn", false).putString("vpn_protocol", "OpenVPN(TCP+443)").commit()
        activity.findViewById<View>(R.id.disconnected_button).performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(app.getString(R.string.error_dedicated_ip_cannot_be_vpn), ShadowToast.getTextOfLatestToast())
        assertFalse(controller.isVpnActive)
    }

    @Test
    fun noInternetShowsTooltipInsteadOfConnecting() {
        val app = RuntimeEnvironment.getApplication()
        val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the device look offline to the app.
        shadowOf(connectivityManager).setActiveNetworkInfo(null)
        val activity = connect()

        // The no-internet card is shown instead of a connection attempt.
        assertTrue(activity.shows(R.id.connection_info_card))
        assertEquals(app.getString(R.string.no_internet_description),
            activity.findViewById<TextView>(R.id.connection_info_text).text.toString())
        assertFalse(controller.isVpnActive)
    }

    @Test
    fun authFailureLogsInAgainAndTellsWhy() {
        // The login is switched to the backend's expired account before connecting.
        Backend.storeLogin(prefs, Backend.EXPIRED_EMAIL, Backend.EXPIRED_PASSWORD)
        val activity = connect()

        // An auth failure drops the screen to disconnected at once, while the reason toast follows
        // a backend reply and so is awaited.
        VpnStatus.updateStateString("AUTH_FAILED", "", 0, ConnectionStatus.LEVEL_AUTH_FAILED)
        assertTrue(activity.shows(R.id.disconnected_button))
        assertTrue(Backend.await { ShadowToast.getTextOfLatestToast() == "Subscription expired! Renew your subscription" })

        // A wrong stored password turns the next auth failure into the wrong-password message.
        prefs.edit().putString("password", "wrong-pass").commit()
        VpnStatus.updateStateString("AUTH_FAILED", "", 0, ConnectionStatus.LEVEL_AUTH_FAILED)
        assertTrue(Backend.await { ShadowToast.getTextOfLatestToast() == "Wrong password! Log out from the VPN app and log in" })
    }

    @Test
    fun connectedLooksUpNewIpAndServerChangeAsksFirst() {
        val activity = connect()
        val ipText = activity.findViewById<TextView>(R.id.ip_address_text_view)
        // One second of idle lets the IP lookup that follows a connect go out; its reply from the
        // backend is then awaited.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(Backend.await { ipText.text.toString() == activity.getString(R.string.your_new_ip, "127.0.0.1") })

        activity.findViewById<View>(R.id.change_text).performClick()
        // The server list is opened for a result, and the picked service and server are sent back
        // as its reply.
        val serverList = shadowOf(activity).nextStartedActivityForResult
        val picked = Intent().putExtra(AllServerListFragment.ARG_SERVICE_NAME, "All Servers")
            .putExtra(AllServerListFragment.ARG_SERVER_NAME, "Sweden - Stockholm")
        shadowOf(activity).receiveResult(serverList.intent, Activity.RESULT_OK, picked)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The new server is not saved until the dialog is confirmed.
        assertTrue(dialog.isShowing && prefs.getString("server_name", null) == null)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling after the confirm lets the saved choice land before it is read.
        shadowOf(getMainLooper()).idle()
        assertEquals("Sweden - Stockholm", prefs.getString("server_name", null))
    }

    @Test
    fun tutorialHidesForGoodAndSideMenuOpensScreens() {
        // Removing the key, rather than setting it to true, shows the tutorial, so its absence
        // means show.
        prefs.edit().remove("show_tutorial").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(activity.shows(R.id.tutorial_card))
        activity.findViewById<View>(R.id.tutorial_close_button).performClick()
        assertFalse(activity.shows(R.id.tutorial_card))
        // Closing the card stores false, so the card stays hidden the next time the screen opens.
        assertFalse(prefs.getBoolean("show_tutorial", true))

        // The menu is opened again before each item, and each item must start its own screen.
        activity.findViewById<View>(R.id.menu_button).performClick()
        activity.findViewById<View>(R.id.account_button).performClick()
        assertEquals(AccountActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.menu_button).performClick()
        activity.findViewById<View>(R.id.help_button).performClick()
        assertEquals(HelpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun destroyEndsDurationTimer() {
        // Threads named "Timer-" that appear during setup are the default-named java.util.Timer
        // threads that the screen creates.
        val before = Thread.getAllStackTraces().keys
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val timers = Thread.getAllStackTraces().keys.filter { it !in before && it.name.startsWith("Timer-") }
        main.destroy()
        // Each timer thread gets two seconds to end after destroy; the test fails if no timer was
        // found or one is still alive.
        timers.forEach { it.join(2000) }
        assertTrue(timers.isNotEmpty() && timers.none { it.isAlive })
    }
}
