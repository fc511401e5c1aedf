package com.milelia;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.skiny.huey.okata.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One tap boost: ends the background processes of the running apps (not system apps, not this
 * one) and says in a toast how many apps it stopped.
 */
public class OneTapBooster {

    private static OneTapBooster instance;

    public static synchronized OneTapBooster getInstance() {
        if (instance == null) {
            instance = new OneTapBooster();
        }
        return instance;
    }

    /** source tells where the boost was asked for (PrefConstants.MAIN from the sidebar). */
    public void start(Context context, String source) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        Set<String> stopped = new HashSet<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                for (String pkg : process.pkgList) {
                    if (!pkg.equals(context.getPackageName()) && !isSystemApp(pm, pkg) && stopped.add(pkg)) {
                        am.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
        Toast.makeText(context, context.getString(R.string.one_tap_done, stopped.size()), Toast.LENGTH_SHORT).show();
    }

    private static boolean isSystemApp(PackageManager pm, String pkg) {
        try {
            return (pm.getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
