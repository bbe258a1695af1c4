/*
 * Feeds not-connected states straight into the OpenVPN library's VpnStatus and counts the
 * notifications the app posts, read through Robolectric's shadow NotificationManager. Only the
 * message resource decides the outcome: the same NOPROCESS state posts nothing with 0 and one
 * notification with vpn_reconnecting_failed.
 */
package com.tallanex.privatevpn

import android.app.Notification
import android.app.NotificationManager
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// A failed reconnect posts a notification.
@RunWith(RobolectricTestRunner::class)
class VpnStateListenerTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun reconnectFailedPostsNotificationOtherDisconnectsDoNot() {
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        // With a message resource of 0, the disconnect posts nothing.
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED)
        assertEquals(0, notifications.size())

        VpnStatus.updateStateString("NOPROCESS", "", R.string.vpn_reconnecting_failed, ConnectionStatus.LEVEL_NOTCONNECTED)
        assertEquals(1, notifications.size())
        // The posted notification's text is the reconnect-failed string itself.
        assertEquals(app.getString(R.string.vpn_reconnecting_failed),
            notifications.allNotifications[0].extras.getString(Notification.EXTRA_TEXT))
    }
}
