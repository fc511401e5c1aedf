/*
 * Gathers the app's shared enums and small data holders: process, scan-state and config-task
 * kinds, a JSON-stored block of counters that can reset itself, a process wrapper compared by
 * package name, and settings rows built through a static factory.
 */
package com.valbelix.sty.entity;

import android.graphics.drawable.Drawable;

import com.google.android.gms.cl.data.process.ProcessInfo;

/**
 * Types shared across the app: process kinds, scan states, config tasks, statistics and setting rows.
 */
public class AppEntity {

    public enum ProcessType {
        CLEAN, BATTERY, PHONE_BOOST, CPU_COOLER, NOTIFY
    }

    public enum ScanState {
        START, SCANJUNKEND, SCANVIRUSEND, END
    }

    public enum TaskType {
        /**
         * UPDATE_CONFIG is the type that UpdateConfigTask reports.
         */
        APP_CONFIG, APP_CONF_FILE, UPDATE_CONFIG, AD_CONFIG, PUSH_CONFIG, NET_CONNETED
    }

    public enum AppSetItemType {
        TOGGLECHECK
    }

    public enum GapType {
        NONE
    }

    public enum PermissonActivitySourceType {
        NOTIFYCHECK
    }

    /** Counts of what the scans found and what the user did; stored as JSON. */
    public static class StatisticResult {
        public long updateTime;
        public long junkSize;
        public boolean ignoreClipBoard;
        public boolean ignoreJunk;
        public boolean ignoreBrowserHistory;
        public boolean ignoreSearchHistory;
        public int resolveRiskNum;
        public int uninstallRiskNum;
        public int uninstallVirusNum;
        public int ignoreRiskNum;
        public int ignoreVirusNum;
        public int protectionNum;
        public int clipboard;
        public int browserHistoryNum;
        public int searchHistoryNum;
        public int fondRiskWarning;
        public int cleanNum;
        public int batteryNum;
        public int boosterNum;
        public int coolerNum;
        public int usageNum;
        public int ignoreUsageNum;
        public int lockUsageNum;
        public int ignoreLockUsageNum;
        public int payStateNum;
        public int ignorePayStateNum;
        public int lockStateNum;
        public int ignoreLockStateNum;
        public int scanNum;
        public int deepScanNum;
        public int junkScanNum;
        public int fondProblemNum;

        /**
         * Copies every instance field from a newly built object, so all counters go back to 0 and
         * false; new fields are covered without editing this method.
         */
        public void reset() {
            StatisticResult empty = new StatisticResult();
            for (java.lang.reflect.Field field : StatisticResult.class.getDeclaredFields()) {
                // Static fields are skipped, so only per-object state is touched.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                try {
                    field.set(this, field.get(empty));
                } catch (IllegalAccessException e) {
                    // Access failures become unchecked, so a failed reset is never silently
                    // partial.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** A running process with its icon; two wrappers are equal when they hold the same package. */
    public static class ProcessInfoWrapper {
        public ProcessInfo processInfo;
        public Drawable appIcon;
        /**
         * New wrappers start as selected.
         */
        public boolean selected = true;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ProcessInfoWrapper)) return false;
            ProcessInfo other = ((ProcessInfoWrapper) o).processInfo;
            // Two wrappers without process info are equal; one null and one non-null are not.
            if (processInfo == null || other == null) return processInfo == other;
            String pkg = processInfo.getProcess_PackgeName();
            // A null package name is never equal to another wrapper's, though the same object
            // still matches itself above.
            return pkg != null && pkg.equals(other.getProcess_PackgeName());
        }

        @Override
        public int hashCode() {
            // This agrees with equals: equal wrappers share a package name and thus a hash, and
            // any null case hashes to 0.
            return processInfo == null || processInfo.getProcess_PackgeName() == null
                    ? 0 : processInfo.getProcess_PackgeName().hashCode();
        }
    }

    /** One row of a settings page. */
    public static class AppSetItem {
        public int mId;
        public AppSetItemType mType;
        public GapType mGapType;
        public int mTitleId;
        public int mMessageId;
        public String mValue;
        public boolean mChecked;

        /**
         * This fills every field of a new row in one call; no argument is checked, so nulls are
         * stored as given.
         */
        public static AppSetItem formatItem(int id, AppSetItemType type, GapType gapType, int titleId,
                                            int messageId, String value, boolean checked) {
            AppSetItem item = new AppSetItem();
            item.mId = id;
            item.mType = type;
            item.mGapType = gapType;
            item.mTitleId = titleId;
            item.mMessageId = messageId;
            item.mValue = value;
            item.mChecked = checked;
            return item;
        }
    }
}
