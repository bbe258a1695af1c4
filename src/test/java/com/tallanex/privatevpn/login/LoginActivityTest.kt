/*
 * Drives LoginActivity against a local test backend that setUp starts before each test. The login
 * helper types an email and a password and taps login. Empty fields are caught on the screen and
 * toast at once, while real logins answer later, so those checks wait through Backend.await. A
 * good login stores the password, the account and the server list in the default preferences, then
 * moves on to the consent screen.
 */
package com.tallanex.privatevpn.login

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import androidx.preference.PreferenceManager
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.backend.Backend
import com.tallanex.privatevpn.userconsent.UserConsentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// Login, against the local backend.
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Before
    fun setUp() {
        // The backend is started per test because one test stops it to make the backend
        // unreachable.
        Backend.start()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun login(email: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.email_edit).setText(email)
        activity.findViewById<EditText>(R.id.password_edit).setText(password)
        activity.findViewById<View>(R.id.login_button).performClick()
        return activity
    }

    /**
     * Toasts that depend on a backend reply arrive later, so this waits until the latest toast
     * text matches and fails if it never does.
     */
    private fun awaitToast(text: String) =
        assertTrue(Backend.await { ShadowToast.getTextOfLatestToast()?.toString() == text })

    @Test
    fun emptyEmailOrPasswordToasts() {
        // An empty email is refused before any request is made, so the toast can be read right
        // away.
        var activity = login("", "secret")
        assertEquals(activity.getString(R.string.pleaseEnterEmail), ShadowToast.getTextOfLatestToast())

        // A password made only of spaces is refused just like an empty one.
        activity = login(Backend.PAID_EMAIL, "  ")
        assertEquals(activity.getString(R.string.pleaseEnterPassword), ShadowToast.getTextOfLatestToast())

        val password = activity.findViewById<EditText>(R.id.password_edit)
        // The show-password toggle removes the password masking from the field.
        activity.findViewById<View>(R.id.show_password).performClick()
        assertFalse(password.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun goodCredentialsStoreAccountAndServersAndOpenNextScreen() {
        val activity = login(Backend.PAID_EMAIL, Backend.PAID_PASSWORD)

        assertTrue(Backend.await { activity.isFinishing })
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        assertEquals(Backend.PAID_PASSWORD, prefs.getString("password", null))
        assertNotNull(prefs.getString("account", null))
        // The stored server list is text that includes the server names served by the backend.
        assertTrue(prefs.getString("servers", "")!!.contains("Sweden - Kista"))
        // No consent given yet.
        assertEquals(UserConsentActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun refusedOrFailedLoginToasts() {
        var activity = login(Backend.PAID_EMAIL, "wrong-password")
        // A wrong password gets the invalid-credentials message rather than the general error.
        awaitToast(activity.getString(R.string.invalidEmailOrPassword))

        // Backend unreachable.
        Backend.stop()
        activity = login(Backend.PAID_EMAIL, Backend.PAID_PASSWORD)
        // With no backend, only the general error title is shown and the login screen stays open.
        awaitToast(activity.getString(R.string.general_error_title))
        assertFalse(activity.isFinishing)
    }
}
