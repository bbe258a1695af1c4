/*
 * Gives empty no-op bodies to the VpnStateListener callbacks, so a subclass of this open class
 * overrides just the events it needs.
 */
package com.tallanex.privatevpn.vpn.controller

import com.tallanex.privatevpn.ui.connect.ConnectionState

open class DefaultVPNStateListener : VpnStateListener {
    override fun onConnectionStateChanged(state: ConnectionState?) {}
    override fun onCheckSessionState() {}
    override fun onAuthFailed() {}
    override fun onTimerFinish() {}
    override fun onTimeOut() {}
    override fun notifyNoNetworkConnection() {}
    override fun notifyAnotherPortUsedToConnect() {}
    override fun onTimeTick(millisUntilResumed: Long) {}
    override fun onFindingFastestServer() {}
}
