/*
 * Four states; only CONNECTED starts the connection timer.
 */
package com.tallanex.privatevpn.ui.connect;

/**
 * The connection states the screens show, mapped from the tunnels' own states by
 * GlobalBehaviorController.
 */
public enum ConnectionState {
    CONNECTED,
    CONNECTING,
    DISCONNECTING,
    NOT_CONNECTED
}
