/*
 * Declares the callbacks one object implements to follow the tunnel: state changes, session
 * checks, auth failure, timer ticks and ends, timeouts, lost network, port changes and the
 * fastest-server search.
 */
package com.tallanex.privatevpn.vpn.controller

import com.tallanex.privatevpn.ui.connect.ConnectionState

/**
 * Told by GlobalBehaviorController about the tunnel. A null state is one that maps to none of
 * the ConnectionState values.
 */
interface VpnStateListener {
    fun onConnectionStateChanged(state: ConnectionState?)
    fun onCheckSessionState()
    fun onAuthFailed()
    fun onTimerFinish()
    fun onTimeOut()
    fun notifyNoNetworkConnection()
    fun notifyAnotherPortUsedToConnect()
    fun onTimeTick(millisUntilResumed: Long)
    fun onFindingFastestServer()
}
