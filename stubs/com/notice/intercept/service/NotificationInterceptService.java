// Stand-in for the notification-intercept library's listener: stores each clearable notification
// other apps post in HistoryStore, and removes the stored ones from the status bar on a clean.
package com.notice.intercept.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.milelia.HistoryStore;
import com.notice.intercept.mvp.model.data.HistoryBean;

import java.util.List;

public class NotificationInterceptService extends NotificationListenerService {

    private static NotificationInterceptService connected;

    @Override
    public void onListenerConnected() {
        connected = this;
    }

    @Override
    public void onListenerDisconnected() {
        connected = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn.isClearable() && !sbn.getPackageName().equals(getPackageName())) {
            HistoryStore.getInstance().add(new HistoryBean(sbn.getKey(), sbn.getPackageName(), sbn.getPostTime()));
        }
    }

    /** Empties the store; the stored notifications leave the status bar while the listener is bound. */
    public static int clearStored() {
        List<HistoryBean> cleared = HistoryStore.getInstance().clear();
        NotificationInterceptService service = connected;
        if (service != null) {
            for (HistoryBean bean : cleared) {
                service.cancelNotification(bean.getKey());
            }
        }
        return cleared.size();
    }
}
