package com.milelia;

import android.content.Context;

/**
 * The home's status-bar notification: the app's one persistent notification (ResidentNotification,
 * id 256), shown only while PushManager.isPersistNotifyEnabled and cancelled by
 * PushManager.cancelPersistNotification.
 */
public class StatusBarNotifier {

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
        ResidentNotification.show(context, false);
    }
}
