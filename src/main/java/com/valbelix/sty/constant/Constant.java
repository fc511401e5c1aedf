/*
 * Groups string keys and values, each in a nested class by use: ad slot names, preference keys,
 * intent extra names and values, and the names of the extras passed between the process screens.
 */
package com.valbelix.sty.constant;

/**
 * Keys and values shared by the screens: ad slots, preference keys, intent extras.
 */
public class Constant {

    public static class AD_SLOT_NAME {
        public static final String SLOT_REAL_TIME_AD = "slot_real_time_ad";
        public static final String SLOT_RESULT_ONE = "slot_result_one";
        public static final String SLOT_RESULT_Full_SCREEN = "slot_result_full_screen";
        public static final String SLOT_SCREEN_AD_ONE = "slot_screen_ad_one";
        public static final String SLOT_POP_AD = "slot_pop_ad";
    }

    /**
     * These are preference keys under which scan times are saved.
     */
    public static class AppPrefKey {
        public static final String APP_SCAN_JUNK_TIME = "app_scan_junk_time";
        public static final String APP_SCAN_TIME = "app_scan_time";
        public static final String APP_SCAN_VIRUS_TIME = "app_scan_virus_time";
    }

    public static class Pref {
        public static final String IS_FIRST_LAUNCH = "is_first_launch";
        public static final String SCREEN_AD_SHOW_TIME = "screen_ad_show_time";
        public static final String PROMOTE_AD_TIME_STEP = "promote_ad_time_step";
        public static final String IS_VALID_TO_COUNT = "is_valid_to_count";
        public static final String SCORE_VALID_TIMES = "score_valid_times";
        public static final String IS_ALREADY_SCORE = "is_already_score";
        public static final String SCORE_TIME = "score_time";
        public static final String FIRST_SCAN_TIME = "first_scan_time";
    }

    public static class IntentAction {
        public static final String INTNT_TYPE = "intent_type";
        public static final String INTNT_TYPE_CARD_CLICK = "intent_type_card_click";
        public static final String INTNT_TYPE_RESCAN = "intent_type_rescan";
        /**
         * Unlike its neighbours, this value is a full action string in the app's own package
         * namespace.
         */
        public static final String INTNT_TYPE_OPEN_CLOSE_LOGO = "com.skiny.huey.okata.action.OPEN_CLOSE_LOGO";
    }

    /**
     * This holds the values stored under ProcessKey.DoneWithType.
     */
    public static class DoneWithType {
        public static final String EMPTY = "empty";
    }

    /**
     * These are the names of intent extras carried by screens of each process type; the nested
     * classes group them per feature.
     */
    public static class ProcessKey {
        public static final String ProcessTypeSource = "process_type_source";
        public static final String ProcessType = "process_type";
        public static final String DoneWithType = "done_with_type";

        /** Where a screen was opened from; travels as a Serializable extra under ProcessTypeSource. */
        public enum ProcessTypeFromSource {
            /**
             * Each constant's name is part of what is carried in the extra, so renaming one
             * changes what the receiving screen reads.
             */
            fromsidebar, fromHomeCard, fromhome, fromHomeTipDilog, fromDialog, frompush
        }

        /**
         * These are extra names for the phone boost screen's cleaned space and used memory.
         */
        public static class PhoneBoost {
            public static final String CleanSpace = "phone_boost_clean_space";
            public static final String UseMemory = "phone_boost_use_memory";
        }

        public static class Booster {
            public static final String CleanSpace = "booster_clean_space";
        }

        /**
         * These are extra names for the battery screen's scan type and its time figures, hours and
         * minutes kept apart.
         */
        public static class Battery {
            public static final String BatteryScanType = "battery_scan_type";
            public static final String SaveTimeHour = "battery_save_time_hour";
            public static final String SaveTimeMinute = "battery_save_time_minute";
            public static final String PhoneTimeOn = "battery_phone_time_on";
            public static final String WifiTimeOn = "battery_wifi_time_on";
            public static final String VidioTimeOn = "battery_video_time_on";
        }

        /**
         * These are extra names for the CPU temperature before and after cooling.
         */
        public static class CpuClean {
            public static final String CPUTempRature = "cpu_temperature";
            public static final String CPUDropedTempRature = "cpu_dropped_temperature";
        }
    }
}
