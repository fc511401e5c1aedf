package com.milelia;

import app.main.MainApplication;

/**
 * Whether a junk clean is due: the last clean (AppSettings.CleanKeys.LAST_TIME) is older than the
 * cloud junk-scan interval, in seconds with a floor of 120 as ScanManager.scanJunk reads it.
 */
public class CleanStatus {
    private static final CleanStatus INSTANCE = new CleanStatus();

    public static CleanStatus getInstance() {
        return INSTANCE;
    }

    public boolean needsClean() {
        long lastClean = AppSettings.getInstance().getLongValue(AppSettings.CleanKeys.LAST_TIME, 0L);
        return System.currentTimeMillis() - lastClean > getInterval();
    }

    public long getInterval() {
        long seconds = CloudConfig.getInstance(MainApplication.getAppContext()).getJunkScanInterval();
        return (seconds > 120 ? seconds : 120) * 1000;
    }
}
