/*
 * Sends ACTION_BOOT_COMPLETED to the application and follows what it starts. boot drains the main
 * looper so the receiver runs, then pops the next started activity, which is null if there is
 * none. The test checks that nothing starts while connect on boot is off. With the option on and a
 * profile stored, PermissionActivity must start, and it must connect and finish when VPN
 * permission is already granted. tearDown stops OpenVPN before Koin so the connection does not
 * outlive the test.
 */
package com.tallanex.privatevpn.vpn

import android.content.Intent
import android.os.Looper.getMainLooper
import com.tallanex.privatevpn.prefs.ProfileStorage
import com.tallanex.privatevpn.prefs.Settings
import com.tallanex.privatevpn.vpn.local.PermissionActivity
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.VPNLaunchHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

// Connect on boot.
@RunWith(RobolectricTestRunner::class)
class OnBootBroadcastReceiverTest {

    @After
    fun tearDown() {
        VPNLaunchHelper.stopOpenVpn()
        stopKoin()
    }

    private fun boot(): Intent? {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // sendBroadcast only queues delivery on the main looper, so idling runs the receiver
        // before the started activity is read.
        shadowOf(getMainLooper()).idle()
        // nextStartedActivity removes the intent it returns, so each boot call sees only its own
        // start.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun bootWithConnectOnBootOpensPermissionScreenWhichConnects() {
        // Off: nothing opens.
        assertNull(boot())

        GlobalContext.get().get<Settings>().enableStartOnBoot(true)
        // The profile the user last connected with.
        ProfileStorage.writeProfile(VpnProfile(), RuntimeEnvironment.getApplication())
        // !! fails the test at once if the boot started nothing.
        val intent = boot()!!
        assertEquals(PermissionActivity::class.java.name, intent.component?.className)

        // VPN permission is granted (prepare gives null), so it connects at once and closes.
        ShadowVpnService.setPrepareResult(null)
        val activity = Robolectric.buildActivity(PermissionActivity::class.java, intent).setup().get()
        assertTrue(GlobalContext.get().get<GlobalBehaviorController>().isVpnActive())
        assertTrue(activity.isFinishing)
    }
}
