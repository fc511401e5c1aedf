package com.skiny.huey.okata;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.milelia.server.ConfigServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import browser.provider.BrowserHistoryProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start command sets up around the app, as a phone would have it: the local server, the
 * browser's history provider, and the device's storage and memory (this machine's own figures).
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
