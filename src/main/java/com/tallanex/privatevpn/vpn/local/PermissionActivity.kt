/*
 * Runs the system VPN consent step and sends both outcomes down one path. Whether consent was
 * already held or has just been granted, onActivityResult decides what happens next: it asks
 * GlobalBehaviorController to connect only on RESULT_OK, and it finishes the activity in every
 * case.
 */
package com.tallanex.privatevpn.vpn.local

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import org.koin.android.ext.android.inject

/**
 * Opened on boot: gets the VPN permission, connects with the stored protocol and closes.
 */
class PermissionActivity : Activity() {

    companion object {
        /**
         * onActivityResult never compares the request code, so only the result code decides
         * whether a connect starts.
         */
        private const val VPN_PREPARE = 10002
    }

    private val globalBehaviorController: GlobalBehaviorController by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null intent means the permission is already granted.
        val intent = VpnService.prepare(this)
        if (intent == null) {
            // Calling the result handler directly sends the already-granted case through the same
            // connect-and-finish path as a fresh grant.
            onActivityResult(VPN_PREPARE, RESULT_OK, null)
        } else {
            startActivityForResult(intent, VPN_PREPARE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The controller connects with the stored protocol: WireGuard or the stored OpenVPN profile.
        if (resultCode == RESULT_OK) {
            globalBehaviorController.onServerUpdated(true)
        }
        finish()
    }
}
