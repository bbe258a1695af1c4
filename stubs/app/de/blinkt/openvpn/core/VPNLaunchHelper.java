// Stand-in for de.blinkt.openvpn.core.VPNLaunchHelper (library not served here); own code. The
// tunnel is a device, so this only keeps the profile it is asked to start and reports the states a
// tunnel would pass through to VpnStatus's listeners.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper {

  private static volatile VpnProfile startedProfile;

  public static void startOpenVpn(VpnProfile profile, Context context) {
    startedProfile = profile;
    // Both states reach listeners at once, on the caller's thread; the library starts a service
    // and reports as the tunnel connects.
    VpnStatus.updateStateString("CONNECTING", "Connecting", 0,
        ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
    VpnStatus.updateStateString("CONNECTED", "Connected", 0, ConnectionStatus.LEVEL_CONNECTED);
  }

  public static void stopOpenVpn() {
    VpnStatus.updateStateString("NOPROCESS", "Not connected", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
  }

  /** The profile last given to startOpenVpn (null before any). */
  public static VpnProfile getStartedProfile() {
    return startedProfile;
  }
}
