/*
 * Routes on from the configure step: showNextActivity calls one of two navigation methods on the
 * View given to setView, then calls finish.
 */
package com.tallanex.privatevpn.configure

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel

class ConfigureActivityViewModel(
    private val sharedPreferences: SharedPreferences
) : ViewModel() {

    /**
     * setView must run before showNextActivity, or reading this lateinit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: View

    fun setView(view: View) {
        this.view = view
    }

    /**
     * Called after the VPN permission step: notification setup comes next until a choice is
     * stored, then the main screen.
     */
    fun showNextActivity() {
        // Any stored value, even false, counts as chosen.
        if (!sharedPreferences.contains("show_notification")) {
            view.showNotificationActivity()
        } else {
            view.showMainActivity()
        }
        view.finish()
    }

    interface View {
        fun showNotificationActivity()
        fun showMainActivity()
        fun finish()
    }
}
