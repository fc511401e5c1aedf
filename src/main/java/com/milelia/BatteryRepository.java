/*
 * A lazily created single instance whose getRunningApps turns each app from
 * AppScanner.findRunningApps into a selected BatteryBean with name and icon, building a new list
 * on every call.
 */
package com.milelia;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valbelix.sty.entity.BatteryBean;

import java.util.ArrayList;
import java.util.List;

/** The running user apps the battery saver offers to stop, all selected at first. */
public class BatteryRepository {
    private static BatteryRepository instance;

    public static synchronized BatteryRepository getInstance() {
        if (instance == null) {
            instance = new BatteryRepository();
        }
        return instance;
    }

    public List<BatteryBean> getRunningApps() {
        Context context = AppScanner.getContext();
        PackageManager pm = context.getPackageManager();
        List<BatteryBean> beans = new ArrayList<>();
        for (ScannedApp app : AppScanner.findRunningApps(context)) {
            BatteryBean bean = new BatteryBean();
            bean.setPackageName(app.getPackageName());
            bean.setAppName(app.getAppName());
            try {
                bean.setAppIcon(pm.getApplicationInfo(app.getPackageName(), 0).loadIcon(pm));
            } catch (PackageManager.NameNotFoundException e) {
                // An app whose package can no longer be looked up is left out of the list rather
                // than shown without an icon.
                continue;
            }
            bean.setSelected(true);
            beans.add(bean);
        }
        return beans;
    }
}
