/*
 * Drives the login screen: it fills the fields from saved preferences, checks the input, fetches
 * the account with HTTP Basic credentials, then fetches the server list and picks the next screen.
 * The View must be assigned before init or login is called, because every step reports through it.
 * A successful account fetch saves the email, password and account, then starts loadServers in its
 * own coroutine. Both requests turn a 401 into an invalid-credentials toast, and other network
 * errors into their message or, without one, their title resource.
 */
package com.tallanex.privatevpn.login

import android.content.SharedPreferences
import android.net.VpnService
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.account.UserAccountService
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.util.getNetworkError
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Credentials

class LoginActivityViewModel(
        private val application: VPNApplication,
        private val sharedPreferences: SharedPreferences,
        private val userAccountService: UserAccountService,
        private val serverListService: ServerListService,
        private val apiSwitcherService: ApiSwitcherService
) : ViewModel() {

    interface View {
        fun showProgress(show: Boolean)
        fun setEmail(email: String?)
        fun setPassword(password: String?)
        fun showMainActivity()
        fun showUserConsentActivity()
        fun showNotificationActivity()
        fun showConfigureActivity()
        fun finish()
        fun toast(message: String)
        fun toast(textResId: Int)
    }

    /**
     * Must be set before init or login is called, since reading a lateinit property too early
     * throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    fun init() {
        // Prefills the form with the values saved by the last successful account fetch, or null
        // when nothing has been saved yet.
        view.setEmail(sharedPreferences.getString("email", null))
        view.setPassword(sharedPreferences.getString("password", null))
    }

    fun login(emailNotTrimmed: String, passwordNotTrimmed: String) = viewModelScope.launch {
        val email = emailNotTrimmed.trim()
        val password = passwordNotTrimmed.trim()

        if (email.isEmpty()) {
            view.toast(R.string.pleaseEnterEmail)
            return@launch
        }

        if (password.isEmpty()) {
            view.toast(R.string.pleaseEnterPassword)
            return@launch
        }

        view.showProgress(true)
        try {
            // Credentials.basic builds the Basic Authorization header value from the email and
            // password.
            val account = apiSwitcherService.getAccount(Credentials.basic(email, password))
            FirebaseCrashlytics.getInstance().setUserId(email)
            sharedPreferences.edit().putString("email", email).apply()
            sharedPreferences.edit().putString("password", password).apply()
            userAccountService.saveAndUpdateAccount(account)
            // Starts a separate coroutine and returns at once, so the progress indicator stays on
            // until the server request ends.
            loadServers(email, password)
        } catch (e: Exception) {
            // If getNetworkError cannot map the exception, the coroutine ends without a toast.
            val networkError = e.getNetworkError() ?: return@launch
            if (networkError.status == 401) {
                view.showProgress(false)
                view.toast(R.string.invalidEmailOrPassword)
            } else {
                view.showProgress(false)
                networkError.message?.let { view.toast(it) }
                        ?: view.toast(networkError.titleResId)
            }
        }
    }

    private fun loadServers(email: String, password: String) = viewModelScope.launch {
        view.showProgress(true)

        try {
            // The same credentials are sent again for the server list.
            val result = apiSwitcherService.getServers(Credentials.basic(email, password))
            view.showProgress(false)
            serverListService.saveServerListAndUpdateCachedList(result)
            showNextActivity()
        } catch (e: Exception) {
            val networkError = e.getNetworkError() ?: return@launch
            if (networkError.status == 401) {
                view.showProgress(false)
                view.toast(R.string.invalidEmailOrPassword)
            } else {
                view.showProgress(false)
                networkError.message?.let { view.toast(it) }
                        ?: view.toast(networkError.titleResId)
            }
        }
    }

    /**
     * The checks run in order. Consent comes first if "show_configuration" was never stored. Next
     * comes configuration while VpnService.prepare returns a non-null Intent, meaning VPN
     * permission is still needed. Then the notification screen, and otherwise the main screen. The
     * login screen is always finished afterwards.
     */
    private fun showNextActivity() {
        when {
            !sharedPreferences.contains("show_configuration") -> {
                view.showUserConsentActivity()
            }
            VpnService.prepare(application) != null -> {
                view.showConfigureActivity()
            }
            !sharedPreferences.contains("show_notification") -> {
                view.showNotificationActivity()
            }
            else -> {
                view.showMainActivity()
            }
        }
        view.finish()
    }

}
