/*
 * Clears all stored log files when logging is turned on; otherwise does nothing.
 */
package com.tallanex.privatevpn.util

fun enableLogging(enableLogging: Boolean) {
    if (enableLogging) FileUtils.clearAllLogs()
}
