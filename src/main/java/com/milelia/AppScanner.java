/*
 * Covers two jobs: battery estimates and a scan for running user apps. getBatteryInfo builds a
 * BatteryInfo from the battery broadcast and, on Lollipop and later, from BatteryManager's charge
 * counter and current, falling back to defaults. The time methods feed it to minutesAt and split
 * the minutes into hours and minutes. scan runs findRunningApps on a new thread with the context
 * stored by init and posts the list to the listener on the main thread, so init must run before
 * scan.
 */
package com.milelia;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.skiny.huey.okata.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Battery figures from the device's battery state, and the scan for running user apps.
 */
public class AppScanner {
    static final int DEFAULT_CAPACITY_MAH = 3000;
    static final int DEFAULT_DRAIN_MA = 250;
    static final int SAVE_PERCENT = 15;
    static final int PHONE_DRAIN_MA = 300;
    static final int WIFI_DRAIN_MA = 400;
    static final int VIDEO_DRAIN_MA = 550;

    /**
     * Set only by init; scan and getContext read it, so it stays null until init is called.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    static Context getContext() {
        return appContext;
    }

    public static BatteryInfo getBatteryInfo(Context context) {
        Intent state = BatteryUtil.getInstance(context).readState();
        BatteryInfo info = new BatteryInfo();
        // With no battery state the defaults stand: level 0, not charging, 3000 mAh and 250 mA, so
        // every minute estimate comes out 0.
        if (state == null) {
            return info;
        }
        int level = state.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = state.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to a percent: a level of 45 on a scale of 50 gives 90. A missing
        // level or a non-positive scale gives 0 instead of a negative value or a division by zero.
        info.level = level < 0 || scale <= 0 ? 0 : level * 100 / scale;
        int status = state.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery counts as charging, which also keeps the measured current from being used
        // as drain below.
        info.charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (manager != null) {
                int chargeMicroAh = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
                if (chargeMicroAh > 0 && info.level > 0) {
                    // The charge counter is the charge left in microamp-hours. Dividing by 1000
                    // for mAh and by level/100 for a full battery reduces to dividing by 10 and by
                    // the level, so 1,800,000 uAh at 60 % gives 3000 mAh.
                    info.capacityMah = (int) (chargeMicroAh / 10L / info.level);
                }
                int currentMicroA = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                // Drain is taken from the current only on battery. 0 and Integer.MIN_VALUE mean
                // the property is not reported, and abs drops the sign, so -420000 uA gives 420
                // mA.
                if (!info.charging && currentMicroA != 0 && currentMicroA != Integer.MIN_VALUE) {
                    info.drainMa = Math.abs(currentMicroA) / 1000;
                }
            }
        }
        return info;
    }

    /** Minutes left on battery at the current level and drain: [hours, minutes]. */
    public static List<Integer> getRemainingTime(Context context) {
        // minutesAt(-1) selects the measured or default drain rather than a fixed one.
        return toHoursMinutes(getBatteryInfo(context).minutesAt(-1));
    }

    /** Minutes gained by stopping the background apps: [hours, minutes]. */
    public static List<Integer> getSaveTime(Context context) {
        // The saving is a flat 15 % of the remaining time: 300 minutes left gives 45, returned as
        // [0, 45].
        return toHoursMinutes(getBatteryInfo(context).minutesAt(-1) * SAVE_PERCENT / 100);
    }

    public static String getPhoneTimeOn(Context context) {
        // The three time-on figures use fixed drains of 300, 400 and 550 mA instead of the
        // measured one; 3000 mAh at 50 % and 300 mA gives 300 minutes.
        return format(context, getBatteryInfo(context).minutesAt(PHONE_DRAIN_MA));
    }

    public static String getWifiTimeOn(Context context) {
        return format(context, getBatteryInfo(context).minutesAt(WIFI_DRAIN_MA));
    }

    public static String getVideoTimeOn(Context context) {
        return format(context, getBatteryInfo(context).minutesAt(VIDEO_DRAIN_MA));
    }

    private static List<Integer> toHoursMinutes(int minutes) {
        // Integer division splits the minutes: 135 gives [2, 15].
        return Arrays.asList(minutes / 60, minutes % 60);
    }

    private static String format(Context context, int minutes) {
        return context.getString(R.string.battery_time_format, minutes / 60, minutes % 60);
    }

    /** Scans on a worker thread and reports on the main thread. */
    public static void scan(final ScanListener listener) {
        // The handler is bound to the main looper, so the listener runs on the UI thread whichever
        // thread called scan.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses appContext rather than a passed-in context, so init must have run first.
                final List<ScannedApp> apps = findRunningApps(appContext);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanFinished(apps);
                    }
                });
            }
        }, "AppScanner").start();
    }

    /**
     * Installed non-system apps, other than this one, that have a live process or service, or
     * have been started and not force-stopped since.
     */
    static List<ScannedApp> findRunningApps(Context context) {
        Set<String> live = new HashSet<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    // pkgList names every package running in that process, so a shared process
                    // marks all its packages as live.
                    live.addAll(Arrays.asList(process.pkgList));
                }
            }
        }
        // Only the first 200 running services are looked at.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(200);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                live.add(service.service.getPackageName());
            }
        }
        PackageManager pm = context.getPackageManager();
        List<ScannedApp> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Updated system apps count as system too, so they are never listed.
            boolean system = (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            // An app also counts as running when its FLAG_STOPPED bit is clear, which holds after
            // it has been launched since install or since its last force stop, even with nothing
            // running now.
            boolean running = live.contains(info.packageName) || (info.flags & ApplicationInfo.FLAG_STOPPED) == 0;
            // This app is excluded by its own package name.
            if (!system && running && !info.packageName.equals(context.getPackageName())) {
                apps.add(new ScannedApp(info.packageName, String.valueOf(info.loadLabel(pm))));
            }
        }
        return apps;
    }

    public static class BatteryInfo {
        int level;
        boolean charging;
        /**
         * Defaults apply when the device reports no usable capacity or drain.
         */
        int capacityMah = DEFAULT_CAPACITY_MAH;
        int drainMa = DEFAULT_DRAIN_MA;

        public int getLevel() {
            return level;
        }

        /** Minutes the charge left lasts at drainMa (or the measured drain when negative). */
        int minutesAt(int drainMa) {
            // A positive argument is used as given; otherwise the measured drain is used, floored
            // at 1 so the division below is never by zero.
            int drain = drainMa > 0 ? drainMa : Math.max(this.drainMa, 1);
            // Computed in long so capacity times level times 60 cannot overflow: 4000 mAh at 75 %
            // and 250 mA gives 18,000,000, then 180,000, then 720 minutes.
            return (int) ((long) capacityMah * level * 60 / 100 / drain);
        }
    }
}
