/*
 * Clicks the welcome screen's two buttons. Log in must start LoginActivity and finish the welcome
 * screen. Sign up must start a view intent for the sign_up_url string. Once Robolectric checks
 * whether started intents resolve and none does, the same click must show a toast with the link
 * instead.
 */
package com.tallanex.privatevpn.welcome

import android.content.Intent
import android.view.View
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.login.LoginActivity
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

// The welcome screen.
@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun logInOpensLogin() {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.login_button).performClick()

        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signUpOpensTheAddressOrToastsItWhenNothingCan() {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val url = activity.getString(R.string.sign_up_url)

        activity.findViewById<View>(R.id.signup_button).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)

        // No app can open the link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        activity.findViewById<View>(R.id.signup_button).performClick()
        // The toast is visit_sign_up_url formatted with the link, so the user still sees the
        // address.
        assertEquals(activity.getString(R.string.visit_sign_up_url, url), ShadowToast.getTextOfLatestToast())
    }
}
