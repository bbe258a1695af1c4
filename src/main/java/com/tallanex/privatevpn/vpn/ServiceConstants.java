package com.tallanex.privatevpn.vpn;

/**
 * Constants shared by the VPN service side of the app, for VPNApplication and
 * NotificationChannelUtil, which implement it. It declares none.
 */
public interface ServiceConstants {
}
