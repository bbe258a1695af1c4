/*
 * Clicks the consent confirm button and checks three effects. Analytics storage consent reads back
 * as granted, and show_configuration now exists in the default preferences. With VPN permission
 * not yet granted, ConfigureActivity is started and the consent screen finishes.
 */
package com.tallanex.privatevpn.userconsent

import android.view.View
import androidx.preference.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.configure.ConfigureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// User consent.
@RunWith(RobolectricTestRunner::class)
class UserConsentActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun confirmGrantsAnalyticsConsentAndOpensNextScreen() {
        val activity = Robolectric.buildActivity(UserConsentActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.user_consent_confirm_button).performClick()

        assertEquals(
            FirebaseAnalytics.ConsentStatus.GRANTED,
            Firebase.analytics.consent.get(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE)
        )
        // Only the key's presence is checked, not its value; SplashActivity's choice of screen
        // depends on whether this key is set.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).contains("show_configuration"))
        // VPN permission not granted yet.
        assertEquals(ConfigureActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
