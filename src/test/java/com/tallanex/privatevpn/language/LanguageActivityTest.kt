/*
 * Tests the language screen. Tapping the German row must set both the application's language and
 * the activity's locale to de, leave the service selected in ServerListService untouched, and
 * finish the screen. A settings screen built afterwards shows its German protocol title, so the
 * choice also applies to screens created later.
 */
package com.tallanex.privatevpn.language

import android.view.View
import android.widget.TextView
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.servers.ServiceName
import com.tallanex.privatevpn.settings.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// Choosing a language.
@RunWith(RobolectricTestRunner::class)
class LanguageActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun rowAppliesItsLanguageKeepsServiceAndCloses() {
        val serverListService = GlobalContext.get().get<ServerListService>()
        // A non-default service is set first, so any reset during the language change would show
        // up in the assert below.
        serverListService.serviceName = ServiceName.DEDICATED_IP.text

        val activity = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.german_layout).performClick()

        assertEquals("de", (activity.application as VPNApplication).language)
        // The activity's resource configuration must carry the new locale, not only the
        // application field.
        assertEquals("de", activity.resources.configuration.locales[0].language)
        assertEquals(ServiceName.DEDICATED_IP.text, serverListService.serviceName)
        assertTrue(activity.isFinishing)

        // The app's screens now read in German.
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The German text of the protocol title shows that a screen created afterwards loads
        // German resources.
        assertEquals("VPN-Protokoll", settings.findViewById<TextView>(R.id.vpn_protocol_title).text.toString())
    }
}
