/*
 * Stores the user's notification answer under show_notification, then tells the view the next
 * step: ask for the permission after allow, go to the main screen after refusal. setView must run
 * first, or the lateinit view throws.
 */
package com.tallanex.privatevpn.notification

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel

class NotificationActivityViewModel(
    private val sharedPreferences: SharedPreferences
) : ViewModel() {

    private lateinit var view: View

    fun setView(view: View) {
        this.view = view
    }

    fun onAllowButtonClicked() {
        sharedPreferences.edit().putBoolean("show_notification", true).apply()
        view.askNotificationPermission()
    }

    fun onNotAllowButtonClicked() {
        sharedPreferences.edit().putBoolean("show_notification", false).apply()
        view.showMainActivity()
    }

    interface View {
        fun askNotificationPermission()
        fun showMainActivity()
    }
}
