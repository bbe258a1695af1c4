/*
 * Backs the account screen. It loads the account through UserAccountService and sends email,
 * expiry and a paid or expired label to its View. On logout it removes stored preference keys,
 * disconnects through GlobalBehaviorController and sends the View to login. The view field must be
 * assigned before any other method runs.
 */
package com.tallanex.privatevpn.account

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.model.Account
import com.tallanex.privatevpn.vpn.GlobalBehaviorController

class AccountActivityViewModel
(
    val application: VPNApplication,
    val globalBehaviorController: GlobalBehaviorController,
    val sharedPreferences: SharedPreferences,
    val userAccountService: UserAccountService,
) : ViewModel() {

    lateinit var view: View

    interface View {
        fun setEmail(email: String?)
        fun setExpirationDateText(expirationDate: String?)
        fun setAccountType(textResId: Int)
        fun showLoginActivity()
    }

    fun onLogoutButtonClick() {
        sharedPreferences.edit().remove("email").apply()
        sharedPreferences.edit().remove("password").apply()
        sharedPreferences.edit().remove("ipv6_leak").apply()
        sharedPreferences.edit().remove("show_notification").apply()
        sharedPreferences.edit().remove("show_configuration").apply()
        sharedPreferences.edit().remove("stealth_vpn").apply()
        sharedPreferences.edit().remove("vpn_protocol").apply()
        sharedPreferences.edit().remove("openvpn_encryption").apply()
        // Runs after the preference removals and before the View leaves the screen.
        globalBehaviorController.disconnect()
        view.showLoginActivity()
    }

    fun init() {
        val account = userAccountService.getInMemoryCachedAccountOrFetchFromSharedPrefs()
        view.setEmail(account?.email)
        view.setExpirationDateText(account?.expirationDate)
        updateAccountTypeText()
    }

    private fun updateAccountTypeText() {
        // Reads the field directly without loading from preferences, so it relies on init having
        // filled the cache.
        val account = userAccountService.account
        // A null account and isPremium false both map to expired; for example, with nothing cached
        // the label reads expired.
        val accountTypeTextRes = if (account?.isPremium == true) R.string.paid else R.string.expired
        view.setAccountType(accountTypeTextRes)
    }

    fun textUpdated() {
        updateAccountTypeText()
    }
}
