package com.tallanex.privatevpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.tallanex.privatevpn.main.MainActivity;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * Receives connection state changes from VpnStatus and keeps the latest level in a static field,
 * so other classes can read it without holding this listener.
 */
public class VpnStateListener implements VpnStatus.StateListener {

    public static ConnectionStatus connectionStatus;
    private Context mContext;

    /**
     * Must run before any state update arrives, because mContext is read when a notification is
     * built. The listener stays registered with VpnStatus after this call.
     */
    void init(Context context) {
        mContext = context;
        VpnStatus.addStateListener(this);
    }

    @Override
    public void updateState(String state, String logMessage, int localizedResId, ConnectionStatus level) {
        // Stored on every update, before the notification check, so connectionStatus always holds
        // the most recent level, even when nothing is posted.
        connectionStatus = level;
        // Only a not-connected level that carries the reconnect-failed message posts a
        // notification. Any other disconnect stays silent.
        if (level == ConnectionStatus.LEVEL_NOTCONNECTED && localizedResId == R.string.vpn_reconnecting_failed) {
            showReconnectingFailedNotification();
        }
    }

    @Override
    public void setConnectedVPN(String uuid) {

    }

    private void showNotification(String title, int resId) {
        String content = mContext.getString(resId);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The same string is the channel id here and the notification tag below, so changing one
        // without the other splits them.
        String ANDROID_CHANNEL_ID = "254";
        // Notification channels exist only from Android O on. Calling createNotificationChannel
        // again with an existing id does not change the importance the channel already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MIN;

            NotificationChannel notificationChannel = new NotificationChannel(ANDROID_CHANNEL_ID, "Notification", importance);

            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableLights(true);
            notificationChannel.canShowBadge();
            notificationChannel.setShowBadge(true);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The PendingIntent to launch our activity if the user selects this notification
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext.getApplicationContext(), ANDROID_CHANNEL_ID)
                .setVibrate(new long[]{0, 100})
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setLights(Color.BLUE, 3000, 3000)
                .setContentTitle(title)
                .setOngoing(true)
                .setColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.arrow_back_green_24dp)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(ANDROID_CHANNEL_ID);
        }

        // The tag and id 1 together identify this notification, so a later call replaces it
        // instead of adding another.
        notificationManager.notify(ANDROID_CHANNEL_ID, 1, builder.build());
    }

    private void showReconnectingFailedNotification() {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(mContext, "openvpn_newstat")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(mContext.getString(R.string.app_name))
                        .setContentText(mContext.getString(R.string.vpn_reconnecting_failed))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);

        // The id comes from a fixed string, so repeated failures replace one notification instead
        // of stacking. This class does not create the "openvpn_newstat" channel, and on Android O
        // and later the channel has to exist for the notification to appear.
        notificationManager.notify("openvpn_newstat".hashCode(), builder.build());
    }
}
