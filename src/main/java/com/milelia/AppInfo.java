package com.milelia;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Product details set at start: product id, package and the distribution channel (the
 * manifest's "CHANNEL" meta-data, "default" without it).
 */
public class AppInfo {

    public static String channel = "default";
    public static String productId;
    public static String packageName;

    public static void init(Context context, String product, String pkg) {
        productId = product;
        packageName = pkg;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                channel = info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            channel = "default";
        }
    }
}
