/*
 * Boots the app process: it starts Koin dependency injection, registers notification channels on
 * Android 8.0 and later, installs the SLF4J bridge, initialises the three injected controllers,
 * attaches a VPN state listener, and gives the Shadowsocks service the activity it should open.
 * The injected fields are lazy Koin lookups, so onCreate runs initKoin before anything reads them.
 * The class also exposes a stored language preference and a few shared constants.
 */
package com.tallanex.privatevpn

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.github.shadowsocks.ShadowsocksService
import com.tallanex.privatevpn.koin.appModule
import com.tallanex.privatevpn.koin.networkModule
import com.tallanex.privatevpn.koin.viewModelModule
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.util.enableLogging
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import com.tallanex.privatevpn.vpn.ProtocolController
import com.tallanex.privatevpn.vpn.ServiceConstants
import com.tallanex.privatevpn.vpn.local.NetworkController
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.slf4j.bridge.SLF4JBridgeHandler

class VPNApplication : Application(), ServiceConstants {

    /**
     * Each `by inject()` resolves on first access, so reading any of these fields before startKoin
     * has run finds no Koin context.
     */
    private val sharedPreferences: SharedPreferences by inject()
    private val protocolController: ProtocolController by inject()
    private val globalBehaviorController: GlobalBehaviorController by inject()
    private val networkController: NetworkController by inject()

    override fun onCreate() {
        super.onCreate()
        initKoin()

        // NotificationChannel only exists from API 26, and older versions post notifications
        // without channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels()
        }

        initLogger()
        // Must follow initKoin because it is the first code to touch the injected controllers.
        initProfile()
        VpnStateListener().init(this)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        ShadowsocksService.init(this, MainActivity::class)
        enableLogging(true)
    }

    private fun initProfile() {
        protocolController.init()
        globalBehaviorController.init()
        networkController.init()
    }

    private fun initLogger() {
        // Routes java.util.logging records into SLF4J.
        SLF4JBridgeHandler.install()
    }

    private fun initKoin() {
        startKoin {
            androidLogger(Level.NONE)
            // Registers this Application as the Context that modules can resolve.
            androidContext(this@VPNApplication)
            modules(
                listOf(
                    appModule(this@VPNApplication),
                    networkModule,
                    viewModelModule
                )
            )
        }
    }

    /**
     * Reads and writes SharedPreferences under the key "language", falling back to "en" when no
     * value is stored. The setter persists asynchronously through apply(), and passing null
     * removes the key, so later reads return "en" again.
     */
    var language: String?
        get() = sharedPreferences.getString("language", "en")
        set(language) =
            sharedPreferences.edit().putString("language", language).apply()

    /**
     * Creates three channels, all at low importance. Notifications must be posted with these exact
     * channel IDs. Creating a channel whose ID already exists only refreshes its name, so running
     * this on every launch does not duplicate channels.
     */
    private fun createNotificationChannels() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notificationMainChannelName = getString(R.string.notification_channel_name)
        val notificationMainChannel = NotificationChannel("com.tallanex.privatevpn.VPN_CHANNEL", notificationMainChannelName,
                NotificationManager.IMPORTANCE_LOW)
        notificationManager.createNotificationChannel(notificationMainChannel)

        val notificationKillSwitchChannelName = getString(R.string.notification_kill_switch_channel)
        val notificationKillSwitchChannel = NotificationChannel("com.tallanex.privatevpn.KILL_SWITCH_CHANNEL", notificationKillSwitchChannelName,
                NotificationManager.IMPORTANCE_LOW)
        notificationManager.createNotificationChannel(notificationKillSwitchChannel)

        val notificationWifiWatcherChannelName = getString(R.string.notification_wifi_watcher_channel)
        val notificationWifiWatcherChannel = NotificationChannel("com.tallanex.privatevpn.WIFI_WATCHER_CHANNEL",
                notificationWifiWatcherChannelName, NotificationManager.IMPORTANCE_LOW)
        notificationManager.createNotificationChannel(notificationWifiWatcherChannel)
    }

    override fun onTerminate() {
        // Stops the Shadowsocks service before the base class tears down.
        ShadowsocksService.stopService()
        super.onTerminate()
    }

    companion object {
        const val PING_TIMEOUT = 1000
        const val EMAIL_KEY = "email"
        const val PASSWORD_KEY = "password"
        const val PING_INVALID = 0
    }
}
