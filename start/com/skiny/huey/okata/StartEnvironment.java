/*
 * Static helpers that give the Robolectric device the surroundings the app reads through ordinary
 * Android APIs. prepare() runs once before the launcher opens; battery, runApps, photos and file
 * are called by AppStart's host steps. Each of them writes into Robolectric shadows, broadcasts or
 * emulated storage, and later calls replace or add to what earlier calls set.
 */
package com.skiny.huey.okata;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.MediaStore;

import com.milelia.server.ConfigServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import browser.provider.BrowserHistoryProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start command sets up around the app, as a phone would have it: the local server, the
 * browser's history provider, and the device's storage, memory and battery (this machine's own figures);
 * and what its host steps change: the battery, running apps, photos and files.
 */
final class StartEnvironment {

    private StartEnvironment() {
    }

    static void prepare() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        ConfigServer.startFor(app);
        // setupContentProvider creates the provider, runs its onCreate and registers it under the
        // authority, so content URIs for "browser" reach it.
        Robolectric.setupContentProvider(BrowserHistoryProvider.class, BrowserHistoryProvider.AUTHORITY);

        File disk = new File(".").getAbsoluteFile();
        // Host byte counts divided by the shadow block size give block counts; both the free and
        // the available figures come from the host's usable space.
        int total = (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE);
        int free = (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        // The same figures are registered for both paths, so a StatFs on either directory reports
        // them.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), total, free, free);
        ShadowStatFs.registerStats(app.getFilesDir(), total, free, free);

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // meminfo gives bytes, or 0 when the key is missing.
        memory.totalMem = meminfo("MemTotal:");
        memory.availMem = meminfo("MemAvailable:");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        // A machine without a battery runs on mains: a full battery that is plugged in.
        File battery = new File("/sys/class/power_supply/BAT0/capacity");
        // The capacity file holds a percentage; when it cannot be read the level is 100 and, from
        // the next line, the battery counts as plugged in.
        int level = battery.canRead() ? Integer.parseInt(new String(Files.readAllBytes(battery.toPath())).trim()) : 100;
        battery(level, !battery.canRead(), 30);
    }

    /** The battery at this level and temperature, on mains or not. */
    static void battery(int level, boolean plugged, int celsius) {
        // Sticky, so a later registerReceiver with a null receiver returns the newest one; each
        // call replaces the previous.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, celsius * 10));
    }

    /** Installs these apps and runs them, beside this app. */
    static void runApps(String[] packages) {
        Context app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // The app's own process always comes first with pid 20000; setProcesses replaces the whole
        // list on each call, while packages installed earlier stay installed.
        processes.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 20000, new String[]{app.getPackageName()}));
        for (int i = 0; i < packages.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packages[i];
            // The label is the last dotted segment: "com.example.notes" gives "notes".
            info.applicationInfo.nonLocalizedLabel = packages[i].substring(packages[i].lastIndexOf('.') + 1);
            shadowOf(app.getPackageManager()).installPackage(info);
            // Pids follow the package order: apps:com.a,org.b gives 20001 and 20002.
            processes.add(new ActivityManager.RunningAppProcessInfo(packages[i], 20001 + i, new String[]{packages[i]}));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /** Saves this many JPEG photos, each one colour, through MediaStore, as a camera app would. */
    static void photos(int count) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Colours repeat every six photos, so photo6.jpg is red again.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN};
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i % colors.length]);
            // insert creates the MediaStore entry and its Uri; the JPEG is then written through
            // the resolver, as an app outside this one would.
            try (OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /** A file of this many bytes at this path on external storage. */
    static void file(String path, int bytes) throws IOException {
        // The path is relative to the external storage root; its parent directories are created
        // and the content is all zero bytes.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
    }

    private static long meminfo(String name) throws IOException {
        // FileReader throws when /proc/meminfo does not exist, and prepare passes that on.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith(name)) {
                    // A line such as "MemTotal:   16318412 kB" gives 16318412 × 1024 bytes.
                    return Long.parseLong(line.substring(name.length()).replace("kB", "").trim()) * 1024L;
                }
            }
        }
        return 0L;
    }
}
