package com.peldeno.cc.common.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Local notifications of the app (push pass-through messages), on one channel.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "cc_message";

    private final Context context;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()),
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * A message notification with the app icon that closes when tapped.
     */
    public NotificationCompat.Builder getNotification1(String title, String body) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
    }

    public void notify(int id, NotificationCompat.Builder notification) {
        manager.notify(id, notification.build());
    }

    public void cancelAll() {
        manager.cancelAll();
    }
}
