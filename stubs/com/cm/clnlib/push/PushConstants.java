// Stand-in for the cleaner library's push constants (com.cm.clnlib.push): the names its callers use.
package com.cm.clnlib.push;

public class PushConstants {

    public static class PushIds {
        public static final String JUNK_CLEAN = "junk_clean";
        public static final String MEMORY_BOOST = "memory_boost";
        public static final String CPU_COOLER = "cpu_cooler";
        public static final String BATTERY_SAVER = "battery_saver";
        public static final String NOTIFICATION_CLEAN = "notification_clean";
        public static final String WIFI_SCAN = "wifi_scan";
        public static final String APP_UNINSTALL = "app_uninstall";
        public static final String CHARGE = "charge";
    }

    public static class PushType {
        public static final String APP_LOCK = "app_lock";
        public static final String APP_NOTIFY = "app_notify";
        public static final String CPU_COOL = "cpu_cool";
        public static final String FEATURE = "feature";
        public static final String LOCAL_ACTIVITY = "local_activity";
        public static final String RESCAN = "rescan";
        public static final String RESCAN_ALT = "rescan_alt";
        public static final String RESCAN_INTENT = "rescan_intent";
        public static final String SCAN_RESULT = "scan_result";
        public static final String DEFAULT_ACTION = "default_action";
        public static final String TARGET_ACTION = "target_action";
    }

    public static class PushTag {
        public static final String APP_LOCK = "tag_app_lock";
        public static final String APP_NOTIFY = "tag_app_notify";
        public static final String CPU_COOL = PushIds.CPU_COOLER;
        public static final String FEATURE = "tag_feature";
        public static final String LOCAL_ACTIVITY = "tag_local_activity";
        public static final String RESCAN = "tag_rescan";
        public static final String RESCAN_ALT = "tag_rescan_alt";
        public static final String RESCAN_INTENT = "tag_rescan_intent";
        public static final String SCAN_RESULT = "tag_scan_result";
    }

    public static class TipKeys {
        public static final String LAST_TOAST_TIME = "tip_last_toast_time";
    }

    public enum TipType {
        TOAST
    }

    public static class TipIds {
        public static final String DEFAULT_TOAST = "default_toast";
    }
}
