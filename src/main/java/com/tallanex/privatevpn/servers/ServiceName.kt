/*
 * Fixed labels for two service filters; other code compares and stores their text values.
 */
package com.tallanex.privatevpn.servers

enum class ServiceName(val text: String) {
    ALL_SERVERS("All Servers"),
    DEDICATED_IP("Dedicated IP/Torrent");

}
