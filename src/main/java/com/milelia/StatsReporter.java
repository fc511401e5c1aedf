/*
 * Sends the home screen's statistics events through the StatsTracker singleton, each under a fixed
 * event name; the last three methods also pass along the caller's value.
 */
package com.milelia;

/** The home's statistics events, sent through StatsTracker. */
public class StatsReporter {
    public static void reportGuideShown() {
        StatsTracker.getInstance().trackEvent("guide_shown");
    }

    public static void reportSidebarClick(String item) {
        StatsTracker.getInstance().trackEvent("sidebar_click", item);
    }

    public static void reportPrivacyTipShown(String value) {
        StatsTracker.getInstance().trackEvent("privacy_tip_shown", value);
    }

    public static void reportPrivacyTipClick(String value) {
        StatsTracker.getInstance().trackEvent("privacy_tip_click", value);
    }
}
