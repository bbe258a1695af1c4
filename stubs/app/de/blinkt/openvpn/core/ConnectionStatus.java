// Stand-in for de.blinkt.openvpn.core.ConnectionStatus (library not served here); own code: the
// tunnel levels that VpnStatus reports.
package de.blinkt.openvpn.core;

/**
 * Fewer levels than the library's enum, which also has LEVEL_VPNPAUSED and LEVEL_START.
 */
public enum ConnectionStatus {
  LEVEL_CONNECTED,
  LEVEL_CONNECTING_SERVER_REPLIED,
  LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
  LEVEL_NONETWORK,
  LEVEL_NOTCONNECTED,
  LEVEL_AUTH_FAILED
}
