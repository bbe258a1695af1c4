/*
 * Decides the startup route. If no language is stored, the device default is applied first. With
 * stored credentials, a stored account and a cached server list, it either goes straight on when
 * the VPN is already active, or re-authenticates with HTTP basic auth, refreshes the account and
 * then the server list, and picks the next screen. Without those it shows login on the Amazon
 * store type, otherwise the welcome screen. Every outcome is delivered through the View callbacks.
 */
package com.tallanex.privatevpn.splash

import android.content.SharedPreferences
import android.net.VpnService
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.account.UserAccountService
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.util.StoreType
import com.tallanex.privatevpn.util.Util
import com.tallanex.privatevpn.util.getNetworkError
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import kotlinx.coroutines.launch
import okhttp3.Credentials
import java.util.Locale

class SplashActivityViewModel(
    private val globalBehaviorController: GlobalBehaviorController,
    private val sharedPreferences: SharedPreferences,
    private val application: VPNApplication,
    private val userAccountService: UserAccountService,
    private val serverListService: ServerListService,
    private val apiSwitcherService: ApiSwitcherService
):ViewModel() {

    /**
     * Set by the activity before init is called; every navigation decision goes through it.
     */
    lateinit var view: View

    fun init() {
        if (!sharedPreferences.contains("language")) {
            val language: String = Locale.getDefault().language
            view.setLanguage(language)
            application.language = Locale.getDefault().language
        }
        val email = sharedPreferences.getString("email", null)
        val password = sharedPreferences.getString("password", null)

        // All four must be present. For example, saved credentials with no cached server list fall
        // through to the welcome or login branch.
        if (email != null && password != null && userAccountService.getAccountFromSharedPrefs() != null
            && serverListService.getServerListFromSharedPrefs() != null
        ) {
            // An active VPN skips the network login and relies on the cached account and server
            // list.
            if (globalBehaviorController.isVpnActive()) {
                showNextActivity()
            } else {
                login(email, password)
            }
        } else {
            //for Amazon appstore adds Login Screen on start
            if (Util.getStoreType(application) == StoreType.AMAZON) {
                view.showLoginActivity()
            } else {
                view.showWelcomeActivity()
            }
        }
    }

    /**
     * Runs in viewModelScope, so the request completes after init has returned and is cancelled if
     * the ViewModel is cleared.
     */
    private fun login(email: String, password: String) = viewModelScope.launch {
        try {
            val account =
                apiSwitcherService.getAccount(Credentials.basic(email, password))
            FirebaseCrashlytics.getInstance().setUserId(email)
            sharedPreferences.edit().putString("email", email).apply()
            sharedPreferences.edit().putString("password", password).apply()
            userAccountService.saveAndUpdateAccount(account)
            // Servers are fetched only after the account call succeeds, as a second coroutine
            // using the same credentials.
            loadServers(email,password)
        } catch (e: Exception) {
            // When getNetworkError yields null, the coroutine ends here and no view method is
            // called.
            val networkError = e.getNetworkError() ?: return@launch
            // Both branches remove the stored password and show login. The next launch then fails
            // the stored-credential check and does not retry automatically.
            when (networkError.status) {
                401 -> {
                    sharedPreferences.edit().remove("password").apply()
                    view.showLoginActivity()
                }
                else -> {
                    sharedPreferences.edit().remove("password").apply()
                    view.showLoginActivity()
                }
            }
        }
    }

    private fun loadServers(email: String, password: String) =
        viewModelScope.launch {
            try {
                val servers = apiSwitcherService.getServers(Credentials.basic(email, password))
                serverListService.saveServerListAndUpdateCachedList(servers)
                showNextActivity()
            } catch (e: Exception) {
                val networkError = e.getNetworkError() ?: return@launch
                when (networkError.status) {
                    401 -> {
                        sharedPreferences.edit()
                            .remove("password").apply()
                        view.showLoginActivity()
                    }
                    else -> {
                        sharedPreferences.edit()
                            .remove("password").apply()
                        view.showLoginActivity()
                    }
                }
            }
        }

    /**
     * The checks run in order: consent flag, VPN permission (prepare returns a non-null Intent
     * while permission is still needed), notification flag, then main. For example, with consent
     * stored, permission granted and no show_notification key, the notification screen opens.
     */
    private fun showNextActivity() {
        if (!sharedPreferences.contains("show_configuration")) {
            view.openUserConsentActivity()
        } else if (VpnService.prepare(application) != null) {
            view.openConfigureActivity()
        } else if (!sharedPreferences.contains("show_notification")) {
            view.openNotificationActivity()
        } else {
            view.openMainActivity()
        }
        // Runs after every branch, closing the splash screen behind the chosen activity.
        view.finish()
    }

    /**
     * Implemented by the splash activity; finish is satisfied by the Activity's own finish method.
     */
    interface View {
        fun setLanguage(language:String)
        fun showWelcomeActivity()
        fun showLoginActivity()
        fun openConfigureActivity()
        fun openNotificationActivity()
        fun openMainActivity()
        fun finish()
        fun toast(textResId:Int)
        fun openUserConsentActivity()

    }
}
