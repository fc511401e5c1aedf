package com.milelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.notice.intercept.service.NotificationInterceptService;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;

/**
 * Gate of the notification cleaner: it needs notification-listener access, then clears what the
 * listener stored and opens the screen it is given.
 */
public class PopGate {

    private static boolean regionLimited;
    private static PopGateCallback callback;

    public static void init(Context context, boolean limited) {
        regionLimited = limited;
    }

    public static void setCallback(PopGateCallback popGateCallback) {
        callback = popGateCallback;
    }

    /** The cleaner is offered outside limited regions. */
    public static boolean isEnabled(Context context) {
        return !regionLimited;
    }

    public static boolean hasPermission(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static void requestPermission(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /**
     * Clears the stored notifications and opens className; false, with nothing done, while access
     * is missing.
     */
    public static boolean openCleaner(Context context, Constant.ProcessKey.ProcessTypeFromSource source, String className) {
        if (!hasPermission(context)) {
            return false;
        }
        NotificationInterceptService.clearStored();
        Intent intent = new Intent().setClassName(context, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, source);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.NOTIFY);
        context.startActivity(intent);
        return true;
    }
}
