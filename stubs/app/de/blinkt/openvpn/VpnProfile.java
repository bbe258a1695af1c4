// Stand-in for de.blinkt.openvpn.VpnProfile (library not served here); own code written from the
// callers: the settings that ConfigParser reads from an .ovpn file and the app then adjusts.
package de.blinkt.openvpn;

import de.blinkt.openvpn.core.Connection;

import java.io.Serializable;

public class VpnProfile implements Serializable {
  public String mName;
  public String mUsername;
  public String mPassword;
  /** Lines of the .ovpn that the parser does not read itself, newline-joined. */
  public String mCustomConfigOptions;
  public String mExcludedRoutes;
  public String mCipher;
  /** Whether the server asks for user name and password (auth-user-pass). */
  public boolean mUserPassAuth;
  public Connection[] mConnections = new Connection[0];
}
