/*
 * Backs the settings screen. init pushes the stored toggle states to the View, and each handler
 * either writes a preference at once or, while the VPN is running and the value actually differs,
 * first opens a confirmation dialog. Single-choice dialogs for protocol, OpenVPN encryption and
 * stealth port map between the stored label string and a list index. Confirmed changes call
 * finishWithResultOk, and a protocol choice also updates ProtocolController and the port in
 * Settings. The protocol picker checks globalBehaviorController for an active VPN, while the other
 * handlers check VpnStatus.
 */
package com.tallanex.privatevpn.settings

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.prefs.Settings
import com.tallanex.privatevpn.ui.protocol.port.Port
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import com.tallanex.privatevpn.vpn.Protocol
import com.tallanex.privatevpn.vpn.ProtocolController
import de.blinkt.openvpn.core.VpnStatus

class SettingsViewModel(
    val application: VPNApplication,
    val globalBehaviorController: GlobalBehaviorController,
    private val protocolController: ProtocolController,
    val settings: Settings,
    val sharedPreferences: SharedPreferences,
) : ViewModel() {

    /**
     * Must be assigned before init or any handler runs; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    /**
     * Implemented by the screen: the onChange methods set the displayed state of a switch, and
     * finishWithResultOk is called after an accepted change.
     */
    interface View {
        fun finishWithResultOk()

        fun onChangeKillSwitchSwitch(checked: Boolean)

        fun onChangeStartOnBootSwitch(checked: Boolean)

        fun onChangeShowNotificationSwitch(checked: Boolean)

        fun onChangeIpv6LeakSwitch(checked: Boolean)

        fun onChangeStealthVpn(checked: Boolean)
    }

    /**
     * Uses the same defaults as the handlers below (IPv6 leak and notification on, kill switch and
     * stealth off), while start-on-boot comes from Settings.
     */
    fun init() {
        view.onChangeIpv6LeakSwitch(sharedPreferences.getBoolean("ipv6_leak", true))

        // Settings
        view.onChangeStartOnBootSwitch(settings.isStartOnBootEnabled())

        // Advanced settings
        view.onChangeKillSwitchSwitch(sharedPreferences.getBoolean("kill_switch", false))
        view.onChangeIpv6LeakSwitch(sharedPreferences.getBoolean("ipv6_leak", true))
        view.onChangeShowNotificationSwitch(sharedPreferences.getBoolean("show_notification", true))
        view.onChangeStealthVpn(sharedPreferences.getBoolean("stealth_vpn", false))
    }

    /**
     * Offers two OpenVPN labels; the chosen label is stored under vpn_protocol and also decides
     * the protocol and port set through ProtocolController and Settings.
     */
    fun onVpnProtocolClick(context: Context) {
        val builder = AlertDialog.Builder(context)
        val vpnProtocols = arrayOf<CharSequence>(
            "OpenVPN(UDP+1194)",
            "OpenVPN(TCP+443)"
        )

        val defaultProtocol: String? = sharedPreferences.getString("vpn_protocol", "OpenVPN(UDP+1194)")
        var checkedProtocol = 0

        // Maps the stored label to a list index; an unknown value keeps index 0, which preselects
        // UDP 1194.
        when(defaultProtocol) {
            "OpenVPN(UDP+1194)" -> checkedProtocol = 0
            "OpenVPN(TCP+443)" -> checkedProtocol = 1
            "WireGuard" -> checkedProtocol = 2
        }

        builder.setSingleChoiceItems(vpnProtocols, checkedProtocol) { dialog: DialogInterface, item: Int ->
            val selectedVpnProtocol = vpnProtocols[item].toString()
            // While the VPN is active nothing is saved here: a different choice is deferred to the
            // confirmation dialog, and picking the current protocol only dismisses the list.
            if (globalBehaviorController.isVpnActive()) {
                // Ask for confirmation only if the protocol actually changes
                if (defaultProtocol != selectedVpnProtocol) {
                    showProtocolChangedDialog(context, selectedVpnProtocol)
                }
            } else {
                sharedPreferences.edit().putString(
                    "vpn_protocol",
                    selectedVpnProtocol
                ).apply()

                // Each label sets protocol and port as a pair, and the else branch falls back to
                // OpenVPN on UDP 1194.
                when(selectedVpnProtocol) {
                    "OpenVPN(UDP+1194)" -> {
                        protocolController.setCurrentProtocol(Protocol.OPENVPN)
                        settings.setOpenVPNPort(Port.UDP_1194)
                    }
                    "OpenVPN(TCP+443)" -> {
                        protocolController.setCurrentProtocol(Protocol.OPENVPN)
                        settings.setOpenVPNPort(Port.TCP_443)
                    }
                    "WireGuard" -> {
                        protocolController.setCurrentProtocol(Protocol.WIREGUARD)
                        settings.setOpenVPNPort(Port.WG_UDP_58237)
                    }
                    else -> {
                        protocolController.setCurrentProtocol(Protocol.OPENVPN)
                        settings.setOpenVPNPort(Port.UDP_1194)
                    }
                }

            }
            // Runs on every path, including right after a confirmation dialog has been opened, so
            // only that dialog remains on screen.
            dialog.dismiss()
        }
        builder.setTitle(context.getString(R.string.vpn_protocol_title))
        builder.show()
    }

    /**
     * VPN off: the switch and the pref update immediately. VPN on: a value that differs from the
     * stored one opens a confirmation dialog, and only that dialog's positive button saves it and
     * updates the switch.
     */
    fun onIpv6LeakClick(context: Context, checked: Boolean) {
        val defaultValue = sharedPreferences.getBoolean("ipv6_leak", true)

        if (VpnStatus.isVPNActive()) {
            // Don't do anything if values match
            if (defaultValue != checked) {
                showIpv6LeakChangedDialog(context, checked)
            }
        } else {
            view.onChangeIpv6LeakSwitch(checked)
            sharedPreferences.edit().putBoolean("ipv6_leak", checked).apply()
        }
    }

    /**
     * Delegated to Settings rather than written to these prefs.
     */
    fun onConnectOnBootChanged(checked: Boolean) {
        settings.enableStartOnBoot(checked)
    }

    /**
     * Saved immediately, with no check for an active VPN and no confirmation.
     */
    fun onShowNotificationChanged(checked: Boolean) {
        sharedPreferences.edit().putBoolean("show_notification", checked).apply()
    }

    /**
     * The stored value is the chosen cipher label itself; the default AES-128-GCM is index 0.
     */
    fun onOpenVpnEncryptionClick(context: Context) {
        val builder = AlertDialog.Builder(context)
        val encryptions = arrayOf<CharSequence>(
            "AES-128-GCM",
            "AES-256-GCM",
            "AES-128-CBC",
            "AES-256-CBC"
        )

        val defaultEncryption: String? = sharedPreferences.getString("openvpn_encryption", "AES-128-GCM")
        var checkedEncryption = 0

        // An unrecognized stored value keeps index 0 preselected.
        when(defaultEncryption) {
            "AES-128-GCM" -> checkedEncryption = 0
            "AES-256-GCM" -> checkedEncryption = 1
            "AES-128-CBC" -> checkedEncryption = 2
            "AES-256-CBC" -> checkedEncryption = 3
        }

        builder.setSingleChoiceItems(encryptions, checkedEncryption) { dialog: DialogInterface, item: Int ->
            val selectedEncryption = encryptions[item].toString()
            // Same deferral as the protocol picker; when the VPN is off the choice is saved
            // without calling finishWithResultOk.
            if (VpnStatus.isVPNActive()) {
                // Ask for confirmation only if the encryption actually changes
                if (defaultEncryption != selectedEncryption) {
                    showOpenVpnEncryptionChangedDialog(context, selectedEncryption)
                }
            } else {
                sharedPreferences.edit().putString(
                    "openvpn_encryption",
                    selectedEncryption
                ).apply()

            }
            dialog.dismiss()
        }
        builder.setTitle(context.getString(R.string.openvpn_encryption_title))
        builder.show()
    }

    fun onStealthPortClick(context: Context) {
        val builder = AlertDialog.Builder(context)
        val ports = arrayOf<CharSequence>(
            "22",
            "443"
        )

        val defaultPort: String? = sharedPreferences.getString("stealth_port", "22")
        var checkedPortNumber = 0

        // Unlike the other pickers, an unknown stored value preselects 443 (index 1); with nothing
        // stored the default 22 gives index 0.
        when(defaultPort) {
            "22" -> checkedPortNumber = 0
            "443" -> checkedPortNumber = 1
            else -> checkedPortNumber = 1
        }

        builder.setSingleChoiceItems(ports, checkedPortNumber) { dialog: DialogInterface, item: Int ->
            val selectedPort = ports[item].toString()
            if (VpnStatus.isVPNActive()) {
                // Ask for confirmation only if the port actually changes
                if (defaultPort != selectedPort) {
                    showStealthPortChangedDialog(context, selectedPort)
                }
            } else {
                sharedPreferences.edit().putString(
                    "stealth_port",
                    selectedPort
                ).apply()
                // Unlike the encryption picker, a save made while disconnected also finishes the
                // screen.
                view.finishWithResultOk()

            }
            dialog.dismiss()
        }
        builder.setTitle(context.getString(R.string.stealth_port_title))
        builder.show()
    }

    /**
     * Same flow as onIpv6LeakClick, using the stealth_vpn key with a default of false.
     */
    fun onStealthVpnClick(context: Context, checked: Boolean) {
        val defaultValue = sharedPreferences.getBoolean("stealth_vpn", false)

        if (VpnStatus.isVPNActive()) {
            // Don't do anything if values match
            if (defaultValue != checked) {
                showStealthVpnChangedDialog(context, checked)
            }
        } else {
            view.onChangeStealthVpn(checked)
            sharedPreferences.edit().putBoolean("stealth_vpn", checked).apply()
        }
    }

    /**
     * Saved immediately, with no check for an active VPN and no confirmation.
     */
    fun onKillSwitchChanged(checked: Boolean) {
        sharedPreferences.edit().putBoolean("kill_switch", checked).apply()
    }

    /**
     * The confirmation dialogs write only on the positive button; Cancel has a null listener, so
     * the stored value and the switch states stay as they were.
     */
    private fun showOpenVpnEncryptionChangedDialog(context: Context, encryption: String) {
        AlertDialog.Builder(context)
            .setTitle(R.string.server_change_title)
            .setMessage(R.string.server_change_description)
            .setPositiveButton(R.string.server_change_continue) { _, _ ->
                sharedPreferences.edit().putString("openvpn_encryption", encryption).apply()
                view.finishWithResultOk()

            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Sets the switch before saving and finishing, so the screen shows the confirmed value.
     */
    private fun showIpv6LeakChangedDialog(context: Context, checked: Boolean) {
        AlertDialog.Builder(context)
            .setTitle(R.string.server_change_title)
            .setMessage(R.string.server_change_description)
            .setPositiveButton(R.string.server_change_continue) { _, _ ->
                view.onChangeIpv6LeakSwitch(checked)
                sharedPreferences.edit().putBoolean("ipv6_leak", checked).apply()
                view.finishWithResultOk()

            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Same steps as the IPv6 dialog, applied to the stealth VPN switch and key.
     */
    private fun showStealthVpnChangedDialog(context: Context, checked: Boolean) {
        AlertDialog.Builder(context)
            .setTitle(R.string.server_change_title)
            .setMessage(R.string.server_change_description)
            .setPositiveButton(R.string.server_change_continue) { _, _ ->
                view.onChangeStealthVpn(checked)
                sharedPreferences.edit().putBoolean("stealth_vpn", checked).apply()
                view.finishWithResultOk()

            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Saves the confirmed port and finishes; no switch needs updating for this choice.
     */
    private fun showStealthPortChangedDialog(context: Context, port: String) {
        AlertDialog.Builder(context)
            .setTitle(R.string.server_change_title)
            .setMessage(R.string.server_change_description)
            .setPositiveButton(R.string.server_change_continue) { _, _ ->
                sharedPreferences.edit().putString("stealth_port", port).apply()
                view.finishWithResultOk()

            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Repeats the label-to-protocol-and-port mapping from onVpnProtocolClick, so both copies have
     * to change together when labels change.
     */
    private fun showProtocolChangedDialog(context: Context, protocol: String) {
        AlertDialog.Builder(context)
            .setTitle(R.string.server_change_title)
            .setMessage(R.string.server_change_description)
            .setPositiveButton(R.string.server_change_continue) { _, _ ->

                sharedPreferences.edit().putString(
                    "vpn_protocol",
                    protocol
                ).apply()

                when(protocol) {
                    "OpenVPN(UDP+1194)" -> {
                        protocolController.setCurrentProtocol(Protocol.OPENVPN)
                        settings.setOpenVPNPort(Port.UDP_1194)
                    }
                    "OpenVPN(TCP+443)" -> {
                        protocolController.setCurrentProtocol(Protocol.OPENVPN)
                        settings.setOpenVPNPort(Port.TCP_443)
                    }
                    "WireGuard" -> {
                        protocolController.setCurrentProtocol(Protocol.WIREGUARD)
                        settings.setOpenVPNPort(Port.WG_UDP_58237)
                    }
                    else -> {
                        protocolController.setCurrentProtocol(Protocol.OPENVPN)
                        settings.setOpenVPNPort(Port.UDP_1194)
                    }
                }

                // Called only after the pref, the protocol and the port have all been updated.
                view.finishWithResultOk()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

}
