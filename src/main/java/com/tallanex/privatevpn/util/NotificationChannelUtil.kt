/*
 * Registers the app's three notification channels, for the VPN service, the kill switch and the
 * Wi-Fi watcher, all at low importance so they post without sound. Call createNotificationChannels
 * before posting to any of these ids, since Android does not show a notification whose channel is
 * not registered.
 */
package com.tallanex.privatevpn.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.vpn.ServiceConstants

class NotificationChannelUtil(private val context: Context) : ServiceConstants {

    fun createNotificationChannels() {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val serviceChannel = NotificationChannel(
            "com.tallanex.privatevpn.VPN_CHANNEL",
            context.getString(R.string.notification_channel_name),
            NotificationManager.IMPORTANCE_LOW
        )

        // If a channel id already exists, this call only updates its name, so a user's change to
        // its importance survives repeated calls.
        notificationManager.createNotificationChannel(serviceChannel)

        val killSwitchChannel = NotificationChannel(
            "com.tallanex.privatevpn.KILL_SWITCH_CHANNEL",
            context.getString(R.string.notification_kill_switch_channel),
            NotificationManager.IMPORTANCE_LOW
        )

        notificationManager.createNotificationChannel(killSwitchChannel)

        val wifiWatcherChannel = NotificationChannel(
            "com.tallanex.privatevpn.WIFI_WATCHER_CHANNEL",
            context.getString(R.string.notification_wifi_watcher_channel),
            NotificationManager.IMPORTANCE_LOW
        )

        notificationManager.createNotificationChannel(wifiWatcherChannel)

    }
}
