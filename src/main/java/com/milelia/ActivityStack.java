/*
 * As activity lifecycle callbacks, adds each created activity to a list and removes it when it is
 * destroyed. Only these two callbacks do anything. finishAll finishes the activities still open
 * and empties the list. getInstance lazily creates the single shared instance under a lock.
 */
package com.milelia;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities, so that exiting can finish them all.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void finishAll() {
        // Iterates over a copy because finishing can lead to onActivityDestroyed removing entries
        // from the live list during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared at once; destroy callbacks that arrive later find nothing to remove,
        // which List.remove tolerates.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
