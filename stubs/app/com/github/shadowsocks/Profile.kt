// Stand-in for com.github.shadowsocks.Profile (library not served here); own code written from the
// callers: the proxy server settings.
package com.github.shadowsocks

class Profile {
    var host: String? = null
    var remotePort: Int = 0
    var password: String? = null
    var method: String? = null
}
