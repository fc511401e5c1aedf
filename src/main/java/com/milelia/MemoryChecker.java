/*
 * Decides whether the memory pop may show. doCheck compares the RAM percent in use against the
 * threshold from the cloud pop config. When it passes, it snapshots the running apps into
 * processes, which createView hands to BoostPopupShow. processes stays null until a check has
 * passed, so createView depends on a passing doCheck having run first.
 */
package com.milelia;

import com.google.android.gms.cl.data.process.ProcessInfo;
import com.valbelix.sty.entity.ProcessInfoBean;
import com.valbelix.sty.pop.checker.BasePopChecker;

import java.util.ArrayList;
import java.util.List;

import app.main.MainApplication;

/**
 * Passes when the memory in use is above the configured percent; its pop is BoostPopupShow with
 * the running apps.
 */
public class MemoryChecker extends BasePopChecker {

    List<ProcessInfoBean> processes;

    public MemoryChecker(CheckCallback callback) {
        super(callback);
    }

    @Override
    protected CheckerState doCheck() {
        int threshold = CloudConfig.getInstance(MainApplication.getAppContext()).getPopConfigBean().getGlobRule().getMemoryThreshold();
        // A value equal to the threshold still fails: with a threshold of 70, 70 percent used
        // gives FAILED and 71 gives PASSED.
        if (MemoryUsage.getUsedPercent(MainApplication.getAppContext()) <= threshold) {
            return CheckerState.FAILED;
        }
        processes = new ArrayList<>();
        for (ProcessInfo info : MemoryUsage.getRunningApps(MainApplication.getAppContext())) {
            processes.add(new ProcessInfoBean(info.getProcess_PackgeName(), info.getProcessName(), info.getCpuPercent()));
        }
        return CheckerState.PASSED;
    }

    @Override
    public AbstractPopupShow createView() {
        return new BoostPopupShow(MainApplication.getAppContext(), processes);
    }

    @Override
    public String getType() {
        return PopType.MEMORY;
    }
}
