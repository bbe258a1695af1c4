// Stand-in for com.stealthcopter.networktools.ping.PingStats (library not served here); own code:
// what the stand-in Ping hands to onFinished once all tries are done. No caller reads from it.
package com.stealthcopter.networktools.ping;

/**
 * Empty, while the library's PingStats reports loss and times.
 */
public class PingStats {
}
