/*
 * Names the two tunnel protocols the app can connect with.
 */
package com.tallanex.privatevpn.vpn;

public enum Protocol {
    OPENVPN,
    WIREGUARD
}
