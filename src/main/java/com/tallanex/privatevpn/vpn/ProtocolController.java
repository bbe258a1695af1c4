/*
 * Keeps the chosen tunnel protocol in a field that starts as OPENVPN and stays so until init()
 * reads the stored preference. setCurrentProtocol changes only the field, not the stored value, so
 * a later init() call replaces whatever it set.
 */
package com.tallanex.privatevpn.vpn;

import android.content.SharedPreferences;

/**
 * The protocol the VPN connects with, kept in memory. init() works it out from the "vpn_protocol"
 * preference that the settings and the main screen write.
 */
public class ProtocolController {

    private final SharedPreferences sharedPreferences;
    private Protocol currentProtocol = Protocol.OPENVPN;

    public ProtocolController(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * "WireGuard" is WIREGUARD; anything else, or nothing stored, is OPENVPN.
     */
    public void init() {
        // The match is exact and case-sensitive, so a stored "wireguard" gives OPENVPN.
        currentProtocol = "WireGuard".equals(sharedPreferences.getString("vpn_protocol", null))
                ? Protocol.WIREGUARD : Protocol.OPENVPN;
    }

    public Protocol getCurrentProtocol() {
        return currentProtocol;
    }

    public void setCurrentProtocol(Protocol protocol) {
        currentProtocol = protocol;
    }
}
