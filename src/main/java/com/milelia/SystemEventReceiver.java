package com.milelia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.valbelix.sty.constant.PrefConstants;

import app.service.BackgroundWorkService;

/**
 * System events registered at start: a network that comes back retries the failed config tasks
 * (ACTION_NET_CONNECTED); the other events are reported to analytics, a system-dialog close with
 * its reason (home or recent-apps key).
 */
public class SystemEventReceiver extends BroadcastReceiver {

    private static final String ACTION_NET_CONNECTED = "com.skiny.huey.okata.service.action.ACTION_NET_CONNECTED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            if (NetUtils.isNetworkAvailable(context)) {
                BackgroundWorkService.sendAction(context, ACTION_NET_CONNECTED);
            }
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra(PrefConstants.REASON);
            if (reason != null) {
                EventReporter.sendEvent(action, reason);
            }
        } else if (action != null) {
            EventReporter.sendEvent(action);
        }
    }
}
