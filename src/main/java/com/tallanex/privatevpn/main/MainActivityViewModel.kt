/*
 * Drives the main screen. It reads and writes preferences, picks a server from the cached list,
 * builds an OpenVPN profile, a WireGuard config or a Shadowsocks profile, and hands connection
 * work to the global behavior controller. The view must be assigned before init. init registers a
 * state listener that forwards connection states and logs in again with the stored credentials
 * when authentication fails. startVPN filters servers by the selected service and name, stores a
 * random match in currentServer, then branches on the stored vpn_protocol string to startOpenVPN
 * or startWireGuard, which both read currentServer. Results reach the screen only through View
 * callbacks.
 */
package com.tallanex.privatevpn.main

import android.content.SharedPreferences
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.shadowsocks.Profile
import com.github.shadowsocks.ShadowsocksService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.account.UserAccountService
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.api.IpApiService
import com.tallanex.privatevpn.model.Server
import com.tallanex.privatevpn.prefs.ProfileStorage
import com.tallanex.privatevpn.prefs.Settings
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.servers.ServiceName
import com.tallanex.privatevpn.ui.connect.ConnectionState
import com.tallanex.privatevpn.ui.protocol.port.Port
import com.tallanex.privatevpn.util.FileUtils
import com.tallanex.privatevpn.util.Util
import com.tallanex.privatevpn.util.getNetworkError
import com.tallanex.privatevpn.util.isDedicatedIpAndNotCorrectConfiguration
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import com.tallanex.privatevpn.vpn.Protocol
import com.tallanex.privatevpn.vpn.ProtocolController
import com.tallanex.privatevpn.vpn.controller.DefaultVPNStateListener
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.Connection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.io.InputStreamReader
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Credentials

/**
 * Dependencies arrive through the constructor. The only mutable state is the chosen server and the
 * view reference, so every method that calls the view needs view assigned first.
 */
class MainActivityViewModel(
    private val application: VPNApplication,
    private val sharedPreferences: SharedPreferences,
    private val globalBehaviorController: GlobalBehaviorController,
    private val protocolController: ProtocolController,
    private val settings: Settings,
    private val userAccountService: UserAccountService,
    private val serverListService: ServerListService,
    private val apiService: ApiSwitcherService,
    private val ipApiService: IpApiService
) : ViewModel() {

    /**
     * Null until startVPN picks a server. The OpenVPN builder reads it with safe calls, so while
     * it is null each connection keeps the port from its template.
     */
    private var currentServer: Server? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, which is why
     * the screen must set it before calling init or any other method here.
     */
    lateinit var view: View

    /**
     * Callbacks the view model uses to drive the screen. None of them return a value, so all
     * results flow one way, from the view model to the view.
     */
    interface View {
        fun toast(@StringRes textResId: Int)

        fun showConnectionTooltip(text: String)

        fun showConnectingLayout()

        fun showDisconnectingLayout()

        fun restartVPN()

        fun startShadowsocks()

        fun stopShadowsocks()

        fun tryShowAppRateDialog()

        fun showTutorial()

        fun hideTutorial()

        fun askNotificationPermission()

        fun updateServerUI(text: String?, imageUrl: String?)

        fun onNewIpAddress(ip: String?)

        fun onFailedToLoadIpAddress()

        fun showIncorrectPasswordMessage()

        fun showSubscriptionExpiredMessage()

        fun showServerChangedDialog(serviceName: String?, serverName: String?)

        fun updateConnectionState(state: ConnectionState)
    }

    /**
     * The cached server list is refreshed first, so updateServerUI and later startVPN calls have a
     * list to read.
     */
    fun init() {
        serverListService.refreshCachedServerListIfNull()
        updateServerUI()
        view.tryShowAppRateDialog()

        // Defaults to true, so the tutorial keeps showing until onHideTutorialClick stores false.
        if (sharedPreferences.getBoolean("show_tutorial", true)) {
            view.showTutorial()
        } else {
            view.hideTutorial()
        }

        globalBehaviorController.addVpnStateListener(object : DefaultVPNStateListener() {
            override fun onConnectionStateChanged(connectionState: ConnectionState?) {
                // Null states are dropped, so the view only ever receives a real ConnectionState.
                connectionState ?: return
                view.updateConnectionState(connectionState)
            }

            // Re-runs login with whatever credentials login last stored. If either value is
            // missing, the non-null assertions inside login throw within its try block and are
            // handled there.
            override fun onAuthFailed() {
                val email = sharedPreferences.getString("email", null)
                val password = sharedPreferences.getString("password", null)
                login(email, password)
            }
        })

        // Defaults to true. Nothing in this class writes this key, so the request is made on every
        // init unless other code stores false.
        if (sharedPreferences.getBoolean("show_notification", true)) {
            view.askNotificationPermission()
        }
    }

    fun onHideTutorialClick() {
        sharedPreferences.edit().putBoolean("show_tutorial", false).apply()
    }

    fun getConnectionTime(): Long = globalBehaviorController.connectionTime

    private fun updateServerUI() {
        view.updateServerUI(
            serverListService.getLocalizedCountryName(serverListService.serverName),
            serverListService.getFlagUrl(serverListService.serverName)
        )
    }

    /**
     * Does nothing without a server list. While a VPN is active, the user is asked through a
     * dialog and nothing is stored. Otherwise the selection is saved and a connection starts at
     * once.
     */
    fun onServerUpdated(serviceName: String?, serverName: String?) {
        if (serverListService.getServerList() == null) return
        if (globalBehaviorController.isVpnActive) {
            view.showServerChangedDialog(serviceName, serverName)
        } else {
            serverListService.serviceName = serviceName
            serverListService.serverName = serverName
            updateServerUI()
            startVPN()
        }
    }

    /**
     * Saves the selection like onServerUpdated but leaves the reconnect to the view through
     * restartVPN instead of calling startVPN directly.
     */
    fun onServerChanged(serviceName: String?, serverName: String?) {
        serverListService.serviceName = serviceName
        serverListService.serverName = serverName
        updateServerUI()
        view.restartVPN()
    }

    /**
     * Sends the pair as an HTTP Basic header. A null email or password throws at the assertion,
     * and the catch below handles it.
     */
    fun login(email: String?, password: String?): Job = viewModelScope.launch {
        try {
            val account = apiService.getAccount(Credentials.basic(email!!, password!!))

            FirebaseCrashlytics.getInstance().setUserId(account.email)

            // The stored email comes from the returned account, not the typed one, while the
            // password is stored as typed. startOpenVPN later reads both keys as the OpenVPN
            // credentials.
            sharedPreferences.edit().putString("email", account.email).apply()
            sharedPreferences.edit().putString("password", password).apply()

            userAccountService.saveAndUpdateAccount(account)

            // Subscription has expired.
            if (!account.isPremium) {
                view.showSubscriptionExpiredMessage()
            }
        } catch (e: Exception) {
            // When getNetworkError yields null, the failure is dropped with no message. Only
            // status 401 reaches the view, and every other status is ignored.
            val error = e.getNetworkError() ?: return@launch

            if (error.status == 401) {
                // Unauthorised.
                view.showIncorrectPasswordMessage()
            }
        }
    }

    /**
     * Returns early and silently when there is no server list, no matching server, or a
     * dedicated-IP configuration conflict. Only a missing internet connection and the conflict
     * cases tell the user.
     */
    fun startVPN() {
        // Check Internet first.
        if (!Util.hasInternetConnection(application)) {
            val message = application.getString(R.string.no_internet_description)
            view.showConnectionTooltip(message)
            return
        }

        // We don't have list of servers
        val serverList = serverListService.getServerList() ?: return

        // Builds the candidate list. For ALL_SERVERS, servers match by name only. For any other
        // service, the server's services must also contain that service name. For example, two
        // entries named "Sweden" with ALL_SERVERS selected give two candidates, and one is picked
        // at random below.
        val servers = mutableListOf<Server>()
        if (serverListService.serviceName == ServiceName.ALL_SERVERS.text) {
            for (server in serverList) {
                if (server.name == serverListService.serverName) {
                    servers.add(server)
                }
            }
        } else {
            for (server in serverList) {
                if (server.name == serverListService.serverName && server.services.contains(
                        serverListService.serviceName
                    )
                ) {
                    servers.add(server)
                }
            }
        }
        // With no candidates, the method returns before the connecting layout is shown, so the
        // screen stays unchanged.
        if (servers.isEmpty()) return

        // Do not allow user to not have a vpn dedicatedIP stealth config
        val dedicatedIpAndNotCorrectConfiguration =
            isDedicatedIpAndNotCorrectConfiguration(serverListService.serviceName, sharedPreferences)
        // The toasts are posted to the main thread. Either way the method returns before any
        // server is chosen or connection started.
        if (dedicatedIpAndNotCorrectConfiguration != null) {
            if (dedicatedIpAndNotCorrectConfiguration.dedicatedIpCannotBeStealth) {
                GlobalScope.launch(Dispatchers.Main) {
                    view.toast(R.string.error_dedicated_ip_cannot_be_stealth)
                }
            } else if (dedicatedIpAndNotCorrectConfiguration.dedicatedIpCannotBeVPN) {
                GlobalScope.launch(Dispatchers.Main) {
                    view.toast(R.string.error_dedicated_ip_cannot_be_vpn)
                }
            }
            return
        }

        // Randomly picks out one server
        currentServer = servers[Random().nextInt(servers.size)]
        view.showConnectingLayout()

        // Update Protocol for Stealth
        if (sharedPreferences.getBoolean("stealth_vpn", false)) {
            // Stealth forces OpenVPN over TCP 443 in the preferences, the protocol controller and
            // the settings, so the vpn_protocol read further down always routes stealth to
            // startOpenVPN.
            sharedPreferences.edit().putString("vpn_protocol", "OpenVPN(TCP+443)")
                .apply()
            protocolController.currentProtocol = Protocol.OPENVPN
            settings.openVPNPort = Port.TCP_443
        }

        if (sharedPreferences.getBoolean("stealth_vpn", false)) {
            // Setup Profile for Stealth Mode
            val profile = Profile()

            // The Shadowsocks host is the server's ss field, not its ip field, which the VPN
            // itself connects to.
            profile.host = currentServer?.ss

            // The port is kept as a string with a default of "22". A non-numeric value makes toInt
            // throw NumberFormatException, which is not caught here.
            val port = sharedPreferences.getString("stealth_port", "22")!!.toInt()
            profile.remotePort = port

            profile.password = "<SHADOWSOCKS_PASSWORD>"
            profile.method = "chacha20-ietf-poly1305"

            // Start Shadow Sockets
            ShadowsocksService.setCurrentProfile(profile)
            view.startShadowsocks()
        } else {
            // Without stealth, any running Shadowsocks instance is stopped so no proxy stays up
            // from an earlier stealth session.
            view.stopShadowsocks()
        }

        FileUtils.clearAllLogs()

        // Any value starting with "OpenVPN" goes to startOpenVPN, and only the exact string
        // "WireGuard" goes to startWireGuard. Any other value leaves the connecting layout shown
        // with no connection started.
        val protocol = sharedPreferences.getString("vpn_protocol", "OpenVPN(UDP+1194)")
        when {
            protocol?.startsWith("OpenVPN") == true -> {
                startOpenVPN()
            }
            protocol == "WireGuard" -> {
                startWireGuard()
            }
        }
    }

    /**
     * trimIndent strips the shared leading indentation so each line of the config starts at column
     * zero. The endpoint takes the chosen server's ip. The config is saved under wireguard_config
     * before the controller is notified.
     */
    private fun startWireGuard() {
        val config = """
            [Interface]
            PrivateKey = <WIREGUARD_PRIVATE_KEY>
            Address = 10.34.0.120/16
            DNS = 10.35.53.1
            
            [Peer]
            PublicKey = W31EZNwNi1bhP+Y1L+8QU6Q5snHFJWg+neN7J7934wQ=
            AllowedIPs = 0.0.0.0/0,::/0
            Endpoint = ${currentServer?.ip}:3389
        """.trimIndent()

        sharedPreferences.edit().putString("wireguard_config", config).apply()
        globalBehaviorController.onServerUpdated(true)
    }

    /**
     * Loads an .ovpn template from the app assets, parses it, fills in credentials, servers,
     * ports, proxy and cipher from the preferences, and writes the result with ProfileStorage.
     * connectionActionByUser runs after the try block, so it is called even when parsing or
     * reading fails.
     */
    private fun startOpenVPN() {
        try {
            val protocol = sharedPreferences.getString("vpn_protocol", "OpenVPN(UDP+1194)")
            // Picks the asset for the protocol. TCP+443 with the DEDICATED_IP service uses the UDP
            // 1194 template, and every protocol other than TCP+443 also falls back to the UDP
            // template.
            val specificOpenVPNProfile = when {
                protocol == "OpenVPN(TCP+443)" ->
                    if (serverListService.serviceName == ServiceName.DEDICATED_IP.text) {
                        // Dedicated IP Stealth VPN
                        "privatevpn-udp-1194.ovpn"

                    } else {
                        "privatevpn-tcp-443.ovpn"
                    }
                protocol == "OpenVPN(UDP+1194)" ->
                    "privatevpn-udp-1194.ovpn"
                else ->
                    "privatevpn-udp-1194.ovpn"
            }

            val baseConfig = application.resources.assets.open(specificOpenVPNProfile)
            val configParser = ConfigParser()
            InputStreamReader(baseConfig).use { configParser.parseConfig(it) }
            val profile = configParser.convertProfile()

            val email = sharedPreferences.getString("email", null)
            val password = sharedPreferences.getString("password", null)

            // These are the values login stored. If login never succeeded, both are null.
            profile.mUsername = email
            profile.mPassword = password
            profile.mName = serverListService.serverName

            // Defaults to true. When set, it replaces mCustomConfigOptions with the three IPv6
            // directives rather than adding to them.
            if (sharedPreferences.getBoolean("ipv6_leak", true)) {
                profile.mCustomConfigOptions =
                    "ifconfig-ipv6 fd15:53b6:dead::2/64 fd15:53b6:dead::1\n" +
                            "redirect-gateway ipv6\n" +
                            "block-ipv6"
            }

            // Configure each connection
            for (connection in profile.mConnections) {
                // Every connection in the template is pointed at the chosen server's ip.
                connection.mServerName = currentServer?.ip

                // Only update port for UDP
                if (protocol == "OpenVPN(UDP+1194)" &&
                    serverListService.serviceName != ServiceName.ALL_SERVERS.text) {
                    // The port is overridden only for exact UDP+1194 with a service other than
                    // ALL_SERVERS. For example, with ALL_SERVERS the template port is kept.
                    connection.mServerPort = if (currentServer == null) {
                        connection.mServerPort
                    } else {
                        currentServer?.servicePort.toString()
                    }
                }

                // Stealth Dedicated IP
                if (protocol == "OpenVPN(TCP+443)") {
                    if (serverListService.serviceName == ServiceName.DEDICATED_IP.text) {
                        // For dedicated-IP stealth, the connection takes the server's servicePort
                        // and is switched to UDP, which matches the UDP template chosen above.
                        connection.mServerPort = if (currentServer == null) {
                            connection.mServerPort
                        } else {
                            currentServer?.servicePort.toString()
                        }
                        connection.mUseUdp = true
                    }
                }

                // In stealth mode, OpenVPN connects through a SOCKS5 proxy on the loopback
                // address, which the Shadowsocks service started in startVPN is expected to
                // provide.
                if (sharedPreferences.getBoolean("stealth_vpn", false)) {
                    connection.mProxyType = Connection.ProxyType.SOCKS5
                    connection.mProxyName = "127.0.0.1"
                    connection.mProxyPort = "1080"
                } else {
                    connection.mProxyType = Connection.ProxyType.NONE
                }
            }

            // Add our current server to exclude from routes
            if (sharedPreferences.getBoolean("stealth_vpn", false)) {
                // Keeps the Shadowsocks server address out of the tunnel's routes, per the comment
                // above.
                profile.mExcludedRoutes = currentServer?.ss
            }

            // Setup ciphers
            profile.mCipher = when (sharedPreferences.getString("openvpn_encryption", "AES-128-GCM")) {
                "AES-256-CBC" -> "AES-256-CBC"
                "AES-256-GCM" -> "AES-256-GCM"
                "AES-128-CBC" -> "AES-128-CBC"
                "AES-128-GCM" -> "AES-128-GCM"
                else -> "AES-128-GCM"
            }

            // Runs after mCipher is set. An unknown openvpn_encryption value has already fallen
            // back to AES-128-GCM.
            ProfileStorage.writeProfile(profile, application)
        } catch (e: ConfigParser.ConfigParseError) {
            // Parse and read errors are only printed, so no profile is written, yet the connection
            // action below still runs.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        globalBehaviorController.connectionActionByUser()
    }

    /**
     * Disconnect is requested first. Stopping Shadowsocks is delayed 200 ms on an IO coroutine and
     * then posted to the main thread, so it always follows the disconnect request.
     */
    fun stopVPN() {
        view.showDisconnectingLayout()
        globalBehaviorController.disconnect()

        CoroutineScope(Dispatchers.IO).launch {
            delay(200)
            withContext(Dispatchers.Main) {
                view.stopShadowsocks()
            }
        }
    }

    /**
     * A failed request is re-subscribed up to five more times before the error callback runs. The
     * work runs on the IO scheduler and results arrive on the main thread. The caller owns the
     * returned Disposable.
     */
    fun getIpAddressObservable(): Disposable {
        val observable = ipApiService.getAddress()
            .retry(5)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // The result is destructured, and its first component is passed to the view as the IP
        // address.
        return observable.subscribe({ (ip) ->
            view.onNewIpAddress(ip)
        }) {
            view.onFailedToLoadIpAddress()
        }
    }
}
