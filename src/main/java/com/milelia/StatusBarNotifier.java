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
 * The status-bar notification with the device's memory and storage use; a tap opens the home.
 */
public class StatusBarNotifier {

    static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "status";
    private static StatusBarNotifier instance;
    private final Context context;

    private StatusBarNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StatusBarNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new StatusBarNotifier(context);
        }
        return instance;
    }

    public void show() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        int ram = (int) (MemoryStats.getUsedRam() * 100 / MemoryStats.getTotalRam());
        int storage = (int) MemoryStats.getUsedPercent();
        Intent intent = new Intent(context, CleanMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.status_text, ram, storage))
                .setContentIntent(open)
                .setOngoing(true);
        nm.notify(NOTIFICATION_ID, builder.build());
    }
}
