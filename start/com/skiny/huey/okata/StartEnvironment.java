package com.skiny.huey.okata;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;

import com.milelia.server.ConfigServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;

import browser.provider.BrowserHistoryProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start command sets up around the app, as a phone would have it: the local server, the
 * browser's history provider, and the device's storage, memory and battery (this machine's own figures).
 */
final class StartEnvironment {

    private StartEnvironment() {
    }

    static void prepare() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        ConfigServer.startFor(app);
        Robolectric.setupContentProvider(BrowserHistoryProvider.class, BrowserHistoryProvider.AUTHORITY);

        File disk = new File(".").getAbsoluteFile();
        int total = (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE);
        int free = (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), total, free, free);
        ShadowStatFs.registerStats(app.getFilesDir(), total, free, free);

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = meminfo("MemTotal:");
        memory.availMem = meminfo("MemAvailable:");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        // A machine without a battery runs on mains: a full battery that is plugged in.
        File battery = new File("/sys/class/power_supply/BAT0/capacity");
        int level = battery.canRead() ? Integer.parseInt(new String(Files.readAllBytes(battery.toPath())).trim()) : 100;
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, battery.canRead() ? 0 : BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
    }

    private static long meminfo(String name) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith(name)) {
                    return Long.parseLong(line.substring(name.length()).replace("kB", "").trim()) * 1024L;
                }
            }
        }
        return 0L;
    }
}
