// Stand-in for the cleaner library's constants (com.cm.clnlib): the names its callers use.
package com.cm.clnlib;

import android.content.Intent;

public class LibConstants {

    public static class ProductType {
        public static final int CLEANER = 1;
    }

    /** Screen switched on and off: the actions the system receiver listens for. */
    public static class Actions {
        public static final String ENABLE = Intent.ACTION_SCREEN_ON;
        public static final String DISABLE = Intent.ACTION_SCREEN_OFF;
    }

    public static class AdPref {
        public static final String DAILY_SHOW_COUNT = "ad_daily_show_count";
        public static final String DAILY_CLICK_COUNT = "ad_daily_click_count";
    }

    public static class RecyclePref {
        public static final String NAME = "photo_recycle";
    }

    public static class ScoreScene {
        public static final String BOOST = "score_scene_boost";
        public static final String JUNK_CLEAN = "score_scene_junk_clean";
        public static final String SAFE_SCAN = "score_scene_safe_scan";
        public static final String BATTERY = "score_scene_battery";
        public static final String CPU_COOL = "score_scene_cpu_cool";
    }

    public static class StatsKey {
        public static final String CPU_FIRST_SCAN = "cpu_first_scan";
        public static final String CPU_ACTION = "cpu_action";
        public static final String ACTION_SCAN = "scan";
        public static final String ACTION_CLEAN = "clean";
        public static final String CPU_SCAN_TIME = "cpu_scan_time";
        public static final String CPU_PROCESS_COUNT = "cpu_process_count";
        public static final String CPU_RESULT_SHOW = "cpu_result_show";
        public static final String CPU_BACK_CLICK = "cpu_back_click";
    }

    public static class StatsKeys {
        public static final String CATEGORY_SCAN = "category_scan";
        public static final String QUICK_SCAN = "quick_scan";
        public static final String DEEP_SCAN = "deep_scan";
    }

    public static class PrefKeys {
        public static final String PERSIST_NOTIFY = "persist_notify";
        public static final String INSTALL_TIME = "install_time";
    }
}
