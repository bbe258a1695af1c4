/*
 * Shows a screen that asks for permission to post notifications, then moves on to the main screen.
 * Button clicks go to the view model, which calls back through the View methods implemented here
 * to set the texts, ask for the permission or open the main screen. Every path through
 * askNotificationPermission and the launcher result ends in showMainActivity, which closes this
 * activity.
 */
package com.tallanex.privatevpn.notification

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityNotificationBinding
import com.tallanex.privatevpn.main.MainActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotificationActivity : BaseActivity(), NotificationActivityViewModel.View {
    private val viewModel: NotificationActivityViewModel by viewModel()
    private lateinit var binding: ActivityNotificationBinding

    // Continues to the main screen whether or not the permission was granted.
    private val requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        showMainActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is assigned before setView because the View callbacks read it, and a
        // lateinit property throws if it is read before assignment.
        binding = ActivityNotificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.setView(this)
        setupViews()
    }

    private fun setupViews() {
        binding.allowButton.setOnClickListener {
            viewModel.onAllowButtonClicked()
        }
        binding.notAllowButton.setOnClickListener {
            viewModel.onNotAllowButtonClicked()
        }
    }

    override fun updateText() {
        binding.notificationTitleText.setText(R.string.notifications_title)
        binding.notificationDescriptionText.setText(R.string.notifications_description)

        binding.allowButton.setText(R.string.allow)
        binding.notAllowButton.setText(R.string.dont_allow)
    }

    override fun askNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu); on older
        // versions the screen just continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                showMainActivity()
            } else {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        } else {
            showMainActivity()
        }
    }

    override fun showMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Calling finish removes this screen from the back stack, so pressing Back on the main
        // screen does not return here.
        finish()
    }
}
