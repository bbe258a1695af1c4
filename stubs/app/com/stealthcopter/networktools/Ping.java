// Stand-in for com.stealthcopter.networktools.Ping (the library is not served here); own code written
// from the callers. Each try asks InetAddress.isReachable whether the address answers within the
// timeout and reports the time it took, on a background thread.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import java.net.InetAddress;

public class Ping {

  public interface PingListener {
    void onResult(PingResult pingResult);

    void onFinished(PingStats pingStats);

    void onError(Exception e);
  }

  private final String address;
  private int timeOutMillis = 1000;
  private int times = 1;

  private Ping(String address) {
    this.address = address;
  }

  public static Ping onAddress(String address) {
    return new Ping(address);
  }

  public Ping setTimeOutMillis(int timeOutMillis) {
    this.timeOutMillis = timeOutMillis;
    return this;
  }

  public Ping setTimes(int times) {
    this.times = times;
    return this;
  }

  public void doPing(final PingListener listener) {
    new Thread(() -> {
      try {
        InetAddress inetAddress = InetAddress.getByName(address);
        for (int i = 0; i < times; i++) {
          long start = System.nanoTime();
          // Only isReachable is tried; the library first runs the system ping command and uses
          // isReachable when that fails.
          boolean reachable = inetAddress.isReachable(timeOutMillis);
          float timeTaken = (System.nanoTime() - start) / 1e6f;
          listener.onResult(new PingResult(reachable, timeTaken));
        }
        listener.onFinished(new PingStats());
      } catch (Exception e) {
        listener.onError(e);
      }
    }).start();
  }
}
