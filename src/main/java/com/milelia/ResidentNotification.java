package com.milelia;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.skiny.huey.okata.R;

import clean.home.CleanMainActivity;

/**
 * The persistent notification (id 256) that opens the home screen, shown while
 * PushManager.isPersistNotifyEnabled.
 */
public class ResidentNotification {
    public static final int NOTIFICATION_ID = 256;
    private static final String CHANNEL_ID = "resident";

    /**
     * alert false posts it silently (only the first post may alert).
     */
    public static void show(Context context, boolean alert) {
        if (!PushManager.isPersistNotifyEnabled(context)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.resident_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, CleanMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.resident_text))
                .setOngoing(true)
                .setOnlyAlertOnce(!alert)
                .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
