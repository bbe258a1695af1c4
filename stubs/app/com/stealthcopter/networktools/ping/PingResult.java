// Stand-in for com.stealthcopter.networktools.ping.PingResult (library not served here); own code:
// the outcome of one try of the stand-in Ping.
package com.stealthcopter.networktools.ping;

public class PingResult {
  private final boolean reachable;
  private final float timeTaken;

  public PingResult(boolean reachable, float timeTaken) {
    this.reachable = reachable;
    this.timeTaken = timeTaken;
  }

  public boolean isReachable() {
    return reachable;
  }

  /** Milliseconds the try took. */
  public float getTimeTaken() {
    return timeTaken;
  }
}
