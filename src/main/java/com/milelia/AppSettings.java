/*
 * Stores app options, feature flags, timestamps and counters as key-value preferences. Each typed
 * getter supplies its own default for a missing key, and most setters go through putIntValue,
 * putLongValue, putBooleanValue or putStringValue, each of which writes one key. The nested key
 * classes map short names to PrefConstants values, grouped by feature. setRealTimeProtection is
 * the one setter that acts beyond storage: it reports the new state and stops the protection
 * monitor when protection is turned off.
 */
package com.milelia;

import android.content.Context;
import android.content.SharedPreferences;

import com.valbelix.sty.constant.PrefConstants;
import app.main.MainApplication;

/**
 * Singleton over one private SharedPreferences file named by PrefConstants.settings. Every put
 * uses apply: the value is visible to reads at once and is written to disk in the background.
 */
public class AppSettings {

    /**
     * Name of the single preferences file; every key in the nested classes is stored in it.
     */
    private static final String PREFS_NAME = PrefConstants.settings;
    /**
     * Static, yet assigned only by the private constructor. Because an instance can come only from
     * getInstance, prefs is already set whenever an instance method runs.
     */
    private static SharedPreferences prefs = null;
    private static AppSettings instance = null;

    /**
     * Needs MainApplication.getAppContext() to return a context, so the first getInstance call
     * must come after the application context exists.
     */
    private AppSettings() {
        prefs = MainApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AppSettings getInstance() {
        // Built on the first call; later calls return the same object and never reopen the file.
        if (instance == null) {
            instance = new AppSettings();
        }

        return instance;
    }

    public long getUpdateVersion(){
        // Returns 0 when no update version has been stored.
        return prefs.getLong(SettingKeys.UPDATE_VERSION, 0L);
    }

    public void setUpdateVersion(long version){
        putLongValue(SettingKeys.UPDATE_VERSION, version);
    }

    public void setRealTimeProtection(boolean enabled) {
        // The side effects run before the flag is stored: ProtectionStatus gets 1 for on or 0 for
        // off, and only turning protection off stops ProtectionMonitor. While they run,
        // isRealTimeProtection still returns the previous value.
        if (enabled){
            ProtectionStatus.report(1);
        }
        else {
            ProtectionStatus.report(0);
            ProtectionMonitor.getInstance().stop();
        }
        putBooleanValue(SettingKeys.REAL_TIME_PROTECTION, enabled);
    }

    public boolean isRealTimeProtection() {
        // Defaults to false, so protection counts as off until it has been enabled once.
        return prefs.getBoolean(SettingKeys.REAL_TIME_PROTECTION, false);
    }

    public void setProblemNums(int probleum) {
        // Stored under ResultKeys rather than SettingKeys; getProblemNums reads the same key with
        // a default of 0.
        putIntValue(ResultKeys.PROBLEM_NUMS, probleum);
    }

    public int getProblemNums() {
        return getIntOrDefault(ResultKeys.PROBLEM_NUMS, 0);
    }

    public void setAutoScanInterval(long value) {
        putLongValue(SettingKeys.AUTO_SCAN_INTERVAL, value);
    }

    public void setAppLockTipTime(long value) {
        // The tip time and the card time further down are separate keys, and each is read back
        // with a default of 0.
        putLongValue(SettingKeys.APPLOCK_TIP_TIME, value);
    }

    public long getAppLockTipTime() {
        return prefs.getLong(SettingKeys.APPLOCK_TIP_TIME, 0L);
    }

    public void setAppLockOneTime(long time) {
        // Both app lock result times are kept under ResultKeys keys.
        putLongValue(ResultKeys.APPLOCK_ONE_TIME, time);
    }

    public void setAppLockTwoTime(long time) {
        putLongValue(ResultKeys.APPLOCK_TWO_TIME, time);
    }

    public void setAppLockUnclickCount(int unclickCount) {
        // Replaces the stored count rather than adding to it; incrementCount with
        // SettingKeys.APPLOCK_UNCLICK_COUNT adds one instead.
        putIntValue(SettingKeys.APPLOCK_UNCLICK_COUNT, unclickCount);
    }

    public int getAppLockUnclickCount() {
        return prefs.getInt(SettingKeys.APPLOCK_UNCLICK_COUNT, 0);
    }

    public void setAppLockCardTime(long time) {
        putLongValue(SettingKeys.APPLOCK_CARD_TIME, time);
    }

    public long getAppLockCardTime() {
        return prefs.getLong(SettingKeys.APPLOCK_CARD_TIME, 0L);
    }

    public void setAppDangerCard(boolean isDangerCard) {
        putBooleanValue(SettingKeys.APP_DANGER_CARD, isDangerCard);
    }

    public boolean isAppDangerCard() {
        // Defaults to false until a danger card has been recorded.
        return prefs.getBoolean(SettingKeys.APP_DANGER_CARD, false);
    }

    public void setAppLockClicked(boolean isClick) {
        // Kept under AppLockKeys.CLICK_STATE, a key separate from the other app lock values.
        putBooleanValue(AppLockKeys.CLICK_STATE, isClick);
    }

    public void setCameraPermission(boolean permission) {
        putBooleanValue(SettingKeys.CAMERA_PERMISSION, permission);
    }

    public void setCleanNotifyEnabled(boolean isEnabled) {
        // Each notification toggle has a matching is...Enabled getter further down that defaults
        // to true, so an unset key means enabled.
        putBooleanValue(NotificationKeys.CLEAN, isEnabled);
    }

    public void setMemoryNotifyEnabled(boolean isEnabled) {
        putBooleanValue(NotificationKeys.MEMORY, isEnabled);
    }

    public void setBatteryNotifyEnabled(boolean isEnabled) {
        putBooleanValue(NotificationKeys.BATTERY, isEnabled);
    }

    public void setSuspiciousNotifyEnabled(boolean isEnabled) {
        putBooleanValue(NotificationKeys.SUSPICIOUS, isEnabled);
    }

    public void setRecordsNotifyEnabled(boolean isEnabled) {
        putBooleanValue(NotificationKeys.RECORDS, isEnabled);
    }

    public void setCleanStorageRemind(boolean isRemind) {
        // This setter and isStoragePermissionRemind share CleanKeys.STORAGE_REMIND; the default of
        // true means the reminder applies until it is set to false.
        putBooleanValue(CleanKeys.STORAGE_REMIND, isRemind);
    }

    public boolean isStoragePermissionRemind() {
        return prefs.getBoolean(CleanKeys.STORAGE_REMIND, true);
    }

    public void setFirstScan(boolean value) {
        // Writes through its own editor instead of putBooleanValue, with the same effect: one key,
        // applied.
        prefs.edit().putBoolean(ScanKeys.FIRST_SCAN, value).apply();
    }

    public boolean isFirstScan() {
        // Stays true until setFirstScan(false) has been stored.
        return prefs.getBoolean(ScanKeys.FIRST_SCAN, true);
    }

    public long getAppOpenTime() {
        // With nothing recorded the default is the current time, so now minus this value comes to
        // 0 ms. After recordAppOpenTime runs at time T, this returns T.
        return getLongValue(SettingKeys.APP_OPEN_HOME, System.currentTimeMillis());
    }

    public void recordAppOpenTime() {
        putLongValue(SettingKeys.APP_OPEN_HOME, System.currentTimeMillis());
    }

    public void setBrowsingNeedScan(boolean isNeed) {
        // All three need-scan flags default to true, so each source counts as needing a scan until
        // its flag is set to false.
        putBooleanValue(SettingKeys.BROWSING_NEED_SCAN, isNeed);
    }

    public boolean isBrowsingNeedScan() {
        return prefs.getBoolean(SettingKeys.BROWSING_NEED_SCAN, true);
    }

    public void setSearchNeedScan(boolean isNeed) {
        putBooleanValue(SettingKeys.SEARCH_NEED_SCAN, isNeed);
    }

    public boolean isSearchNeedScan() {
        return prefs.getBoolean(SettingKeys.SEARCH_NEED_SCAN, true);
    }

    public void setClipboardNeedScan(boolean isNeed) {
        putBooleanValue(SettingKeys.CLIPBOARD_NEED_SCAN, isNeed);
    }

    public boolean isClipboardNeedScan() {
        return prefs.getBoolean(SettingKeys.CLIPBOARD_NEED_SCAN, true);
    }

    public boolean isMemoryNotifyEnabled() {
        return prefs.getBoolean(NotificationKeys.MEMORY, true);
    }

    public boolean isBatteryNotifyEnabled() {
        return prefs.getBoolean(NotificationKeys.BATTERY, true);
    }

    public boolean isSuspiciousNotifyEnabled() {
        return prefs.getBoolean(NotificationKeys.SUSPICIOUS, true);
    }

    public boolean isRecordsNotifyEnabled() {
        return prefs.getBoolean(NotificationKeys.RECORDS, true);
    }

    public boolean isCleanNotifyEnabled() {
        return prefs.getBoolean(NotificationKeys.CLEAN, true);
    }

    public void resetHlgCounters() {
        // Each counter is zeroed with its own apply, six writes in all. HlgKeys.DATE is left as it
        // is and has to be updated through setHlgDate.
        putIntValue(HlgKeys.BATTERY_TIMES, 0);
        putIntValue(HlgKeys.BOOST_TIMES, 0);
        putIntValue(HlgKeys.CLEAN_TIMES, 0);
        putIntValue(HlgKeys.CPU_TIMES, 0);
        putIntValue(HlgKeys.SCAN_TIMES, 0);
        putIntValue(HlgKeys.SECURITY_TIMES, 0);
    }

    public String getHlgDate() {
        // Returns null when no date has been stored.
        return prefs.getString(HlgKeys.DATE, null);
    }

    public void setHlgDate(String time) {
        putStringValue(HlgKeys.DATE, time);
    }

    public void incrementCount(String key) {
        // Reading and writing are two separate steps. A missing key reads as 0, so the first call
        // stores 1, and a stored 4 becomes 5. The key must hold an int, because
        // SharedPreferences.getInt throws ClassCastException for other types.
        putIntValue(key, getIntValue(key) + 1);
    }

    public void setFastChargerDialogTime(long time) {
        putLongValue(FastChargerKeys.LAST_SHOW_TIME, time);
    }

    public void setFastChargerDialogInterval(long time) {
        putLongValue(FastChargerKeys.SHOW_INTERVAL_TIME, time);
    }

    public long getFastChargerDialogInterval() {
        // Returns 0 when no interval has been stored.
        return prefs.getLong(FastChargerKeys.SHOW_INTERVAL_TIME, 0L);
    }

    public int getIntValue(String key) {
        // A missing key reads as 0; getIntOrDefault allows a different default.
        return prefs.getInt(key, 0);
    }

    public String getStringValue(String key, String def) {
        // Returns def, which may be null, when the key is missing.
        return prefs.getString(key, def);
    }

    public Long getLongValue(String key, Long def) {
        // def is unboxed for getLong, so passing null throws NullPointerException.
        return prefs.getLong(key, def);
    }

    public void putIntValue(String key, int value) {
        // Each put opens a new editor for one key, so several puts in a row are separate applies
        // rather than one batch.
        prefs.edit().putInt(key, value).apply();
    }

    public void putLongValue(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putBooleanValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putStringValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getIntOrDefault(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean getBooleanOrDefault(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    /*
    language
     */
    public void setLanguage(Context context, String language) {
        // Stores the string as given, and getAutoLanguage reads it back.
        putStringValue(SettingKeys.APP_LANGUAGE, language);
    }

    public String getAutoLanguage(Context context) {
        // Returns PrefConstants.AUTO when no language has been stored.
        return getStringValue(SettingKeys.APP_LANGUAGE, PrefConstants.AUTO);
    }

    /**
     * Preference key names taken from PrefConstants. Changing a value leaves data stored under
     * the old name unread.
     */
    public static class SettingKeys {
        public static final String REAL_TIME_PROTECTION = PrefConstants.REAL_TIME_PROTECTION;
        public static final String REAL_TIME_PROTECTION_COUNT = PrefConstants.REAL_TIME_PROTECTION_COUNT;
        public static final String AUTO_SCAN_INTERVAL = PrefConstants.AUTO_SCAN_SHOW_INTERVAL;
        public static final String BROWSING_NEED_SCAN = PrefConstants.BROWSING_NEED_SCAN;
        public static final String SEARCH_NEED_SCAN = PrefConstants.SEARCH_NEED_SCAN;
        public static final String CLIPBOARD_NEED_SCAN = PrefConstants.CLIPBOARD_NEED_SCAN;
        public static final String PERMISSION_IGNORE_STATE = PrefConstants.PERMISSION_IGNORE_STATE;
        public static final String PERMISSION_IGNORE_TIME = PrefConstants.PERMISSION_IGNORE_TIME;
        public static final String APP_LANGUAGE = PrefConstants.APP_LANGUAGE;
        public static final String APPLOCK_TIP_TIME = PrefConstants.APPLOCK_TIP_DIALOG_LAST_SHOW_TIME;
        public static final String APPLOCK_DIALOG_TIME = PrefConstants.APPLOCK_DIALOG_LAST_SHOW_TIME;
        public static final String APPLOCK_UNCLICK_COUNT = PrefConstants.APPLOCK_CARD_UNCLICK_COUNT;
        public static final String APPLOCK_CARD_TIME = PrefConstants.APPLOCK_CARD_LAST_TIME;
        public static final String NOTIFICATION_CLEANER_COUNT = PrefConstants.NOTIFICATION_CLEANER_UNOPEN_COUNT;
        public static final String APP_ICON_TIME = PrefConstants.APP_ICON_HIDE_OR_SHOW_TIME;
        public static final String APP_DANGER_CARD = PrefConstants.APP_DANGER_CARD;
        public static final String TRANSFER_PROGRESS = PrefConstants.IS_TRANSFER_DIALOG_SHOW_PROGRESS;
        public static final String CAMERA_PERMISSION = PrefConstants.CAMERRA_PERMISSION;
        public static final String APP_OPEN_HOME = PrefConstants.APP_OPEN_HOME;
        public static final String UPDATE_VERSION = PrefConstants.APP_NEED_UPDATE_VERSION;
        public static final String PAY_FIRST_COUNT = PrefConstants.CARD_PAY_SHOW_FIRST_POSITION_COUNT;
        public static final String PAY_LAST_TIME = PrefConstants.CARD_PAY_SHOW_LAST_POSITION_TIME;
        public static final String CHANGE_TIPS_COUNT = PrefConstants.APP_CHANGE_TIPS_NOT_ASK_COUNT;
        public static final String CHANGE_TIPS_TIME = PrefConstants.APP_CHANGE_TIPS_SHOW_LAST_TIME;
        public static final String HOME_APPLOCK_COUNT = PrefConstants.HOME_APPLOCK_TIPS_SHOW_COUNT;
        public static final String HOME_APPLOCK_TIME = PrefConstants.HOME_APPLOCK_TIPS_LAST_SHOW_TIME;
        public static final String PHONE_BOOST_RESULT = PrefConstants.PHONE_BOOST_RESULT;
        public static final String PHONE_BOOST_TIME = PrefConstants.PHONE_BOOST_RESULT_TIME;
        public static final String THEME_COPY_FLAG = PrefConstants.THEME_COPY_NEW_FLAG;
    }

    /**
     * Scan keys; FIRST_SCAN backs setFirstScan and isFirstScan.
     */
    public static class ScanKeys {
        public static final String FIRST_OPEN = PrefConstants.IS_FIRST_OPEN;
        public static final String FIRST_SCAN = PrefConstants.IS_FIRST_SCAN;
        public static final String LAST_SCAN_TIME = PrefConstants.LAST_SCAN_TIME;
        public static final String LAST_LEVEL = PrefConstants.LAST_LEVEL;
        public static final String FINISH_SCAN = PrefConstants.IS_FINISH_SCAN;
    }

    public static class BoostKeys {
        public static final String LAST_TIME = PrefConstants.PHONE_BOOST_LAST_TIME;
        public static final String FIRST_BOOST = PrefConstants.IS_FIRST_BOOST;
    }

    /**
     * Clean keys; STORAGE_REMIND backs setCleanStorageRemind and isStoragePermissionRemind.
     */
    public static class CleanKeys {
        public static final String LAST_TIME = PrefConstants.CLEAN_LAST_TIME;
        public static final String FIRST_CLEAN = PrefConstants.IS_FIRST_CLEAN;
        public static final String STORAGE_REMIND = PrefConstants.STRORAGE_PERMISSION_NEED_REMIND;
        public static final String LAST_SCAN_TIME = PrefConstants.CLEAN_LAST_SCAN_TIME;
    }

    public static class TallaRixKeys {
        public static final String LAST_TIME = PrefConstants.CPU_COOLER_LAST_TIME;
    }

    public static class BatteryKeys {
        public static final String LAST_TIME = PrefConstants.Battery_LAST_TIME;
    }

    public static class AppLockKeys {
        public static final String CLICK_STATE = PrefConstants.APP_LOCK_CLICK_STATE;
    }

    /**
     * Keys for the problem count and the two app lock result times.
     */
    public static class ResultKeys {
        public static final String PROBLEM_NUMS = PrefConstants.PROBLEM_NUMS;
        public static final String APPLOCK_ONE_TIME = PrefConstants.RESULT_APPLOCK_ONE_LAST_TIME;
        public static final String APPLOCK_TWO_TIME = PrefConstants.RESULT_APPLOCK_TWO_LAST_TIME;
    }

    public static class FastChargerKeys {
        /**
         * VALUE_ONE and VALUE_ZERO are plain ints, unlike the preference names that follow.
         */
        public static int VALUE_ONE = 1;
        public static int VALUE_ZERO = 0;
        public static final String LAST_SHOW_TIME = PrefConstants.FAST_CHARGER_DIALOG_LAST_SHOW_TIME;
        public static final String SHOW_INTERVAL_TIME = PrefConstants.FAST_CHARGER_DIALOG_SHOW_INTERVAL_TIME;
        public static final String SHOW_COUNT = PrefConstants.FAST_CHARGER_CARD_SHOW_COUNT;
        public static final String SHOW_TIME = PrefConstants.FAST_CHARGER_CARD_SHOW_TIME;
    }

    /**
     * DATE plus the six counters that resetHlgCounters sets to zero.
     */
    public static class HlgKeys {
        public static final String DATE = PrefConstants.HLG_DATE;
        public static final String CLEAN_TIMES = PrefConstants.HLG_CLEAN_TIMES;
        public static final String BATTERY_TIMES = PrefConstants.HLG_BATTERY_TIMES;
        public static final String BOOST_TIMES = PrefConstants.HLG_BOOST_TIMES;
        public static final String SECURITY_TIMES = PrefConstants.HLG_SECURITY_TIMES;
        public static final String SCAN_TIMES = PrefConstants.HLG_SCAN_TIMES;
        public static final String CPU_TIMES = PrefConstants.HLG_CPU_TIMES;
    }

    /**
     * One key for each notification toggle, each read with a default of true.
     */
    public static class NotificationKeys {
        public static final String CLEAN = PrefConstants.NOTIFICATION_CLEAN;
        public static final String MEMORY = PrefConstants.NOTIFICATION_MEMORY;
        public static final String BATTERY = PrefConstants.NOTIFICATION_BATTERY;
        public static final String SUSPICIOUS = PrefConstants.NOTIFICATION_SUSPICIOUS;
        public static final String RECORDS = PrefConstants.NOTIFICATION_RECORDS;
    }
}
