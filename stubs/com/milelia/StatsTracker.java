// Stand-in for the analytics tracker: hands each event to the IStatics the app gave it, or logs it.
package com.milelia;

import android.content.Context;
import android.util.Log;

import com.common.lib.analyse.IStatics;

public class StatsTracker {
    private static final String TAG = "StatsTracker";
    private static StatsTracker instance;
    private IStatics statics;

    public static synchronized StatsTracker getInstance() {
        if (instance == null) {
            instance = new StatsTracker();
        }
        return instance;
    }

    public void init(Context context, IStatics statics) {
        this.statics = statics;
    }

    public void track(String category, String action) {
        trackEvent(category, action);
    }

    public void trackEvent(String event) {
        if (statics != null) {
            statics.onEvent(event);
        } else {
            Log.d(TAG, event);
        }
    }

    public void trackEvent(String event, String value) {
        if (statics != null) {
            statics.onEvent(event, value);
        } else {
            Log.d(TAG, event + " " + value);
        }
    }

    public void trackEvent(String event, int value) {
        trackEvent(event, String.valueOf(value));
    }

    public void trackValue(String key, String value) {
        trackEvent(key, value);
    }

    public void trackPage(String page) {
        if (statics != null) {
            statics.onPageStart(page);
        } else {
            Log.d(TAG, "page " + page);
        }
    }
}
