/*
 * Drives the notification permission screen in Robolectric. One test clicks allow, answers the
 * POST_NOTIFICATIONS request as granted, and checks three things: show_notification is stored
 * true, MainActivity is started and the screen finishes. The other test clicks the refusal button
 * and checks that show_notification is stored false while MainActivity still opens.
 */
package com.tallanex.privatevpn.notification

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.preference.PreferenceManager
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Notification setup.
@RunWith(RobolectricTestRunner::class)
class NotificationActivityTest {

    @After
    fun tearDown() {
        // The application starts Koin for each test, and Koin refuses a second start while one is
        // running, so stopping it here lets the next test start cleanly.
        stopKoin()
    }

    @Test
    fun allowAsksForPermissionThenOpensMain() {
        val activity = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.allow_button).performClick()

        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // Robolectric records the permission request but never answers it, so the test feeds back
        // a grant with the same request code and permissions the activity asked with.
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)
        )

        // The default is false, so this passes only if the grant actually stored true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("show_notification", false))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dontAllowOpensMain() {
        val activity = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.not_allow_button).performClick()

        // The default is true, so this passes only if the refusal actually stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("show_notification", true))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
