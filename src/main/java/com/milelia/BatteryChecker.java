package com.milelia;

import app.main.MainApplication;
import com.valbelix.sty.entity.BatteryBean;
import com.valbelix.sty.pop.checker.BasePopChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery checker. It can pass only later, after the app scan calls filterBatteryApps.
 */
public class BatteryChecker extends BasePopChecker {

    List<BatteryBean> batteryList;
    public BatteryChecker(CheckCallback callback) {
        super(callback);
    }

    @Override
    protected CheckerState doCheck() {
        // The reading is multiplied by 100 before comparing; a level above the threshold fails at
        // once.
        float level = BatteryUtil.getInstance(MainApplication.getAppContext()).getLevel() * 100;
        if (level > CloudConfig.getInstance(MainApplication.getAppContext()).getPopConfigBean().getGlobRule().getBatteryLevelThreshold()){
            return CheckerState.FAILED;
        } else {
            // the result is reported later through filterBatteryApps
            AppScanner.scan(new ScanListener() {
                @Override
                public void onScanFinished(List<ScannedApp> list) {
                        filterBatteryApps(list);
                }
            });
            // Always FAILED here; a pass can only come through notifySuccess after the scan.
            return CheckerState.FAILED;
        }
    }

    @Override
    public AbstractPopupShow createView() {
        // The level is read again when the pop is built, so the shown percent can differ from the
        // checked one.
        float level = BatteryUtil.getInstance(MainApplication.getAppContext()).getLevel() * 100;
        return new BatteryPopupShow(MainApplication.getAppContext(), Math.round(level) + "%", batteryList);
    }

    @Override
    public String getType() {
        return PopType.BATTERY;
    }


    /**
     * Puts the installed apps of this scan in a new batteryList, so a second scan on the same
     * instance does not append. An exception skips only that app. An empty result reports failure.
     */
    public void filterBatteryApps(List<ScannedApp> sources) {
        batteryList = new ArrayList<>();
        for (ScannedApp app: sources) {
            try {
                if (PackageUtils.isInstalled(MainApplication.getAppContext(), app.getPackageName())) {
                    BatteryBean batteryInfo = new BatteryBean();
                    batteryInfo.setPackageName(app.getPackageName());
                    batteryInfo.setAppName(app.getAppName());
                    batteryInfo.setAppIcon(AssetCopier.getAppIcon(MainApplication.getAppContext(), app.getPackageName()));
                    batteryInfo.setSelected(true);
                    batteryList.add(batteryInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (batteryList.size() <= 0){
            notifyFailure();
        } else {
            notifySuccess();
        }
    }

}
