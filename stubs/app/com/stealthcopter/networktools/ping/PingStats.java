// Stand-in for com.stealthcopter.networktools.ping.PingStats (library not served here); own code:
// the totals of all tries of the stand-in Ping.
package com.stealthcopter.networktools.ping;

public class PingStats {
  private final int noPings;
  private final int packetsLost;
  private final float averageTimeTaken;

  public PingStats(int noPings, int packetsLost, float averageTimeTaken) {
    this.noPings = noPings;
    this.packetsLost = packetsLost;
    this.averageTimeTaken = averageTimeTaken;
  }

  public int getNoPings() {
    return noPings;
  }

  public int getPacketsLost() {
    return packetsLost;
  }

  /** Milliseconds, over the tries that were answered (0 if none was). */
  public float getAverageTimeTaken() {
    return averageTimeTaken;
  }
}
