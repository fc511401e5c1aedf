/*
 * scheduleDefault sets an inexact repeating elapsed-time alarm that broadcasts ACTION_CHECK to
 * PushAlarmReceiver, first after about fifteen minutes and then hourly. check asks PushManager to
 * drop expired pushes and builds fresh items with createItems. It queues those whose cloud
 * settings exist and are enabled, then starts the queue. createItems ties each item to its push
 * type's settings from CloudConfig and lets a non-empty configured text replace the description.
 */
package com.milelia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.cm.clnlib.push.PushConstants;
import com.skiny.huey.okata.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The periodic push check: an inexact repeating alarm fires PushAlarmReceiver, which runs check.
 */
public class AlarmScheduler {

    public static void scheduleDefault(Context context) {
        Intent intent = new Intent(context, PushAlarmReceiver.class).setAction(PushAlarmReceiver.ACTION_CHECK);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
        // calling scheduleDefault again replaces the earlier alarm instead of adding a second one.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so a check that falls due during sleep is
        // delivered on the next wake; being inexact, each hourly firing may also be shifted by the
        // system.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_HOUR, operation);
    }

    /**
     * Dismisses expired pushes, queues each item the push config enables and starts the queue.
     */
    static void check(Context context) {
        PushManager manager = PushManager.getInstance(context);
        manager.dismissExpired();
        // Items are rebuilt on every check, decoding bitmaps and reading strings anew rather than
        // reusing earlier objects.
        for (PushItem item : createItems(context)) {
            // An item with no settings for its type is skipped just like a disabled one.
            if (item.settings != null && item.settings.getEnabled()) {
                manager.queuedPushes.add(item);
            }
        }
        // start runs after the queue is filled, so it sees every item added in this pass.
        manager.start();
    }

    static List<PushItem> createItems(Context context) {
        List<PushItem> items = new ArrayList<>();
        // The launcher icon is decoded once and shared by every item except the CPU one, which
        // gets its own picture.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // Each item takes a title, a description, its title repeated, an image, a numeric id and
        // its type's settings; the ids 101 to 106 and 113 differ per item.
        items.add(new CpuCoolPush(text(context, R.string.push_cpu_title), text(context, R.string.push_cpu_desc),
                text(context, R.string.push_cpu_title),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.cpu_cool_push), 101,
                settings(context, PushConstants.PushType.CPU_COOL)));
        items.add(new RescanIntentPush(text(context, R.string.push_scan_title), text(context, R.string.push_scan_desc),
                text(context, R.string.push_scan_title), logo, 102, settings(context, PushConstants.PushType.RESCAN_INTENT)));
        items.add(new RescanAltPush(text(context, R.string.push_rescan_title), text(context, R.string.push_scan_desc),
                text(context, R.string.push_rescan_title), logo, 103, settings(context, PushConstants.PushType.RESCAN_ALT)));
        items.add(new ScanResultPush(text(context, R.string.push_result_title), text(context, R.string.push_result_desc),
                text(context, R.string.push_result_title), logo, 104, settings(context, PushConstants.PushType.SCAN_RESULT)));
        items.add(new FeaturePush(text(context, R.string.push_feature_title), text(context, R.string.push_feature_desc),
                text(context, R.string.push_feature_title), logo, 105, settings(context, PushConstants.PushType.FEATURE)));
        items.add(new LocalActivityPush(text(context, R.string.push_local_title), text(context, R.string.push_local_desc),
                text(context, R.string.push_local_title), logo, 106, settings(context, PushConstants.PushType.LOCAL_ACTIVITY)));
        items.add(new AppLockPush(text(context, R.string.push_lock_title), text(context, R.string.push_lock_desc),
                text(context, R.string.push_lock_title), logo, 113, settings(context, PushConstants.PushType.APP_LOCK)));
        for (PushItem item : items) {
            // An item keeps its string-resource description unless settings exist, report text and
            // that text is non-empty; an empty configured string leaves the resource text in
            // place.
            if (item.settings != null && item.settings.hasText() && item.settings.getText().length() > 0) {
                item.desc = item.settings.getText();
            }
        }
        return items;
    }

    private static String text(Context context, int res) {
        return context.getString(res);
    }

    private static PushSettings settings(Context context, String pushType) {
        return CloudConfig.getInstance(context).getPushConfigBean().getSettings(pushType);
    }
}
