package com.milelia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.skiny.huey.okata.R;

/**
 * A push that PushManager queues and posts as a notification with pushId as its id.
 */
public abstract class PushItem {
    static final String CHANNEL_ID = "push";

    public String mainTitle;
    public String desc;
    public String title;
    public Bitmap icon;
    public int pushId;
    public PushSettings settings;

    public PushItem() {
    }

    public PushItem(String mainTitle, String desc, String title, Bitmap icon, int notificationId, PushSettings entity) {
        this.mainTitle = mainTitle;
        this.desc = desc;
        this.title = title;
        this.icon = icon;
        this.pushId = notificationId;
        this.settings = entity;
    }

    public abstract Intent createIntent(Context context);

    public abstract String getPushType();

    public abstract String getPushTag();

    public boolean isEnabled() {
        return settings != null && settings.getEnabled();
    }

    /**
     * Enabled, with settings whose display type is above 0, and today's count under the limit.
     */
    protected boolean canShow(Context context) {
        return isEnabled() && settings != null && settings.getDisplayType() > 0
                && PushManager.getInstance(context).getDailyCount(context)
                < CloudConfig.getInstance(context).getPushConfigBean().globRule.getDailyLimit();
    }

    /**
     * Posts the notification: a tap opens createIntent, a swipe reports the dismissal.
     */
    public void post(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(icon)
                .setTicker(mainTitle)
                .setContentTitle(title)
                .setContentText(desc)
                .setAutoCancel(true)
                .setDeleteIntent(PushAlarmReceiver.dismissIntent(context, pushId, getPushTag()));
        Intent intent = createIntent(context);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, pushId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        Notification notification = builder.build();
        manager.notify(pushId, notification);
        PushManager.getInstance(context).putNotificationId(getPushTag(), pushId);
    }
}
