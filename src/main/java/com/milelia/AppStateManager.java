/*
 * init builds the single instance around the application context, creating a TaskDispatcher and a
 * ResourceUpdater that callers reach through the getters. refresh passes on to the resource
 * updater. getInstance returns null until init has run. The two queries ask ActivityManager about
 * this process's importance and about overall memory use.
 */
package com.milelia;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * App-wide state: the config task dispatcher, the resource updater, the process's importance and
 * the memory load.
 */
public class AppStateManager {

    private static AppStateManager instance;

    private final Context context;
    private final TaskDispatcher helper;
    private final ResourceUpdater resourceUpdater;

    private AppStateManager(Context context) {
        this.context = context;
        helper = new TaskDispatcher(context);
        resourceUpdater = new ResourceUpdater(context);
    }

    public static synchronized void init(Context context) {
        // Each call replaces the instance with a new dispatcher and updater; callers still holding
        // the old ones keep them.
        instance = new AppStateManager(context.getApplicationContext());
    }

    public static AppStateManager getInstance() {
        return instance;
    }

    public void refresh() {
        resourceUpdater.refresh();
    }

    public TaskDispatcher getHelper() {
        return helper;
    }

    public ResourceUpdater getResourceUpdater() {
        return resourceUpdater;
    }

    /** True when the system ranks this process below the foreground. */
    public boolean isInBackground() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == android.os.Process.myPid()) {
                    // Larger importance values mean less important, so anything past
                    // IMPORTANCE_FOREGROUND, such as visible or service, counts as background.
                    return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // When the process is not found or the list is unavailable, it is treated as background.
        return true;
    }

    /** Percent of RAM in use; 0 when the system does not tell. */
    public float getProgress() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am == null) {
            return 0;
        }
        am.getMemoryInfo(info);
        // Truncated to a whole percent before returning as float: 4 GB total with 1 GB available
        // gives 75.
        return info.totalMem > 0 ? (int) ((info.totalMem - info.availMem) * 100f / info.totalMem) : 0;
    }
}
