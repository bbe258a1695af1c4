/*
 * Checks logging out from the account screen end to end. The test stores a login and a protocol
 * choice, starts an OpenVPN connection through GlobalBehaviorController, then taps the logout
 * button. Afterwards the stored keys must be gone, the VPN must be off and LoginActivity must be
 * the next screen started.
 */
package com.tallanex.privatevpn.account

import android.view.View
import androidx.preference.PreferenceManager
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.backend.Backend
import com.tallanex.privatevpn.login.LoginActivity
import com.tallanex.privatevpn.prefs.ProfileStorage
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.VpnStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Log out.
@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {

    @After
    fun tearDown() {
        // The controller is registered on the static VpnStatus, which stopping Koin does not
        // clear; removing it keeps a stale controller from hearing the next test's states.
        VpnStatus.removeStateListener(GlobalContext.get().get<GlobalBehaviorController>())
        stopKoin()
    }

    @Test
    fun logOutClearsKeysDisconnectsAndOpensLogin() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // Writes the paid test account's email and password, two of the keys that logout must
        // remove.
        Backend.storeLogin(prefs, Backend.PAID_EMAIL, Backend.PAID_PASSWORD)
        prefs.edit().putBoolean("stealth_vpn", false).putString("vpn_protocol", "OpenVPN(UDP+1194)").commit()
        val controller = GlobalContext.get().get<GlobalBehaviorController>()
        // An empty profile is stored so that the connect below has an OpenVPN profile to start.
        ProfileStorage.writeProfile(VpnProfile(), app)
        controller.connectionActionByUser()
        assertTrue(controller.isVpnActive)

        val activity = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.logout_button).performClick()

        // Each of these keys was written above, so none being present shows that logout removed
        // all of them.
        assertFalse(listOf("email", "password", "stealth_vpn", "vpn_protocol").any { prefs.contains(it) })
        assertFalse(controller.isVpnActive)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
