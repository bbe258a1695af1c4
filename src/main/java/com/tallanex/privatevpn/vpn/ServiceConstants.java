package com.tallanex.privatevpn.vpn;

/**
 * Constants shared by the VPN service side of the app. Nothing reads one yet.
 */
public interface ServiceConstants {
}
