package com.milelia;

import android.app.ActivityManager;
import android.content.Context;

import com.google.android.gms.cl.data.process.ProcessInfo;
import com.google.android.gms.cl.manager.AppManager;
import com.google.android.gms.cl.manager.CPUManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * RAM figures and the running apps that a boost may stop.
 */
public class MemoryUsage {

    public static long getAvailableMemory(Context context) {
        return MemoryStats.memoryInfo(context).availMem;
    }

    /** Percent of RAM in use. */
    public static int getUsedPercent(Context context) {
        ActivityManager.MemoryInfo info = MemoryStats.memoryInfo(context);
        return info.totalMem <= 0 ? 0 : (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    /** Running apps that are neither system apps nor this one, one entry a package, memory summed. */
    public static List<ProcessInfo> getRunningApps(Context context) {
        Map<String, ProcessInfo> apps = new LinkedHashMap<>();
        for (ProcessInfo info : CPUManager.getCpuUsage(context)) {
            String pkg = info.getProcess_PackgeName();
            if (pkg.equals(context.getPackageName()) || AppManager.isSystemApp(pkg)) continue;
            ProcessInfo app = apps.get(pkg);
            if (app == null) {
                apps.put(pkg, info);
            } else {
                app.setMemory(app.getMemory() + info.getMemory());
                app.setCpuPercent(app.getCpuPercent() + info.getCpuPercent());
            }
        }
        return new ArrayList<>(apps.values());
    }
}
