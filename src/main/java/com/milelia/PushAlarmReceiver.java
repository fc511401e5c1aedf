package com.milelia;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the periodic push check of AlarmScheduler and the dismissal of a posted push.
 */
public class PushAlarmReceiver extends BroadcastReceiver {
    static final String ACTION_CHECK = "com.skiny.huey.okata.action.PUSH_CHECK";
    static final String ACTION_DISMISS = "com.skiny.huey.okata.action.PUSH_DISMISS";
    static final String EXTRA_ID = "push_id";
    static final String EXTRA_KEY = "push_key";

    static PendingIntent dismissIntent(Context context, int pushId, String key) {
        Intent intent = new Intent(context, PushAlarmReceiver.class).setAction(ACTION_DISMISS)
                .putExtra(EXTRA_ID, pushId).putExtra(EXTRA_KEY, key);
        return PendingIntent.getBroadcast(context, pushId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_CHECK.equals(intent.getAction())) {
            AlarmScheduler.check(context);
        } else if (ACTION_DISMISS.equals(intent.getAction())) {
            PushManager manager = PushManager.getInstance(context);
            manager.dismissPush(intent.getIntExtra(EXTRA_ID, 0));
            String key = intent.getStringExtra(EXTRA_KEY);
            if (key != null) {
                manager.notifyDismiss(key);
            }
        }
    }
}
