/*
 * Shows a consent screen whose confirm button grants Firebase analytics storage consent and then
 * hands routing to the view model. The activity registers itself as the view model's View in
 * onCreate, so the view model can call back into the show methods and finish. Each show method
 * only starts its target activity, and closing this screen is left to the view model.
 */
package com.tallanex.privatevpn.userconsent

import android.content.Intent
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.configure.ConfigureActivity
import com.tallanex.privatevpn.databinding.ActivityUserConsentBinding
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.notification.NotificationActivity
import java.util.EnumMap
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserConsentActivity : BaseActivity(), UserConsentActivityViewModel.View {

    private val viewModel: UserConsentActivityViewModel by viewModel()

    private lateinit var binding: ActivityUserConsentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserConsentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This must run before the button can be clicked, because the view model reads this
        // lateinit field when it routes, and reading it unset throws.
        viewModel.view = this
        setupViews()
    }

    private fun setupViews() {
        binding.userConsentConfirmButton.setOnClickListener { onConfirmButtonClicked() }
    }

    override fun showConfigurationActivity() {
        val intent = Intent(this, ConfigureActivity::class.java)
        startActivity(intent)
    }

    override fun showNotificationActivity() {
        val intent = Intent(this, NotificationActivity::class.java)
        startActivity(intent)
    }

    override fun showNextActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }

    /**
     * Fills the heading, description and button label from string resources.
     */
    override fun updateText() {
        binding.userConsentHeadingText.setText(R.string.user_consent_heading)
        binding.userConsentDescriptionText.setText(R.string.user_consent_description)
        binding.userConsentConfirmButton.setText(R.string.user_consent_confirm)
    }

    private fun onConfirmButtonClicked() {
        // Enable analytics consent
        updateAnalyticsConsent()
    }

    private fun updateAnalyticsConsent() {
        // The EnumMap holds one entry, for ANALYTICS_STORAGE, so no other consent type is set by
        // this call.
        val consentSettings = EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>(
            FirebaseAnalytics.ConsentType::class.java
        ).apply {
            put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED)
        }

        // Consent is applied before routing, so it is set whichever screen comes next.
        Firebase.analytics.setConsent(consentSettings)
        viewModel.showNextActivity()
    }
}
