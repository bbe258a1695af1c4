package com.tallanex.privatevpn.vpn;

import android.content.SharedPreferences;

/**
 * The protocol the VPN connects with, kept in SharedPreferences across starts.
 */
public class ProtocolController {
    private static final String PROTOCOL_KEY = "current_protocol";

    private final SharedPreferences sharedPreferences;
    private Protocol currentProtocol = Protocol.OPENVPN;

    public ProtocolController(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Reads the stored protocol; OpenVPN while none is stored.
     */
    public void init() {
        currentProtocol = Protocol.valueOf(
                sharedPreferences.getString(PROTOCOL_KEY, Protocol.OPENVPN.name()));
    }

    public Protocol getCurrentProtocol() {
        return currentProtocol;
    }

    public void setCurrentProtocol(Protocol protocol) {
        currentProtocol = protocol;
        sharedPreferences.edit().putString(PROTOCOL_KEY, protocol.name()).apply();
    }
}
