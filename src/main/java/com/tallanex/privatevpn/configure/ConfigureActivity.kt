/*
 * Screen that asks the user to grant VPN permission before moving on. Tapping the allow button
 * calls VpnService.prepare: a null intent means permission is already held, so the result handler
 * runs directly, otherwise the system consent screen is launched for a result. Each activity
 * result is forwarded to viewModel.showNextActivity without checking its codes, and the View
 * callbacks here start NotificationActivity or MainActivity.
 */
package com.tallanex.privatevpn.configure

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.widget.Toast
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityConfigureBinding
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class ConfigureActivity : BaseActivity(), ConfigureActivityViewModel.View {

    // Constants
    companion object {
        /**
         * Request code for the consent screen; onActivityResult does not compare against it.
         */
        private const val VPN_PREPARE = 10001
    }

    // Vars
    private lateinit var binding: ActivityConfigureBinding

    // ViewModel
    private val viewModel: ConfigureActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityConfigureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registers this activity as the view model's View before any click can lead to navigation
        // callbacks.
        viewModel.setView(this)
        setupViews()
    }

    // Setup
    private fun setupViews() {
        binding.allowButton.setOnClickListener { onAllowButtonClicked() }
    }

    override fun showNotificationActivity() {
        val intent = Intent(this, NotificationActivity::class.java)
        startActivity(intent)
    }

    override fun showMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }

    override fun updateText() {
        binding.configureTitleText.setText(R.string.configure_vpn_title)
        binding.configureDescriptionText.setText(R.string.configure_vpn_description)
        binding.allowButton.setText(R.string.allow)
    }

    // Configure
    private fun onAllowButtonClicked() {
        val intent = try {
            VpnService.prepare(this)
        } catch (error: Exception) {
            // "VpnService.prepare" may throw
            toast(R.string.configure_vpn_error)
            return
        }

        if (intent == null) {
            // Permission is already granted, so the result handler is called directly and both
            // paths finish in the same place.
            onActivityResult(VPN_PREPARE, Activity.RESULT_OK, null)
        } else {
            try {
                // Launching the consent screen can also throw, and that failure is reported with
                // the same toast as a prepare failure.
                startActivityForResult(intent, VPN_PREPARE)
            } catch (error: Exception) {
                toast(R.string.configure_vpn_error)
            }
        }
    }

    private fun toast(textResId: Int) {
        Toast.makeText(this, textResId, Toast.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Runs even when the user refused consent, since resultCode and requestCode are not
        // inspected.
        viewModel.showNextActivity()
    }

}
