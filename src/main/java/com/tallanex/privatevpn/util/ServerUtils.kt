package com.tallanex.privatevpn.util

import android.content.SharedPreferences
import com.tallanex.privatevpn.servers.ServiceName

/**
 * Handles following invalid configurations:
 * 1. server type is Dedicated IP && stealth is true
 * 2. server type is Dedicated IP && VPN protocol is not OpenVPN UDP
 *
 * @param sharedPreferences used to read the stealth/protocol config
 * @return null in case valid configuration or not Dedicated IP
 */
fun isDedicatedIpAndNotCorrectConfiguration(
    serviceName: String?,
    sharedPreferences: SharedPreferences
): IncorrectConfiguration? {
    // A null serviceName also returns null.
    if (serviceName != ServiceName.DEDICATED_IP.text) return null

    // A missing protocol counts as OpenVPN(UDP+1194), the only protocol allowed for Dedicated IP.
    val protocol = sharedPreferences.getString("vpn_protocol", "OpenVPN(UDP+1194)")
    val isStealthVpn = sharedPreferences.getBoolean("stealth_vpn", false)

    // Stealth is checked first, so when both are wrong only dedicatedIpCannotBeStealth is
    // reported.
    if (isStealthVpn) {
        return IncorrectConfiguration(dedicatedIpCannotBeStealth = true)
    } else if (protocol != "OpenVPN(UDP+1194)") {
        return IncorrectConfiguration(dedicatedIpCannotBeVPN = true)
    }
    return null
}
