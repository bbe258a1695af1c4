// Stand-in for com.wireguard.android.backend.GoBackend (library not served here); own code. The
// app only creates one; the tunnel itself is a device, see model.Tunnel.
package com.wireguard.android.backend;

import android.content.Context;
import android.content.SharedPreferences;

public class GoBackend {
  /**
   * Both arguments are ignored; the library's constructor loads the native Go backend.
   */
  public GoBackend(Context context, SharedPreferences preferences) {
  }
}
