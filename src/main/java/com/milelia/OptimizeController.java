/*
 * Runs the battery optimize step for BatterySelectActivity. startOptimize ends the selected apps'
 * background processes, stores the time and opens ResultActivity with AppScanner's figures. When a
 * permission must be granted first, onPermissionReady sets a flag and brings the screen back.
 * handleNewIntent then consumes that flag and optimizes the apps shown in the grid.
 */
package com.milelia;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.widget.Adapter;
import android.widget.GridView;

import com.skiny.huey.okata.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.BatteryBean;

import java.util.ArrayList;
import java.util.List;

import app.battery.BatterySelectActivity;
import result.ResultActivity;

/** Stops the selected apps' background processes and opens the battery result. */
public class OptimizeController {
    private final BatterySelectActivity activity;
    /**
     * Set only by onPermissionReady and cleared by handleNewIntent, so one grant leads to at most
     * one optimize.
     */
    private boolean permissionReady;

    public OptimizeController(BatterySelectActivity activity) {
        this.activity = activity;
    }

    /** The awaited permission is in place: bring the battery screen back, which then optimizes. */
    public void onPermissionReady() {
        permissionReady = true;
        Intent intent = new Intent(activity, BatterySelectActivity.class);
        // If the battery screen is still in the task, these flags clear whatever sits above it and
        // deliver this as a new intent instead of creating a second screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public void handleNewIntent() {
        if (permissionReady) {
            permissionReady = false;
            startOptimize(shownApps(), activity.optimizeMode);
        }
    }

    public boolean hasUsageAccess(Context context) {
        // Usage access cannot be granted before Lollipop, so it counts as given there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED for this uid and package counts; any other mode reports no access.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public void startOptimize(List<BatteryBean> list, int optimizeMode) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (list != null) {
            for (BatteryBean bean : list) {
                // Unselected apps keep running. A null list stops nothing but still stores the
                // time and opens the result.
                if (bean.getIsSelected()) {
                    am.killBackgroundProcesses(bean.getPackageName());
                }
            }
        }
        AppSettings.getInstance().putLongValue(AppSettings.BatteryKeys.LAST_TIME, System.currentTimeMillis());
        List<Integer> saveTime = AppScanner.getSaveTime(activity);
        Intent intent = new Intent(activity, ResultActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource,
                activity.getIntent().getSerializableExtra(Constant.ProcessKey.ProcessTypeSource));
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
        intent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 1);
        // Entries 0 and 1 of the save time are read as hour and minute, so the list needs at least
        // two.
        intent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, saveTime.get(0));
        intent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, saveTime.get(1));
        intent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, AppScanner.getPhoneTimeOn(activity));
        intent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, AppScanner.getWifiTimeOn(activity));
        intent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, AppScanner.getVideoTimeOn(activity));
        activity.startActivity(intent);
        // The battery screen closes after starting the result, so going back does not return to
        // it.
        activity.finish();
    }

    private List<BatteryBean> shownApps() {
        List<BatteryBean> apps = new ArrayList<>();
        Adapter adapter = ((GridView) activity.findViewById(R.id.grid_view)).getAdapter();
        // The null check sits in the loop condition, so a grid without an adapter gives an empty
        // list; every item is cast to BatteryBean.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            apps.add((BatteryBean) adapter.getItem(i));
        }
        return apps;
    }
}
