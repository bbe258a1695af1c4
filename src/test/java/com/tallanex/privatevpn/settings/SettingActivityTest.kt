/*
 * Checks two paths of the settings screen. In the first, the test logs in, connects from
 * MainActivity and opens settings for a result. It flips stealth_vpn and confirms the dialog, then
 * hands RESULT_OK back to MainActivity and waits until the VPN is active with every connection of
 * the started profile on a SOCKS5 proxy. The second starts with overlay permission refused: the
 * boot switch must open the system overlay screen rather than turn on, and it turns on once that
 * screen returns. tearDown disconnects the shared controller and unregisters it before stopping
 * Koin.
 */
package com.tallanex.privatevpn.settings

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper.getMainLooper
import android.provider.Settings as SystemSettings
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.backend.Backend
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.prefs.Settings
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import de.blinkt.openvpn.core.Connection
import de.blinkt.openvpn.core.VPNLaunchHelper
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

// A setting changed while connected asks, returns OK, and Main restarts the VPN with it.
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @After
    fun tearDown() {
        // The controller is fetched while Koin is still running. Disconnecting it and removing it
        // from the static VpnStatus keeps a live VPN and a stale listener from reaching the next
        // test.
        val controller = GlobalContext.get().get<GlobalBehaviorController>()
        controller.disconnect()
        VpnStatus.removeStateListener(controller)
        stopKoin()
    }

    @Test
    fun changeWhileConnectedAsksThenMainRestartsVpn() {
        Backend.start()
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        Backend.storeLogin(prefs, Backend.PAID_EMAIL, Backend.PAID_PASSWORD)
        prefs.edit().putBoolean("show_notification", false).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.disconnected_button).performClick()
        main.findViewById<View>(R.id.settings_button).performClick()
        // The request is kept so its intent can start SettingActivity and later be matched when
        // the result is handed back to MainActivity.
        val request = shadowOf(main).nextStartedActivityForResult

        val settings = Robolectric.buildActivity(SettingActivity::class.java, request.intent).setup().get()
        settings.findViewById<View>(R.id.stealth_vpn).performClick()
        // The main looper is idled so the confirmation dialog exists before
        // ShadowDialog.getLatestDialog looks for it.
        shadowOf(getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        // The default is false, so this passes only once the confirmed change was written.
        assertTrue(prefs.getBoolean("stealth_vpn", false))
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertTrue(settings.isFinishing)

        // Robolectric does not pass results between separate activities, so RESULT_OK is delivered
        // to MainActivity by hand with the original request intent.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        val controller = GlobalContext.get().get<GlobalBehaviorController>()
        assertTrue(Backend.await {
            // Polling waits for the restart. SOCKS5 on every connection shows that the profile
            // started after the result carries the stealth setting, not the one started before it.
            controller.isVpnActive && VPNLaunchHelper.getStartedProfile().mConnections
                .all { it.mProxyType == Connection.ProxyType.SOCKS5 }
        })
    }

    @Test
    fun connectOnBootTurnsOnOnceOverlayIsGrantedInSystemSettings() {
        // With overlay permission refused, turning on connect on boot must first send the user to
        // the system overlay screen.
        ShadowSettings.setCanDrawOverlays(false)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val bootSwitch = settings.findViewById<CompoundButton>(R.id.start_on_boot_switch)
        settings.findViewById<View>(R.id.connect_on_boot).performClick()
        val request = shadowOf(settings).nextStartedActivityForResult
        assertEquals(SystemSettings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        // The switch stays off while the permission is still pending.
        assertFalse(bootSwitch.isChecked)

        // The system screen answers with a cancelled result whatever the user chose.
        ShadowSettings.setCanDrawOverlays(true)
        // canDrawOverlays is switched to true before the result arrives, so the activity's recheck
        // sees the grant despite RESULT_CANCELED.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertTrue(bootSwitch.isChecked)
        // The injected Settings agrees with the switch, so the choice is stored and not only
        // shown.
        assertTrue(GlobalContext.get().get<Settings>().isStartOnBootEnabled())
    }
}
