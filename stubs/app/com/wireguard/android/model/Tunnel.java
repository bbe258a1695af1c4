// Stand-in for com.wireguard.android.model.Tunnel (library not served here); own code written from
// the callers. The tunnel is a device: this only records the state it is set to and tells its
// listener.
package com.wireguard.android.model;

import com.wireguard.android.config.Config;

public class Tunnel {

  public enum State { DOWN, TOGGLE, UP }

  public interface OnStateChangedListener {
    void onStateChanged(State newState);
  }

  private volatile Config config;
  private volatile State state;
  private volatile OnStateChangedListener listener;

  /**
   * The name is dropped; the library's Tunnel keeps it for getName.
   */
  public Tunnel(String name, Config config, State state) {
    this.config = config;
    this.state = state;
  }

  public Config getConfig() {
    return config;
  }

  public void setConfig(Config config) {
    this.config = config;
  }

  public State getState() {
    return state;
  }

  public void setState(State state) {
    this.state = state;
    OnStateChangedListener current = listener;
    if (current != null) {
      current.onStateChanged(state);
    }
  }

  public void setListener(OnStateChangedListener listener) {
    this.listener = listener;
  }
}
