/*
 * Reads storage figures from StatFs and RAM figures from ActivityManager.MemoryInfo, in bytes,
 * querying afresh on every call and keeping no state. The RAM getters use the application context.
 * memoryInfo takes any context and is also used by MemoryUsage.
 */
package com.milelia;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import app.main.MainApplication;

/**
 * The device's storage (StatFs of the data partition) and memory (ActivityManager's memory info)
 * figures, in bytes.
 */
public class MemoryStats {

    private static StatFs dataStats() {
        return new StatFs(Environment.getDataDirectory().getPath());
    }

    public static long getTotalStorage() {
        return dataStats().getTotalBytes();
    }

    public static boolean hasUsedPercent() {
        return getTotalStorage() > 0;
    }

    /** Used share of the data partition, 0 to 100. */
    public static float getUsedPercent() {
        StatFs stats = dataStats();
        // Used bytes are total minus available, scaled to a percent in float: 64 GB total with 16
        // GB available gives 75.0. With a zero total the float division yields NaN instead of
        // throwing, which hasUsedPercent lets callers check first.
        return (stats.getTotalBytes() - stats.getAvailableBytes()) * 100f / stats.getTotalBytes();
    }

    public static long getUsedStorage(Context context) {
        // Measures the file system holding this app's files directory rather than the data
        // directory path used by the other storage methods.
        StatFs stats = new StatFs(context.getFilesDir().getPath());
        return stats.getTotalBytes() - stats.getAvailableBytes();
    }

    static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(info);
        return info;
    }

    public static long getTotalRam() {
        return memoryInfo(MainApplication.getAppContext()).totalMem;
    }

    public static long getUsedRam() {
        ActivityManager.MemoryInfo info = memoryInfo(MainApplication.getAppContext());
        // Used RAM is total minus what the system reports as available: 4 GB total with 1.5 GB
        // available gives 2.5 GB.
        return info.totalMem - info.availMem;
    }

    public static long getTotalMemory() {
        return getTotalRam();
    }
}
