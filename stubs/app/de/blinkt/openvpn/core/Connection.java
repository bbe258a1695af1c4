// Stand-in for de.blinkt.openvpn.core.Connection (library not served here); own code written from
// the callers: one server of a VpnProfile.
package de.blinkt.openvpn.core;

import java.io.Serializable;

public class Connection implements Serializable {
  public enum ProxyType { NONE, SOCKS5 }

  public String mServerName;
  public String mServerPort = "1194";
  public boolean mUseUdp = true;
  public ProxyType mProxyType = ProxyType.NONE;
  public String mProxyName;
  public String mProxyPort;
}
