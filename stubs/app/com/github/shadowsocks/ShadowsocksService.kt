// Stand-in for com.github.shadowsocks's service (library not served here); own code written from the
// callers. The proxy is a device: this only keeps the current profile and whether it was started.
package com.github.shadowsocks

import android.content.Context
import kotlin.reflect.KClass

object ShadowsocksService {
    private var profile: Profile? = null

    val currentProfile: Profile?
        get() = profile

    @Volatile
    var isRunning: Boolean = false
        private set

    fun init(context: Context, activityClass: KClass<*>) {
    }

    fun startService() {
        isRunning = true
    }

    fun stopService() {
        isRunning = false
    }

    fun setCurrentProfile(profile: Profile) {
        this.profile = profile
    }
}
