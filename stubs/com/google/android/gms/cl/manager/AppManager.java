package com.google.android.gms.cl.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.cl.CleanAgent;

/** Stand-in for the clean engine's app manager: system-app test and background kill through the platform. */
public class AppManager {

    /** True for system apps and for names that are no installed package (native or kernel processes). */
    public static boolean isSystemApp(String packageName) {
        Context context = CleanAgent.getInstance().getContext();
        if (context == null || packageName == null) {
            return true;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public static void killApp(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && packageName != null && !packageName.equals(context.getPackageName())) {
            am.killBackgroundProcesses(packageName);
        }
    }
}
