package com.google.android.gms.cl.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.google.android.gms.cl.data.process.ProcessInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the clean engine's CPU manager: lists the running app processes of other apps with
 * their share of the CPU time since boot (from /proc where readable) and their memory.
 */
public class CPUManager {

    public static List<ProcessInfo> getCpuUsage(Context context) {
        PackageManager pm = context.getPackageManager();
        Map<Integer, ProcessInfo> found = new LinkedHashMap<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = am == null ? null : am.getRunningAppProcesses();
        if (running != null) {
            for (ActivityManager.RunningAppProcessInfo info : running) {
                String pkg = info.pkgList != null && info.pkgList.length > 0 ? info.pkgList[0] : packageOf(info.processName);
                if (pkg.equals(context.getPackageName())) continue;
                found.put(info.pid, new ProcessInfo(info.pid, info.processName, pkg));
            }
        }
        File[] dirs = new File("/proc").listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (!dir.getName().matches("\\d+")) continue;
                int pid = Integer.parseInt(dir.getName());
                if (found.containsKey(pid)) continue;
                String name = read(new File(dir, "cmdline"));
                if (name == null) continue;
                int end = name.indexOf('\0');
                name = (end >= 0 ? name.substring(0, end) : name).trim();
                String pkg = packageOf(name);
                if (pkg.isEmpty() || pkg.equals(context.getPackageName()) || !isInstalled(pm, pkg)) continue;
                found.put(pid, new ProcessInfo(pid, name, pkg));
            }
        }
        long total = totalTicks();
        List<ProcessInfo> list = new ArrayList<>(found.values());
        for (ProcessInfo info : list) {
            long ticks = processTicks(info.getPid());
            info.setCpuPercent(total > 0 && ticks > 0 ? ticks * 100f / total : 0f);
            info.setMemory(memoryOf(am, info.getPid()));
        }
        Collections.sort(list, new Comparator<ProcessInfo>() {
            @Override
            public int compare(ProcessInfo a, ProcessInfo b) {
                return Float.compare(b.getCpuPercent(), a.getCpuPercent());
            }
        });
        return list;
    }

    private static String packageOf(String processName) {
        if (processName == null) return "";
        int colon = processName.indexOf(':');
        return colon >= 0 ? processName.substring(0, colon) : processName;
    }

    private static boolean isInstalled(PackageManager pm, String pkg) {
        try {
            pm.getApplicationInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Sum of all CPU ticks since boot (first line of /proc/stat). */
    private static long totalTicks() {
        String stat = read(new File("/proc/stat"));
        if (stat == null) return 0;
        String[] parts = stat.split("\n")[0].trim().split("\\s+");
        long sum = 0;
        for (int i = 1; i < parts.length; i++) {
            try {
                sum += Long.parseLong(parts[i]);
            } catch (NumberFormatException ignored) {
            }
        }
        return sum;
    }

    /** utime + stime of the process, fields 14 and 15 of /proc/PID/stat. */
    private static long processTicks(int pid) {
        String stat = read(new File("/proc/" + pid + "/stat"));
        if (stat == null || stat.lastIndexOf(')') < 0) return 0;
        String[] parts = stat.substring(stat.lastIndexOf(')') + 2).trim().split("\\s+");
        try {
            return Long.parseLong(parts[11]) + Long.parseLong(parts[12]);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long memoryOf(ActivityManager am, int pid) {
        try {
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
            if (infos != null && infos.length > 0 && infos[0] != null && infos[0].getTotalPss() > 0) {
                return infos[0].getTotalPss() * 1024L;
            }
        } catch (RuntimeException ignored) {
        }
        String status = read(new File("/proc/" + pid + "/status"));
        if (status != null) {
            for (String line : status.split("\n")) {
                if (line.startsWith("VmRSS:")) {
                    try {
                        return Long.parseLong(line.replaceAll("\\D", "")) * 1024L;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return 0;
    }

    static String read(File file) {
        if (!file.canRead()) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
