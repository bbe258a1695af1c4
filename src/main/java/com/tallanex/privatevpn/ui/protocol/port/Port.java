/*
 * Settings stores the constant's name and reads it back with valueOf.
 */
package com.tallanex.privatevpn.ui.protocol.port;

/**
 * The port and transport a tunnel connects with, kept by Settings.
 */
public enum Port {
    UDP_1194,
    TCP_443,
    WG_UDP_58237
}
