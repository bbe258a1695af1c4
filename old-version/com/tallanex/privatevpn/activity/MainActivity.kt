/*
 * Runs the main VPN screen. It wires up the connect button, the status panels, the server picker
 * and the side menu, and turns the chosen server into either a plain OpenVPN session or one
 * carried through a local Shadowsocks proxy. Taps go through onClick to startVPN, stopVPN or other
 * activities. startVPN picks a server and may configure Shadowsocks, then startOpenVPN builds a
 * profile from a bundled config and launches it. Progress comes back through updateState, which
 * switches between four layouts. Stopping needs the bound service in mService, and starting or
 * handling a result needs the app's server list to be loaded.
 */
package com.tallanex.privatevpn.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.preference.PreferenceManager

import com.bumptech.glide.Glide
import com.github.shadowsocks.Core
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import com.tallanex.privatevpn.App
import com.tallanex.privatevpn.AppExecutors
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VpnStateListener
import com.tallanex.privatevpn.model.Server
import com.tallanex.privatevpn.util.Util

import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.Connection
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.VpnStatus

import hotchemi.android.rate.AppRate

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.io.InputStreamReader
import java.sql.SQLException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Registered as a VpnStatus state listener only between onResume and onPause, so state changes
 * that arrive while the screen is paused do not update the layouts.
 */
class MainActivity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener, VpnStatus.StateListener {

    /**
     * SlidingMenu
     */
    private lateinit var mSlideMenu: SlidingMenu

    /**
     * Bind OPENVPN Service
     */
    private var mService: IOpenVPNServiceInternal? = null

    /**
     * Fills mService when the bind started in onCreate completes and clears it on disconnect;
     * stopOpenVPN skips its stop call while mService is null, and onDestroy unbinds it.
     */
    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            mService = IOpenVPNServiceInternal.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            mService = null
        }
    }

    /**
     * Holds the three side-menu buttons at indexes 0 to 2, filled in setupLeftMenu; these array
     * slots are separate from the ACCOUNT, SETTINGS and HELP codes that displayView uses.
     */
    private val menuView = arrayOfNulls<Button>(MENU_COUNT)

    private lateinit var connectionCardView: CardView
    private lateinit var connectionTextView: TextView

    lateinit var app: App

    private lateinit var flagImageView: ImageView
    private lateinit var countryNameTextView: TextView
    /**
     * Spun by the endless animator set up in onCreate, and resized in onFocusChange so it rings
     * whichever state button has focus.
     */
    internal lateinit var connectingProgressBar: ProgressBar
    internal lateinit var connectedButton: ImageButton
    internal lateinit var connectingButton: ImageButton
    internal lateinit var disconnectedButton: ImageButton
    internal lateinit var disconnectingButton: ImageButton

    internal lateinit var connectedStatusLayout: View
    internal lateinit var connectingStatusLayout: View
    internal lateinit var disconnectedStatusLayout: View
    internal lateinit var disconnectingStatusLayout: View
    private lateinit var changeText: TextView
    internal lateinit var ipAddressTextView: TextView
    private lateinit var selectServerLayout: RelativeLayout

    private lateinit var tutorialLayout: RelativeLayout
    private lateinit var tutorialCardView: CardView

    lateinit var sharedPreferences: SharedPreferences

    /**
     * Server drawn at random by startVPN; startOpenVPN reads its ip, ss and servicePort, so
     * startVPN must set it before startOpenVPN runs.
     */
    private var currentServer: Server? = null

    /**
     * Collects the IP lookups started by showConnectedLayout and is cleared in onDestroy.
     */
    internal var mCompositeDisposable: CompositeDisposable? = null

    var appExecutors = AppExecutors()

    /**
     * Ticks on its own background thread once a second, from onCreate until onDestroy cancels it.
     */
    private val durationTimer = java.util.Timer()
    internal lateinit var connectedTimeTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Created before any state callback can reach showConnectedLayout, which adds its IP
        // lookup to this container.
        mCompositeDisposable = CompositeDisposable()

        // Menu
        val menuButton = findViewById<ImageButton>(R.id.menu_button)
        menuButton.setOnClickListener(this)

        // IP address text
        ipAddressTextView = findViewById(R.id.ip_address_text_view)

        // Connect button
        connectingProgressBar = findViewById(R.id.connecting_progress)

        disconnectedButton = findViewById(R.id.disconnected_button)
        disconnectedButton.setOnClickListener(this)
        disconnectedButton.onFocusChangeListener = this

        connectingButton = findViewById(R.id.connecting_button)
        connectingButton.setOnClickListener(this)
        connectingButton.onFocusChangeListener = this

        connectedButton = findViewById(R.id.connected_button)
        connectedButton.setOnClickListener(this)
        connectedButton.onFocusChangeListener = this

        disconnectingButton = findViewById(R.id.disconnecting_button)
        disconnectingButton.setOnClickListener(this)
        disconnectingButton.onFocusChangeListener = this

        // Status
        disconnectedStatusLayout = findViewById(R.id.disconnected_status_layout)
        disconnectedStatusLayout.setOnClickListener(this)

        connectingStatusLayout = findViewById(R.id.connecting_status_layout)
        connectingStatusLayout.setOnClickListener(this)

        connectedStatusLayout = findViewById(R.id.connected_status_layout)
        connectedStatusLayout.setOnClickListener(this)

        disconnectingStatusLayout = findViewById(R.id.disconnecting_status_layout)
        disconnectingStatusLayout.setOnClickListener(this)

        changeText = findViewById(R.id.change_text)
        changeText.setOnClickListener(this)

        // Menu
        setupLeftMenu()

        // Change server layout
        selectServerLayout = findViewById(R.id.change_server_layout)
        selectServerLayout.setOnClickListener(this)
        selectServerLayout.onFocusChangeListener = this

        flagImageView = findViewById(R.id.flag_image_view)
        countryNameTextView = findViewById(R.id.country_name_text_view)

        // Tutorial
        tutorialCardView = findViewById(R.id.tutorial_card)
        tutorialLayout = findViewById(R.id.tutorial_layout)
        tutorialLayout.setOnClickListener(this)

        val tutorialCloseButton = findViewById<ImageButton>(R.id.tutorial_close_button)
        tutorialCloseButton.setOnClickListener(this)

        connectionCardView = findViewById(R.id.connection_info_card)
        connectionTextView = findViewById(R.id.connection_info_text)

        // Version
        val versionTextView = findViewById<TextView>(R.id.version_text)
        versionTextView.text = getString(R.string.version_build, "3.9", 132)

        connectedTimeTextView = findViewById(R.id.connected_time_text_view)

        // Starts at once and repeats every 1000 ms. The task runs on the timer thread, so the
        // finished text is posted to the UI thread.
        durationTimer.schedule(
                object : TimerTask() {
                    override fun run() {
                        // Outside LEVEL_CONNECTED the label keeps its last value;
                        // showConnectedLayout resets it to zero on each new connection.
                        if (VpnStateListener.connectionStatus == ConnectionStatus.LEVEL_CONNECTED) {
                            // Whole seconds since OpenVPNService.mConnecttime. For example, 3725 s
                            // gives hours 1, minutes (3725 - 3600) / 60 = 2 and seconds 3725 % 60
                            // = 5.
                            val duration = ((System.currentTimeMillis() - OpenVPNService.mConnecttime)/1000).toInt()
                            val hours = duration / 3600
                            val minutes = (duration - hours * 3600) / 60
                            val seconds = duration % 60

                            val connectedTimeText = getString(R.string.connected_time,
                                    hours, minutes, seconds)

                            runOnUiThread {
                                connectedTimeTextView.text = connectedTimeText
                            }

                        }
                    }
                },
                0, 1000)


        // Sweeps the progress bar from 0 to 100 over 5000 ms and repeats without end, giving the
        // busy ring that shows while connecting or disconnecting.
        val buttonAnimation =
                ObjectAnimator.ofInt(
                        connectingProgressBar,
                        "progress",
                        0, 100)
        buttonAnimation.repeatCount = ObjectAnimator.INFINITE
        buttonAnimation.duration = 5000

        buttonAnimation.start()

        // OpenVPN Service
        val intent = Intent(this, OpenVPNService::class.java)
        intent.action = OpenVPNService.START_SERVICE
        // BIND_AUTO_CREATE creates the OpenVPN service if it is not already running; mService
        // stays null until onServiceConnected runs.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE)

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        app = applicationContext as App
        // If the App has no cached server list, it is loaded on the disk executor and the flag and
        // name are refreshed back on the main thread. Until then, startVPN and onActivityResult
        // return early.
        if (app.serverList == null) {
            appExecutors.diskIO().execute {
                app.serverList = app.loadServerList()
                appExecutors.mainThread().execute {
                    updateServerUI()
                }
            }
        } else {
            updateServerUI()
        }

        // AppRate
        AppRate.with(this).monitor()

        AppRate.showRateDialogIfMeetsConditions(this)

        // The tutorial card keeps showing until the user taps it or its close button, which stores
        // false under show_tutorial.
        if (sharedPreferences.getBoolean("show_tutorial", true)) {
            showTutorial()
        } else {
            hideTutorial()
        }
    }

    /**
     * Routes taps. The disconnected button starts the VPN, and the connected and connecting
     * buttons stop it. The disconnecting button and the status layouts register this listener but
     * have no branch here, so tapping them does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {

            R.id.account_button -> {
                selectMenu(ACCOUNT)
            }

            R.id.settings_button -> {
                selectMenu(SETTINGS)
            }

            R.id.help_button -> {
                selectMenu(HELP)
            }

            R.id.menu_button -> {
                showMenu()
            }

            R.id.change_server_layout,
            R.id.change_text -> {
                showServerActivity()
            }

            R.id.disconnected_button -> {
                startVPN()
            }

            R.id.connected_button -> {
                stopVPN()
            }

            R.id.connecting_button -> {
                stopVPN()
            }

            R.id.tutorial_layout,
            R.id.tutorial_close_button -> {
                hideTutorial()
                sharedPreferences.edit().putBoolean("show_tutorial", false).apply()
            }
        }
    }

    /**
     * Handles keyboard or remote navigation. Focusing the server row passes focus on to the change
     * text. Focusing any state button grows the progress ring to 244 dp, and losing focus shrinks
     * it back to 234 dp.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (v.id) {

            R.id.change_server_layout -> {
                changeText.requestFocus()
            }

            R.id.disconnected_button,
            R.id.connecting_button,
            R.id.connected_button,
            R.id.disconnecting_button -> {
                var params: RelativeLayout.LayoutParams
                if (hasFocus) {
                    params = RelativeLayout.LayoutParams(Util.dpToPx(244), Util.dpToPx(244))
                } else {
                    params = RelativeLayout.LayoutParams(Util.dpToPx(234), Util.dpToPx(234))
                }
                // A new LayoutParams carries no rules, so the centring rule has to be added again
                // each time the ring is resized.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                connectingProgressBar.layoutParams = params
            }
        }
    }

    override fun onResume() {
        super.onResume()
        VpnStatus.addStateListener(this)
    }

    override fun onPause() {
        super.onPause()
        VpnStatus.removeStateListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable?.clear()
        durationTimer.cancel()
        unbindService(mConnection)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // With no server list loaded, both server and settings results are ignored.
        if (app.serverList == null) {
            return
        }

        if (requestCode == SERVER_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                val serviceName = data!!.getStringExtra("service_name")
                val serverName = data.getStringExtra("server_name")

                // Any state other than not-connected, including connecting, asks for confirmation
                // before switching servers. When idle, the choice is stored and the connection
                // starts at once.
                if (VpnStateListener.connectionStatus != ConnectionStatus.LEVEL_NOTCONNECTED) {
                    showServerChangedDialog(serviceName, serverName)
                } else {
                    app.serviceName = serviceName
                    app.serverName = serverName
                    updateServerUI()
                    startVPN()
                }
            }
        } else if (requestCode == SETTING_CHANGE) {
            if (resultCode == Activity.RESULT_OK) {
                // Settings changes take effect by tearing the tunnel down and building it again.
                restartVPN()
            }
        }
    }

    /**
     * The layout and tooltip helpers called here post their work through runOnUiThread, so this
     * callback can arrive on any thread.
     */
    override fun updateState(state: String, logmessage: String, resid: Int, level: ConnectionStatus) {
        Log.i(TAG, String.format("New OpenVPN Status (%s->%s): %s", state, level.toString(), logmessage))

        // No VPN
        when (level) {
            ConnectionStatus.LEVEL_NOTCONNECTED,
            ConnectionStatus.LEVEL_AUTH_FAILED,
            ConnectionStatus.LEVEL_VPNPAUSED -> {
                showDisconnectedLayout()
                hideConnectionTooltip()
                // The tooltip is cleared first and shown again only for the reconnect-failed
                // message. For example, an auth failure with any other resid leaves it hidden.
                if (resid == R.string.vpn_reconnecting_failed) {
                    showConnectionTooltip(getString(resid))
                }
            }
            // Wait for connect
            ConnectionStatus.LEVEL_START,
            ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
            ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED -> {
                showConnectingLayout()
                hideConnectionTooltip()
                if (resid == R.string.vpn_reconnecting) {
                    showConnectionTooltip(getString(resid))
                }
            }
            // VPN Connected
            ConnectionStatus.LEVEL_CONNECTED -> {
                showConnectedLayout()
                hideConnectionTooltip()
            }
            // Waiting for Network
            ConnectionStatus.LEVEL_NONETWORK -> {
                // A no-network wait counts as connecting, and the tooltip text is replaced with
                // the message for resid.
                showConnectingLayout()
                showConnectionTooltip(getString(resid))
            }
        }
    }

    override fun setConnectedVPN(uuid: String) {

    }

    /**
     * Both the flag and the country name are looked up by app.serverName, so call this after
     * changing that value.
     */
    internal fun updateServerUI() {

        Glide.with(this).load(app.getFlagUrl(app.serverName)).into(flagImageView)

        countryNameTextView.text = app.getlocalizedCountryName(app.serverName)
    }

    /**
     * Checks connectivity, picks a server, and sets up the optional stealth path before handing
     * off to startOpenVPN. It returns without any message if the list is not loaded or no server
     * matches.
     */
    private fun startVPN() {

        if (!Util.hasInternetConnection(this)) {
            val message = getString(R.string.no_internet_description)
            showConnectionTooltip(message)
            return
        }

        if (app.serverList == null) {
            return
        }

        // Collects every server entry whose name matches the chosen location. Under All Servers
        // any service qualifies; otherwise the entry must list app.serviceName. For example, three
        // entries for the location with two offering the service gives two candidates.
        val availableServers = ArrayList<Server>()

        // Get available servers for selected server
        if (app.serviceName == "All Servers") {
            for (server in app.serverList) {
                if (server.name == app.serverName) {
                    availableServers.add(server)
                }
            }
        } else {
            for (server in app.serverList) {
                if (server.name == app.serverName &&
                        server.services!!.contains(app.serviceName)) {
                    availableServers.add(server)
                }
            }
        }
        // With no match, the layout stays disconnected and nothing is shown.
        if (availableServers.size == 0) {
            return
        }

        // random() picks among the candidates, so repeated connects can land on different hosts of
        // the same location.
        currentServer = availableServers.random()

        showConnectingLayout()

        // Stealth mode sends OpenVPN through a local Shadowsocks client. The profile points at the
        // server's ss host on stealth_port, which defaults to 22.
        if (sharedPreferences.getBoolean("stealth_vpn", false)) {

            try {
                val profile = ProfileManager.createProfile(Profile())

                profile.host = currentServer!!.ss
                // A stored port that is not a number makes Integer.valueOf throw
                // NumberFormatException, and only SQLException is caught here.
                profile.remotePort = Integer.valueOf(sharedPreferences.getString("stealth_port", "22")!!)
                profile.password = "SHADOWSOCKS_PASSWORD"
                profile.method = "chacha20-ietf-poly1305"

                ProfileManager.updateProfile(profile)
                // Selects the newly saved profile id before startShadowsocks starts the service.
                Core.switchProfile(profile.id)
            } catch (e: SQLException) {
                // If saving the profile fails, the stack trace is printed and both
                // startShadowsocks and startOpenVPN still run.
                e.printStackTrace()
            }

            startShadowsocks()
        } else {
            // Stops any proxy left from an earlier stealth session before a direct connection.
            stopShadowsocks()
        }

        startOpenVPN()
    }

    /**
     * Shows the disconnecting layout right away; the final disconnected layout comes from
     * updateState once OpenVPN reports it.
     */
    private fun stopVPN() {
        showDisconnectingLayout()

        stopShadowsocks()
        stopOpenVPN()
    }

    /**
     * Starts again after 2000 ms on a one-shot Timer thread, giving the stop time to finish. The
     * timer cancels itself after its single run.
     */
    private fun restartVPN() {
        stopVPN()

        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                startVPN()
                timer.cancel()
            }
        }, 2000)
    }

    /**
     * Builds a new OpenVPN profile from a bundled asset config, replaces all stored profiles with
     * it, and starts it through the LaunchVPN activity.
     */
    private fun startOpenVPN() {

        // Stealth forces 443 TCP and a specific service forces 1194 UDP; under All Servers the
        // user's stored port choice stays as it is.
        if (sharedPreferences.getBoolean("stealth_vpn", false)) {
            // for Stealth
            sharedPreferences.edit().putString("openvpn_port", "443 TCP").apply()
        } else {
            // for non-Stealth
            if (app.serviceName != "All Servers") {
                sharedPreferences.edit().putString("openvpn_port", "1194 UDP").apply()
            }
        }

        try {
            val configAssetsName: String
            val openvpnPort = sharedPreferences.getString("openvpn_port", "1194 UDP")
            // Any value other than 443 TCP, including null, falls back to the UDP 1194 asset.
            when (openvpnPort) {
                "443 TCP" -> configAssetsName = "privatevpn-tcp-443.ovpn"
                else -> configAssetsName = "privatevpn-udp-1194.ovpn"
            }
            val inputStream = resources.assets.open(configAssetsName)
            val isr = InputStreamReader(inputStream)
            val cp = ConfigParser()
            // use closes the reader, and the asset stream beneath it, once parsing finishes.
            isr.use { cp.parseConfig(it) }
            val vpnProfile = cp.convertProfile()

            val email = sharedPreferences.getString("email", null)
            val password = sharedPreferences.getString("password", null)

            // The credentials come from the stored email and password and are null if those were
            // never saved.
            vpnProfile.mUsername = email
            vpnProfile.mPassword = password
            vpnProfile.mName = "ExampleTunnel"

            // With ipv6_leak on, which is the default, extra directives are set as the profile's
            // custom options.
            if (sharedPreferences.getBoolean("ipv6_leak", true)) {
                vpnProfile.mCustomConfigOptions = "ifconfig-ipv6 fd15:53b6:dead::2/64 fd15:53b6:dead::1\nredirect-gateway ipv6\nblock-ipv6"
            }

            // Every connection block from the asset is pointed at the chosen server's ip. The
            // asset's remote port is kept, except for a specific service in non-stealth mode,
            // which uses servicePort.
            for (conn in vpnProfile.mConnections) {
                conn.mServerName = currentServer!!.ip
                if (sharedPreferences.getBoolean("stealth_vpn", false)) {
                    conn.mProxyType = Connection.ProxyType.SOCKS5
                    // Points OpenVPN at a SOCKS5 proxy on the local host at port 1080, the stealth
                    // path that startVPN sets up.
                    conn.mProxyName = "127.0.0.1"
                    conn.mProxyPort = "1080"
                } else {
                    if (app.serviceName != "All Servers") {
                        conn.mProxyType = Connection.ProxyType.NONE
                        conn.mServerPort = currentServer!!.servicePort.toString()
                    } else {
                        conn.mProxyType = Connection.ProxyType.NONE
                    }
                }
            }

            // The ss host is excluded from the tunnel routes, so the proxy's own traffic to it
            // goes outside the VPN instead of looping back in.
            if (sharedPreferences.getBoolean("stealth_vpn", false)) {
                vpnProfile.mExcludedRoutes = currentServer!!.ss
            }

            val openvpnEncryption = sharedPreferences.getString("openvpn_encryption", "AES-128-GCM")
            // A cipher value that is unknown or null falls back to AES-128-GCM.
            when (openvpnEncryption) {
                "AES-128-GCM" -> vpnProfile.mCipher = "AES-128-GCM"
                "AES-256-GCM" -> vpnProfile.mCipher = "AES-256-GCM"
                "AES-256-CBC" -> vpnProfile.mCipher = "AES-256-CBC"
                "AES-128-CBC" -> vpnProfile.mCipher = "AES-128-CBC"
                else -> vpnProfile.mCipher = "AES-128-GCM"
            }

            val vpnprofileManager = de.blinkt.openvpn.core.ProfileManager.getInstance(this)
            // Profiles are copied to a separate list before removal, so the manager's collection
            // is not changed while being iterated. Afterwards only the new profile remains.
            val remove = ArrayList<VpnProfile>()
            for (vp in vpnprofileManager.profiles) {
                remove.add(vp)
            }
            for (vp in remove) {
                vpnprofileManager.removeProfile(this@MainActivity, vp)
            }

            // The list and the profile are both saved so that LaunchVPN can look the profile up by
            // the UUID passed below.
            vpnprofileManager.addProfile(vpnProfile)
            vpnprofileManager.saveProfileList(this)
            vpnprofileManager.saveProfile(this, vpnProfile)

            val startVPN = Intent(this, LaunchVPN::class.java)
            startVPN.putExtra(LaunchVPN.EXTRA_KEY, vpnProfile.getUUID().toString())
            startVPN.putExtra(LaunchVPN.EXTRA_HIDELOG, true)
            startVPN.action = Intent.ACTION_MAIN
            startActivity(startVPN)

        } catch (e: ConfigParser.ConfigParseError) {
            // Parse and asset read failures are only printed; the layout stays on connecting and
            // the user is told nothing.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun stopOpenVPN() {
        // Does nothing until the service bind has completed.
        if (mService != null) {
            try {
                mService!!.stopVPN(false)
            } catch (e: RemoteException) {
                VpnStatus.logException(e)
            }

        }
    }

    private fun startShadowsocks() {
        Core.startService()
    }

    /**
     * Called on every non-stealth start and on every stop, whether or not a proxy is running.
     */
    private fun stopShadowsocks() {
        Core.stopService()
    }

    /**
     * Each of the four show*Layout helpers makes exactly one state button and one status panel
     * visible and hides the others. They post to the UI thread so VPN callbacks can call them.
     */
    private fun showDisconnectedLayout() {
        runOnUiThread {
            ipAddressTextView.visibility = View.GONE
            disconnectedButton.visibility = View.VISIBLE
            connectingButton.visibility = View.GONE
            connectedButton.visibility = View.GONE
            disconnectingButton.visibility = View.GONE
            connectingProgressBar.visibility = View.GONE

            disconnectedStatusLayout.visibility = View.VISIBLE
            connectingStatusLayout.visibility = View.GONE
            connectedStatusLayout.visibility = View.GONE
            disconnectingStatusLayout.visibility = View.GONE
        }
    }

    private fun showConnectingLayout() {
        runOnUiThread {
            ipAddressTextView.visibility = View.GONE
            disconnectedButton.visibility = View.GONE
            connectingButton.visibility = View.VISIBLE
            connectedButton.visibility = View.GONE
            disconnectingButton.visibility = View.GONE
            connectingProgressBar.visibility = View.VISIBLE

            disconnectedStatusLayout.visibility = View.GONE
            connectingStatusLayout.visibility = View.VISIBLE
            connectedStatusLayout.visibility = View.GONE
            disconnectingStatusLayout.visibility = View.GONE
        }
    }

    private fun showConnectedLayout() {
        runOnUiThread {
            ipAddressTextView.visibility = View.VISIBLE
            disconnectedButton.visibility = View.GONE
            connectingButton.visibility = View.GONE
            connectedButton.visibility = View.VISIBLE
            connectingProgressBar.visibility = View.GONE
            disconnectingButton.visibility = View.GONE

            disconnectedStatusLayout.visibility = View.GONE
            connectingStatusLayout.visibility = View.GONE
            connectedStatusLayout.visibility = View.VISIBLE
            disconnectingStatusLayout.visibility = View.GONE

            // Resets the timer label, because the duration task writes to it only while connected.
            connectedTimeTextView.text = getString(R.string.connected_time, 0, 0, 0)

            ipAddressTextView.text = getString(R.string.loading)
            // Asks the IP service for the public address. retryWhen subscribes again one second
            // after each error, so the failure text appears only if the retry stream itself ends
            // in an error. Each connect adds another subscription to the container.
            mCompositeDisposable?.add(app.ipApiService!!.address
                    .retryWhen { throwables -> throwables.delay(1, TimeUnit.SECONDS) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ address ->

                        ipAddressTextView.text = getString(R.string.your_new_ip, address.ip)
                    }, { throwable ->
                        ipAddressTextView.text = getString(R.string.failed_to_load)
                    })
            )
        }
    }

    private fun showDisconnectingLayout() {
        runOnUiThread {
            ipAddressTextView.visibility = View.GONE
            disconnectedButton.visibility = View.GONE
            connectingButton.visibility = View.GONE
            connectedButton.visibility = View.GONE
            disconnectingButton.visibility = View.VISIBLE
            connectingProgressBar.visibility = View.VISIBLE

            disconnectedStatusLayout.visibility = View.GONE
            connectingStatusLayout.visibility = View.GONE
            connectedStatusLayout.visibility = View.GONE
            disconnectingStatusLayout.visibility = View.VISIBLE
        }
    }

    private fun showTutorial() {
        tutorialCardView.visibility = View.VISIBLE
    }

    private fun hideTutorial() {
        tutorialCardView.visibility = View.GONE
    }

    private fun showConnectionTooltip(message: String) {
        runOnUiThread {
            connectionTextView.text = message
            connectionCardView.visibility = View.VISIBLE
        }
    }

    private fun hideConnectionTooltip() {
        runOnUiThread {
            connectionCardView.visibility = View.GONE
        }
    }

    /**
     * Left menu
     */

    private fun showMenu() {
        mSlideMenu.toggle()
    }

    private fun setupLeftMenu() {
        mSlideMenu = SlidingMenu(this)
        mSlideMenu.mode = SlidingMenu.LEFT
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        // The behind offset is the screen width minus sideMenuOffset, so the open menu is
        // sideMenuOffset pixels wide. For example, a 1080 px screen and a 300 px dimension leave
        // 780 px of content showing.
        mSlideMenu.behindOffset = display.width - resources.getDimension(R.dimen.sideMenuOffset).toInt()
        mSlideMenu.setFadeDegree(0.35f)
        mSlideMenu.isFadeEnabled = true
        mSlideMenu.isSlidingEnabled = true
        // In margin touch mode the menu can be dragged only from the screen edge.
        mSlideMenu.touchModeAbove = SlidingMenu.TOUCHMODE_MARGIN

        mSlideMenu.touchModeBehind = SlidingMenu.TOUCHMODE_MARGIN
        mSlideMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT)
        // The buttons below sit in side_menu, so they can be found only after setMenu attaches
        // that layout.
        mSlideMenu.setMenu(R.layout.side_menu)

        menuView[0] = findViewById(R.id.account_button)
        menuView[1] = findViewById(R.id.settings_button)
        menuView[2] = findViewById(R.id.help_button)

        for (aMenuView in menuView) {
            aMenuView!!.setOnClickListener(this)
        }
    }

    /**
     * Closes the menu, then opens the activity for ACCOUNT, SETTINGS or HELP (1 to 3); any other
     * value opens nothing.
     */
    private fun selectMenu(index: Int) {
        mSlideMenu.toggle()
        displayView(index)
    }

    private fun displayView(position: Int) {
        if (position == ACCOUNT) {
            showAccountActivity()
        } else if (position == SETTINGS) {
            showSettingActivity()
        } else if (position == HELP) {
            showHelpActivity()
        }
    }

    /**
     * Confirming stores the new choice and restarts the VPN; cancelling leaves the current server
     * and connection as they are.
     */
    private fun showServerChangedDialog(serviceName: String, serverName: String) {
        AlertDialog.Builder(this)
                .setTitle(R.string.server_change_title)
                .setMessage(R.string.server_change_description)
                .setPositiveButton(R.string.server_change_continue, DialogInterface.OnClickListener { di, i ->
                    run {
                        app.serviceName = serviceName
                        app.serverName = serverName
                        updateServerUI()
                        restartVPN()
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    private fun showServerActivity() {
        val intent = Intent(this, ServerListActivity::class.java)
        // The SERVER_SELECT code routes the chosen server back to onActivityResult.
        startActivityForResult(intent, SERVER_SELECT)
    }

    private fun showAccountActivity() {
        val intent = Intent(this, AccountActivity::class.java)
        startActivity(intent)
    }

    private fun showSettingActivity() {
        val intent = Intent(this, SettingActivity::class.java)
        startActivityForResult(intent, SETTING_CHANGE)
    }

    private fun showHelpActivity() {
        val intent = Intent(this, HelpActivity::class.java)
        startActivity(intent)
    }

    private fun showWelcomeActivity() {
        val intent = Intent(this, WelcomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun showLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    companion object {

        var TAG = MainActivity::class.java.canonicalName

        /**
         * Request codes that onActivityResult uses to tell server results from settings results.
         */
        private const val SERVER_SELECT = 10002
        private const val SETTING_CHANGE = 10003

        const val MENU_COUNT = 3
        /**
         * Menu positions used by displayView, separate from the 0-based menuView slots.
         */
        val ACCOUNT = 1
        val HELP = 2
        val SETTINGS = 3
    }
}
