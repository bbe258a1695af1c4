/*
 * Starts an OpenVPN connection from an empty stored profile, then opens the log screen. It checks
 * that the log text includes the CONNECTED state, that the copy button puts exactly that text on
 * the clipboard, and that the back button finishes the screen.
 */
package com.tallanex.privatevpn.logging

import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.prefs.ProfileStorage
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.VPNLaunchHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The connection log.
@RunWith(RobolectricTestRunner::class)
class LogActivityTest {

    @After
    fun tearDown() {
        // Stops the OpenVPN run this test started so it does not carry into the next test.
        VPNLaunchHelper.stopOpenVpn()
        stopKoin()
    }

    @Test
    fun showsLogWrittenWhileConnectingAndCopiesIt() {
        ProfileStorage.writeProfile(VpnProfile(), RuntimeEnvironment.getApplication())
        // The connection runs before the log screen opens, so the log is already written when the
        // text view is filled.
        GlobalContext.get().get<GlobalBehaviorController>().connectionActionByUser()

        val activity = Robolectric.buildActivity(LogActivity::class.java).setup().get()
        val log = activity.findViewById<TextView>(R.id.log_text).text.toString()
        // The log text is also the assert message, so a failure prints what the screen showed.
        assertTrue(log, log.contains("CONNECTED"))

        activity.findViewById<View>(R.id.copy_log_button).performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals(log, clipboard.primaryClip!!.getItemAt(0).text.toString())

        activity.findViewById<View>(R.id.back_button).performClick()
        assertTrue(activity.isFinishing)
    }
}
