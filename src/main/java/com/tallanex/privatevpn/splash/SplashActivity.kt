/*
 * Splash screen that inflates its layout, registers itself as the view model's View and then asks
 * the view model to decide where the app goes at startup. The view model calls back into the
 * navigation methods here. The welcome and login routes finish this activity themselves. The open
 * methods only start their target, because the view model calls finish once it has chosen one of
 * those screens.
 */
package com.tallanex.privatevpn.splash

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.configure.ConfigureActivity
import com.tallanex.privatevpn.databinding.ActivitySplashBinding
import com.tallanex.privatevpn.login.LoginActivity
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.notification.NotificationActivity
import com.tallanex.privatevpn.userconsent.UserConsentActivity
import com.tallanex.privatevpn.welcome.WelcomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : BaseActivity(), SplashActivityViewModel.View {

    private val viewModel: SplashActivityViewModel by viewModel()
    private lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The view must be assigned before init, because init calls view methods synchronously and
        // reading the lateinit property unassigned throws.
        viewModel.view = this
        viewModel.init()
    }

    override fun showWelcomeActivity() {
        startActivity(Intent(this, WelcomeActivity::class.java))
        finish()
    }

    /**
     * Passes the language code chosen by the view model, such as the device default, to the base
     * activity's setLocale.
     */
    override fun setLanguage(language: String) {
        setLocale(language)
    }

    override fun showLoginActivity() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    /**
     * There is no finish here: showNextActivity calls view.finish after whichever open method it
     * picks.
     */
    override fun openConfigureActivity() {
        startActivity(Intent(this, ConfigureActivity::class.java))
    }

    override fun openNotificationActivity() {
        startActivity(Intent(this, NotificationActivity::class.java))
    }

    override fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun updateText() {
    }

    override fun toast(textResId: Int) {
        Toast.makeText(this, textResId, Toast.LENGTH_LONG).show()
    }

    override fun openUserConsentActivity() {
        startActivity(Intent(this, UserConsentActivity::class.java))
    }
}
