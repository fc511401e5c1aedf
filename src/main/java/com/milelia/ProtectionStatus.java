package com.milelia;

/**
 * Reports the real-time protection switch (1 on, 0 off) to the statistics.
 */
public class ProtectionStatus {
    static final String EVENT = "real_time_protection";

    public static void report(int state) {
        StatsTracker.getInstance().trackEvent(EVENT, state);
    }
}
