// Stand-in for de.blinkt.openvpn.core.VpnStatus (library not served here); own code written from
// the callers: remembers the last tunnel level and tells every registered listener, synchronously.
package de.blinkt.openvpn.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

  public interface StateListener {
    void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

    void setConnectedVPN(String uuid);
  }

  private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();
  private static volatile ConnectionStatus lastLevel;

  public static void addStateListener(StateListener listener) {
    // A listener already present is added again and is told nothing now; the library skips
    // duplicates and sends a newly added listener the last state.
    listeners.add(listener);
  }

  public static void removeStateListener(StateListener listener) {
    listeners.remove(listener);
  }

  public static void updateStateString(String state, String msg, int resId, ConnectionStatus level) {
    lastLevel = level;
    for (StateListener listener : listeners) {
      listener.updateState(state, msg, resId, level);
    }
  }

  public static boolean isVPNActive() {
    ConnectionStatus level = lastLevel;
    return level != null
        && level != ConnectionStatus.LEVEL_NOTCONNECTED
        && level != ConnectionStatus.LEVEL_AUTH_FAILED
        && level != ConnectionStatus.LEVEL_NONETWORK;
  }
}
