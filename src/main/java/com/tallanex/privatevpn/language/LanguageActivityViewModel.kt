/*
 * setLanguage records the language code on the application, asks the view to switch locale, puts
 * back the server-list service name and closes the view.
 */
package com.tallanex.privatevpn.language

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.servers.ServiceName

class LanguageActivityViewModel(
    val application: VPNApplication,
    val sharedPreferences: SharedPreferences,
    val serverListService: ServerListService
) : ViewModel() {
    /**
     * This is lateinit, so setLanguage throws unless the activity has set it first.
     */
    lateinit var view: View

    fun init() {}

    fun setLanguage(language: String) {
        // Keep the selected service across the locale change, falling back to all servers
        val previousService: String = when (serverListService.serviceName) {
            // Only these two names are kept; every other name becomes ALL_SERVERS.text.
            ServiceName.ALL_SERVERS.text -> ServiceName.ALL_SERVERS.text
            ServiceName.DEDICATED_IP.text -> ServiceName.DEDICATED_IP.text
            else -> ServiceName.ALL_SERVERS.text
        }
        application.language = language
        view.setLocale(language)
        // This is written after setLocale, so the name captured above replaces whatever the
        // service held during the switch.
        serverListService.serviceName = previousService
        view.finish()
    }

    interface View {
        fun finish()
        fun setLocale(lang: String?)
    }
}
