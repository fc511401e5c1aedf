// Stand-in for the notification-intercept library's record of one posted notification.
package com.notice.intercept.mvp.model.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class HistoryBean {

    private final String key;
    private final String packageName;
    private final long postTime;

    public HistoryBean(String key, String packageName, long postTime) {
        this.key = key;
        this.packageName = packageName;
        this.postTime = postTime;
    }

    public String getKey() {
        return key;
    }

    public long getPostTime() {
        return postTime;
    }

    public String getName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public Drawable getDrawable(Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return context.getPackageManager().getDefaultActivityIcon();
        }
    }
}
