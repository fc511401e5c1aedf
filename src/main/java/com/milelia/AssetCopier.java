/*
 * Copies the files of the asset folder "copy" into the app's private files directory and records
 * the outcome in a preference, so isPrivacyCopyFinished can report completion on later starts. The
 * other static helpers stand on their own. Byte sizes are split into number and unit by one shared
 * 1024-step index. The rest build a share chooser, load package icons with a fallback, switch the
 * resident notification and check elapsed time.
 */
package com.milelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import app.main.MainApplication;

/**
 * Copies the files under assets/copy into the app's files folder; formats byte sizes; loads app
 * icons; shares a text; starts the resident notification.
 */
public class AssetCopier {
    /**
     * Asset subfolder listed by getAssetList and opened by copyAssets; the copied files land
     * directly in getFilesDir, without this prefix.
     */
    private static final String ASSET_DIR = "copy";
    private static final String KEY_COPIED = "assets_copied";
    /**
     * Indexed by unitIndex; sizes of 1024 TB or more stay in TB, e.g. 2048 TB formats as "2048.0".
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** The number part of a byte size, e.g. "1.5" for 1536 bytes. */
    public static String formatSize(long size) {
        int unit = unitIndex(size);
        double value = size / Math.pow(1024, unit);
        // Below 1024 the exact integer is printed with no decimals, e.g. 512 gives "512";
        // otherwise one decimal in the US locale, so the separator is always a dot.
        return unit == 0 ? String.valueOf(size) : String.format(Locale.US, "%.1f", value);
    }

    /** The unit part of a byte size, e.g. "KB" for 1536 bytes. */
    public static String formatSizeUnit(long size) {
        return UNITS[unitIndex(size)];
    }

    /** A byte size with its unit, e.g. "1.5KB" for 1536 bytes. */
    public static String formatSizeText(long size) {
        return formatSize(size) + formatSizeUnit(size);
    }

    public static String formatValue(long size) {
        return formatSize(size);
    }

    public static String formatUnit(long size) {
        return formatSizeUnit(size);
    }

    /**
     * Counts how often size divides by 1024 before dropping below it, capped at the last unit;
     * 1536 becomes 1.5 after one division, so index 1, "KB". Negative sizes stay at index 0.
     */
    private static int unitIndex(long size) {
        int unit = 0;
        double value = size;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit;
    }

    /** Offers the text (with the url after it) to the apps that share. */
    public static void share(Activity activity, String text, String url, String title, String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A null or empty url leaves the text alone; otherwise a single space joins text and url.
        intent.putExtra(Intent.EXTRA_TEXT, url == null || url.isEmpty() ? text : text + " " + url);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        return getAppIcon(context.getPackageManager(), packageName);
    }

    public static void loadAppIcon(Context context, String packageName, PackageManager packageManager, ImageView imageView) {
        imageView.setImageDrawable(getAppIcon(packageManager, packageName));
    }

    /**
     * A package that is not installed gets the system default activity icon instead of an
     * exception.
     */
    private static Drawable getAppIcon(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return packageManager.getDefaultActivityIcon();
        }
    }

    /** Whether the persistent notification should show. */
    public static boolean getNotifyConfig() {
        return PushManager.isPersistNotifyEnabled(MainApplication.getAppContext());
    }

    public static void startNotifyService(Context context, boolean show) {
        if (show) {
            ResidentNotification.show(context, false);
        } else {
            PushManager.cancelPersistNotification(context);
        }
    }

    /** Names of the files under assets/copy. */
    public static String[] getAssetList() {
        try {
            String[] names = MainApplication.getAppContext().getAssets().list(ASSET_DIR);
            // AssetManager.list can return null; callers get an empty array instead.
            return names == null ? new String[0] : names;
        } catch (IOException e) {
            return new String[0];
        }
    }

    /**
     * Each name is written to a file of the same name in getFilesDir, replacing any existing one.
     * The flag becomes true only when every file copied; the first IOException ends the loop and
     * sets it false, leaving files already copied in place.
     */
    public static void copyAssets(Context context, String[] names) {
        try {
            for (String name : names) {
                InputStream in = context.getAssets().open(ASSET_DIR + "/" + name);
                OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    // Closing in finally releases both streams even when a read or write throws.
                    in.close();
                    out.close();
                }
            }
            PrefHelper.putBoolean(context, KEY_COPIED, true);
        } catch (IOException e) {
            PrefHelper.putBoolean(context, KEY_COPIED, false);
        }
    }

    /**
     * True whenever the asset folder holds any file, whether or not it was already copied; the
     * context argument is not used.
     */
    public static boolean isCopyNeeded(Context context) {
        return getAssetList().length > 0;
    }

    public static boolean isCopied(Context context) {
        return PrefHelper.getBoolean(context, KEY_COPIED, false);
    }

    /** True once the assets are in place, or when there are none to copy. */
    public static boolean isPrivacyCopyFinished(Activity activity) {
        // With no assets this is true even if copyAssets never ran.
        return !isCopyNeeded(activity) || isCopied(activity);
    }

    /**
     * A lastTime of 0 makes any interval up to the current epoch time count as elapsed.
     */
    public static boolean isIntervalElapsed(long interval, long lastTime) {
        return System.currentTimeMillis() - lastTime >= interval;
    }
}
