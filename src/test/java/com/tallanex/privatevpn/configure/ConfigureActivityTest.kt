/*
 * Tests the allow button of the VPN setup screen, which the allow helper builds and taps. What
 * follows depends on VpnService.prepare. If it returns an intent, the system consent screen opens.
 * If it returns null, the app goes straight to the next screen: NotificationActivity when no
 * notification choice is stored, MainActivity once one is. If no activity can show the consent
 * screen, an error toast appears.
 */
package com.tallanex.privatevpn.configure

import android.app.Activity
import android.view.View
import androidx.preference.PreferenceManager
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.notification.NotificationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

// Configure VPN.
@RunWith(RobolectricTestRunner::class)
class ConfigureActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun allow(): ConfigureActivity {
        // setup() drives the activity to the resumed state so that the button can be clicked.
        val activity = Robolectric.buildActivity(ConfigureActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.allow_button).performClick()
        return activity
    }

    @Test
    fun allowAsksForVpnPermissionThenOpensNotificationSetupOrMain() {
        // The system's VPN permission screen opens and the user grants it.
        var activity = allow()
        // The captured consent intent is answered with RESULT_OK, as the system would after a
        // grant.
        val ask = shadowOf(activity).nextStartedActivity
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null)
        // With no show_notification choice stored, the grant leads to the notification setup
        // screen, and the setup screen finishes itself.
        assertEquals(NotificationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)

        // Permission already granted (prepare gives null) and a notification choice stored: main.
        ShadowVpnService.setPrepareResult(null)
        // A stored choice, false here, skips notification setup and leads to the main screen.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("show_notification", false).commit()
        activity = allow()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun permissionScreenThatCannotOpenToastsError() {
        // Nothing can show the VPN permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)

        // With checkActivities(true), Robolectric throws when nothing resolves a started intent;
        // the screen answers that with the error toast instead of crashing.
        allow()
        assertEquals(
            RuntimeEnvironment.getApplication().getString(R.string.configure_vpn_error),
            ShadowToast.getTextOfLatestToast()
        )
    }
}
