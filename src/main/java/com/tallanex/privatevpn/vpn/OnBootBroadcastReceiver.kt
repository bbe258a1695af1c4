/*
 * Reacts to a broadcast by reading the start-on-boot setting and opening PermissionActivity in a
 * new task only when that setting is enabled; otherwise it only logs.
 */
package com.tallanex.privatevpn.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tallanex.privatevpn.prefs.Settings
import com.tallanex.privatevpn.vpn.local.PermissionActivity
import org.koin.core.context.GlobalContext
import org.slf4j.LoggerFactory

class OnBootBroadcastReceiver : BroadcastReceiver() {
    companion object {
        private val LOGGER = LoggerFactory.getLogger(GlobalBehaviorController::class.java)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val isStartOnBootEnabled = GlobalContext.get().get<Settings>().isStartOnBootEnabled
        LOGGER.info("onReceive: isStartOnBootEnabled = $isStartOnBootEnabled")
        if (isStartOnBootEnabled) {
            Intent(context, PermissionActivity::class.java).also { intent ->
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
