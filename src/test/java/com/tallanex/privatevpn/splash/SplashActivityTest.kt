/*
 * Drives SplashActivity against the local backend, which setUp starts before each test.
 * nextScreenOfSplash builds a fresh splash, waits until some activity has been started on the
 * application and returns its class name. It consumes that intent, so the next call sees only the
 * next start. The tests cover start-up (Koin, notification channels, first-run language), the
 * order of screens after a silent login as preferences and VPN permission change, and a refused
 * login.
 */
package com.tallanex.privatevpn.splash

import android.app.NotificationManager
import android.content.Intent
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.backend.Backend
import com.tallanex.privatevpn.configure.ConfigureActivity
import com.tallanex.privatevpn.login.LoginActivity
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.notification.NotificationActivity
import com.tallanex.privatevpn.userconsent.UserConsentActivity
import com.tallanex.privatevpn.welcome.WelcomeActivity
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

// App start and quick start, against the local backend.
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private val app = RuntimeEnvironment.getApplication() as VPNApplication
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        Backend.start()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun nextScreenOfSplash(): String? {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // peek leaves the intent queued, so polling does not consume it before the next line reads
        // it.
        assertTrue(Backend.await { shadowOf(app).peekNextStartedActivity() != null })
        return shadowOf(app).nextStartedActivity.component?.className
    }

    @Test
    fun appStartsAndFirstRunAppliesDeviceLanguageAndOpensWelcome() {
        // Koin is already running before any activity is built, so the application starts it.
        assertNotNull(GlobalContext.getOrNull())
        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels.map { it.id }
        // Channel ids are the short names prefixed with the package, e.g.
        // com.tallanex.privatevpn.VPN_CHANNEL.
        assertTrue(channels.containsAll(listOf("VPN_CHANNEL", "KILL_SWITCH_CHANNEL", "WIFI_WATCHER_CHANNEL")
            .map { "com.tallanex.privatevpn.$it" }))

        assertEquals(WelcomeActivity::class.java.name, nextScreenOfSplash())
        // The default is null, so this fails unless first run stored the device's language code.
        assertEquals(Locale.getDefault().language, prefs.getString("language", null))
    }

    @Test
    fun quickStartLogsInAgainAndOpensScreensInOrderOfNeed() {
        Backend.storeLogin(prefs, Backend.PAID_EMAIL, Backend.PAID_PASSWORD)
        // The account and server list are stored empty, so the checks below prove the login
        // fetched both again.
        prefs.edit().putString("account", "{}").putString("servers", "[]").apply()

        // With show_configuration unset, the consent screen comes first.
        assertEquals(UserConsentActivity::class.java.name, nextScreenOfSplash())
        assertTrue(prefs.getString("account", "")!!.contains("\"is_premium\":true"))
        assertTrue(prefs.getString("servers", "")!!.contains("Sweden - Kista"))

        prefs.edit().putBoolean("show_configuration", true).apply()
        // A non-null prepare intent means VPN permission is still missing, so ConfigureActivity
        // comes next.
        ShadowVpnService.setPrepareResult(Intent())
        assertEquals(ConfigureActivity::class.java.name, nextScreenOfSplash())

        ShadowVpnService.setPrepareResult(null)
        // With permission granted and show_notification unset, the notification screen is next.
        assertEquals(NotificationActivity::class.java.name, nextScreenOfSplash())

        prefs.edit().putBoolean("show_notification", true).apply()
        // Only when every earlier step is satisfied does the splash open MainActivity.
        assertEquals(MainActivity::class.java.name, nextScreenOfSplash())
    }

    @Test
    fun refusedLoginDropsPasswordAndOpensLogin() {
        Backend.storeLogin(prefs, Backend.PAID_EMAIL, "wrong-password")

        assertEquals(LoginActivity::class.java.name, nextScreenOfSplash())
        // contains is checked rather than the value, so a blanked password would still fail.
        assertFalse(prefs.contains("password"))
    }
}
