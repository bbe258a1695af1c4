/*
 * Decides which screen follows consent and then closes the consent screen. It stores a
 * "show_configuration" flag first, then asks VpnService whether VPN permission is still needed.
 * The view must be assigned before showNextActivity runs.
 */
package com.tallanex.privatevpn.userconsent

import android.content.SharedPreferences
import android.net.VpnService
import androidx.lifecycle.ViewModel
import com.tallanex.privatevpn.VPNApplication

class UserConsentActivityViewModel(
    val sharedPreferences: SharedPreferences,
    private val application: VPNApplication
) : ViewModel() {

    lateinit var view: UserConsentActivityViewModel.View

    /**
     * Show the next activity based on whether VPN permission is already granted and whether the notification preference is already stored.
     */
    fun showNextActivity() {
        sharedPreferences.edit().putBoolean("show_configuration", true).apply()
        // prepare returns null once the app already holds VPN permission, and returns a permission
        // intent otherwise.
        val intent = VpnService.prepare(application)

        if (intent != null) {
            view.showConfigurationActivity()
        } else if (sharedPreferences.contains("show_notification").not()) {
            view.showNotificationActivity()
        } else {
            view.showNextActivity()
        }
        // finish runs after every branch.
        view.finish()
    }

    interface View {
        fun showConfigurationActivity()
        fun showNotificationActivity()
        fun showNextActivity()
        fun finish()
    }
}
