package com.milelia;

import android.content.Intent;

import com.google.android.gms.cl.manager.SensorManager;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;

import java.util.List;

import app.main.MainApplication;
import result.ResultActivity;

/**
 * Runs the CPU cooler's scan and, once the list is cleaned, opens the result screen with the
 * temperature and its drop.
 */
public class CpuCoolPresenter {
    private static final long SCAN_DELAY = 500;
    private final CpuCoolView view;
    private ScanTask scanTask;
    private static final int MAX_DROP = 5;
    private boolean cleaned;

    public CpuCoolPresenter(CpuCoolView view) {
        this.view = view;
    }

    public void startScan(Runnable scan) {
        cancel();
        cleaned = false;
        scanTask = new ScanTask(scan).start(SCAN_DELAY);
    }

    public void onClean() {
        cleaned = true;
    }

    /**
     * Stores the cooler time and opens the result. After a clean the drop is how far the sensor now
     * reads below the shown temperature, at most MAX_DROP degrees; with no clean or no fall it is
     * "already done".
     */
    public void showResult(Constant.ProcessKey.ProcessTypeFromSource source, int temp, List<AppEntity.ProcessInfoWrapper> processes) {
        AppSettings.getInstance().putLongValue(AppSettings.TallaRixKeys.LAST_TIME, System.currentTimeMillis());
        ScanManager.getInstance().saveStatistics(AppEntity.ProcessType.CPU_COOLER);
        int drop = 0;
        if (cleaned) {
            drop = Math.max(0, Math.min(MAX_DROP, temp - SensorManager.getCpuTemp()));
        }
        Intent intent = new Intent(MainApplication.getAppContext(), ResultActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, source);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
        intent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, temp - drop);
        intent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, drop);
        if (drop == 0) {
            intent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY);
        }
        view.startActivity(intent);
        view.finish();
    }

    /** A new intent for the screen: no clean has run for it yet. */
    public void refresh() {
        cleaned = false;
    }

    public void cancel() {
        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }
    }
}
