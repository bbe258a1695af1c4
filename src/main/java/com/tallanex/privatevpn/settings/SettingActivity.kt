/*
 * Shows the VPN settings screen and keeps its switches in step with SettingsViewModel. State flows
 * two ways: the view model pushes switch values in through the View callbacks, and row clicks go
 * back to it. Some rows flip their switch here before reporting, while others only send the
 * wished-for value and wait for the view model to set the switch. Turning on boot start may first
 * detour through the system overlay-permission screen, whose result comes back through
 * overlayResultLauncher. onCreate must inflate the binding and register this activity as the view
 * before init.
 */
package com.tallanex.privatevpn.settings

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivitySettingBinding
import com.tallanex.privatevpn.language.LanguageActivity
import com.tallanex.privatevpn.logging.LogActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingActivity : BaseActivity(), SettingsViewModel.View {
    /**
     * Set in onCreate; every callback and handler below reads it, so none may run before
     * inflation.
     */
    private lateinit var binding: ActivitySettingBinding
    private val viewModel: SettingsViewModel by viewModel()

    // Returns from the overlay permission screen; asks again until granted, then toggles boot start.
    private val overlayResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // The overlay settings screen returns no result, so a cancelled one counts once the
            // permission is granted.
            if (result.resultCode == RESULT_OK || Settings.canDrawOverlays(this)) {
                // canDrawOverlays exists only from Android 6. A result code other than RESULT_OK
                // without the permission leaves the switch unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        requestOverlayPermission()
                    } else {
                        updateBootSwitch()
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Assigned before init so any callback that init makes through view finds both a receiver
        // and an inflated binding.
        viewModel.view = this
        viewModel.init()
        // Listeners are attached only after init, so switch values set during init are in place
        // before the user can click.
        setupViews()
    }

    /**
     * Hands RESULT_OK to whichever activity started this one for a result, then closes the screen.
     */
    override fun finishWithResultOk() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * These View callbacks only set the switch and never call back into the view model, so a
     * pushed value is not reported again.
     */
    override fun onChangeIpv6LeakSwitch(checked: Boolean) {
        binding.ipv6LeakSwitch.isChecked = checked
    }

    override fun onChangeStealthVpn(checked: Boolean) {
        binding.stealthVpnSwitch.isChecked = checked
    }

    override fun onChangeKillSwitchSwitch(checked: Boolean) {
        binding.killSwitchSwitch.isChecked = checked
    }

    override fun onChangeShowNotificationSwitch(checked: Boolean) {
        binding.showNotificationSwitch.isChecked = checked
    }

    override fun onChangeStartOnBootSwitch(checked: Boolean) {
        binding.startOnBootSwitch.isChecked = checked
    }

    /**
     * Each row's container and its title share one handler, so a tap on either does the same
     * thing. The switches themselves get no listener here.
     */
    private fun setupViews() {
        binding.connectLog.setOnClickListener { onConnectionLogClick() }
        binding.connectionLogTitle.setOnClickListener { onConnectionLogClick() }

        binding.vpnProtocol.setOnClickListener { onVpnProtocolClick() }
        binding.vpnProtocolTitle.setOnClickListener { onVpnProtocolClick() }

        binding.vpnEncryption.setOnClickListener { onOpenVpnEncryptionClick() }
        binding.vpnEncryptionTitle.setOnClickListener { onOpenVpnEncryptionClick() }

        binding.ipv6Leak.setOnClickListener { onIpv6LeakClick() }
        binding.ipv6LeakTitle.setOnClickListener { onIpv6LeakClick() }

        binding.connectOnBoot.setOnClickListener { onConnectOnBootClick() }
        binding.connectOnBootTitle.setOnClickListener { onConnectOnBootClick() }

        binding.killSwitch.setOnClickListener { onKillSwitchClick() }
        binding.killSwitchTitle.setOnClickListener { onKillSwitchClick() }

        binding.showNotification.setOnClickListener { onShowNotificationClick() }
        binding.showNotificationTitle.setOnClickListener { onShowNotificationClick() }

        binding.stealthVpn.setOnClickListener { onStealthVpnClick() }
        binding.stealthVpnTitle.setOnClickListener { onStealthVpnClick() }

        binding.stealthPort.setOnClickListener { onStealthPortClick() }
        binding.stealthPortTitle.setOnClickListener { onStealthPortClick() }

        binding.language.setOnClickListener { onLanguageClick() }
        binding.languageTitle.setOnClickListener { onLanguageClick() }

        binding.appBar.backButton.setOnClickListener { finish() }
    }

    /**
     * Reloads every title and description from string resources, so a caller can refresh the shown
     * text with one call.
     */
    override fun updateText() {
        binding.settingTitleText.setText(R.string.vpn_settings)
        binding.connectionLogTitle.setText(R.string.connection_log_title)
        binding.vpnProtocolTitle.setText(R.string.vpn_protocol_title)
        binding.vpnEncryptionTitle.setText(R.string.openvpn_encryption_title)
        binding.ipv6LeakTitle.setText(R.string.ipv6_leak_title)
        binding.connectOnBootTitle.setText(R.string.connect_on_boot_title)
        binding.killSwitchTitle.setText(R.string.settings_kill_switch)
        binding.showNotificationTitle.setText(R.string.show_notification_title)
        binding.stealthVpnTitle.setText(R.string.stealth_vpn_title)
        binding.stealthPortTitle.setText(R.string.stealth_port_title)
        binding.languageTitle.setText(R.string.language_title)

        binding.connectionLogDescription.setText(R.string.connection_log_description)
        binding.vpnProtocolDescription.setText(R.string.vpn_protocol_description)
        binding.vpnEncryptionDescription.setText(R.string.openvpn_encryption_description)
        binding.ipv6LeakDescription.setText(R.string.ipv6_leak_description)
        binding.connectOnBootDescription.setText(R.string.connect_on_boot_description)
        binding.killSwitchDescription.setText(R.string.settings_kill_switch_description)
        binding.showNotificationDescription.setText(R.string.show_notification_description)
        binding.stealthVpnDescription.setText(R.string.stealth_vpn_description)
        binding.stealthPortDescription.setText(R.string.stealth_port_description)
        binding.languageDescription.setText(R.string.language_description)
    }

    private fun onConnectionLogClick() {
        startActivity(Intent(this, LogActivity::class.java))
    }

    private fun onVpnProtocolClick() {
        viewModel.onVpnProtocolClick(this)
    }

    private fun onOpenVpnEncryptionClick() {
        viewModel.onOpenVpnEncryptionClick(this)
    }

    private fun onIpv6LeakClick() {
        // Sends the inverted value without touching the switch. For example, an unchecked switch
        // sends true, and the switch moves only if the view model calls onChangeIpv6LeakSwitch.
        viewModel.onIpv6LeakClick(this, !binding.ipv6LeakSwitch.isChecked)
    }

    // Turning boot start on needs the overlay permission on Android 10 and later.
    private fun onConnectOnBootClick() {
        // Trace: a checked switch means turning off, so it toggles at once. SDK 28 toggles without
        // asking. SDK 29 without overlay permission asks first and toggles from the launcher once
        // granted.
        if (binding.startOnBootSwitch.isChecked || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Settings.canDrawOverlays(
                this
            )
        ) {
            updateBootSwitch()
        } else {
            requestOverlayPermission()
        }
    }

    private fun onKillSwitchClick() {
        // Flips first, then reports the new state. For example, an unchecked switch becomes
        // checked and true is sent.
        binding.killSwitchSwitch.isChecked = !binding.killSwitchSwitch.isChecked
        viewModel.onKillSwitchChanged(binding.killSwitchSwitch.isChecked)
    }

    private fun onShowNotificationClick() {
        binding.showNotificationSwitch.isChecked = !binding.showNotificationSwitch.isChecked
        viewModel.onShowNotificationChanged(binding.showNotificationSwitch.isChecked)
    }

    private fun onStealthVpnClick() {
        // Like the IPv6 row, this only sends the inverted value, and the switch follows when the
        // view model calls onChangeStealthVpn.
        viewModel.onStealthVpnClick(this, !binding.stealthVpnSwitch.isChecked)
    }

    private fun onStealthPortClick() {
        viewModel.onStealthPortClick(this)
    }

    private fun onLanguageClick() {
        startActivity(Intent(this, LanguageActivity::class.java))
    }

    private fun updateBootSwitch() {
        // Shared by the boot row click and the overlay launcher, so a granted permission still
        // ends in exactly one flip and one report.
        binding.startOnBootSwitch.isChecked = !binding.startOnBootSwitch.isChecked
        viewModel.onConnectOnBootChanged(binding.startOnBootSwitch.isChecked)
    }

    private fun requestOverlayPermission() {
        // Below Android 6 nothing is launched, so the boot switch stays as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent =
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
            // The answer arrives in overlayResultLauncher, which may call this method again while
            // the permission is still missing.
            overlayResultLauncher.launch(intent)
        }
    }
}
