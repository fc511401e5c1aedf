package com.cm.clnlib.config.jsonbean;

import com.google.gson.JsonObject;
import com.milelia.PopRule;
import com.milelia.PushSettings;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.pop.checker.BasePopChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the config library's Gson beans. The field values are the offline defaults; a
 * fetched document replaces only the fields it names.
 */
public class AppConfigBean {

    public String segmentId = "0";
    public boolean usageOpen = true;
    /** Seconds. */
    public long junkScanInterval = 300;
    public boolean openPersistNotify = true;
    public Consts consts = new Consts();
    public List<String> avlWhiteList = new ArrayList<>();
    /** ISO country codes (upper case) where the app runs limited. */
    public List<String> limitedRegions = new ArrayList<>();
    public DangerCard dangerCard = new DangerCard();
    public CleanConfigBean cleanConfig = new CleanConfigBean();
    public PopConfigBean popConfig = new PopConfigBean();
    public ScoreConfigBean scoreConfig = new ScoreConfigBean();

    public static class Consts {
        /** Milliseconds. */
        public Long usageInterval = 24 * 60 * 60 * 1000L;

        public Long getUsageInterval() {
            return usageInterval;
        }
    }

    public static class DangerCard {
        public boolean needShow = false;

        public boolean isNeedShow() {
            return needShow;
        }
    }

    public static class CleanConfigBean {
    }

    public static class PopConfigBean {
        public PopGlobRule globRule = new PopGlobRule();
        public Map<String, PopRule> mRules = defaultRules();

        public PopGlobRule getGlobRule() {
            return globRule;
        }

        private static Map<String, PopRule> defaultRules() {
            Map<String, PopRule> rules = new LinkedHashMap<>();
            for (String key : Arrays.asList(BasePopChecker.PopType.BATTERY, BasePopChecker.PopType.BATTERY_2,
                    BasePopChecker.PopType.MEMORY, BasePopChecker.PopType.APP_LOCK, BasePopChecker.PopType.HISTORY,
                    BasePopChecker.PopType.JUNK, BasePopChecker.PopType.WIFI)) {
                rules.put(key, new PopRule(key, 10, 2));
            }
            return rules;
        }
    }

    public static class PopGlobRule {
        public boolean popEnabled = true;
        public int popIntervalSeconds = 60 * 60;
        public int firstDayLimit = 2;
        public int earlyDaysLimit = 3;
        public int dailyLimit = 4;
        /** Percent; battery pops show at or below it. */
        public int batteryLevelThreshold = 30;
        public int minHistoryCount = 5;
        /** Percent of RAM in use above which the memory pop may show. */
        public int memoryThreshold = 70;

        public boolean isPopEnabled() {
            return popEnabled;
        }

        public int getPopIntervalSeconds() {
            return popIntervalSeconds;
        }

        public int getFirstDayLimit() {
            return firstDayLimit;
        }

        public int getEarlyDaysLimit() {
            return earlyDaysLimit;
        }

        public int getDailyLimit() {
            return dailyLimit;
        }

        public int getBatteryLevelThreshold() {
            return batteryLevelThreshold;
        }

        public int getMinHistoryCount() {
            return minHistoryCount;
        }

        public int getMemoryThreshold() {
            return memoryThreshold;
        }
    }

    public static class PushConfigBean {
        public PushGlobRule globRule = new PushGlobRule();
        /** Per push type, the push settings in PushSettings' JSON form. */
        public Map<String, JsonObject> settings = new HashMap<>();

        /** The settings the config gives for a push type; null when it gives none or they are unreadable. */
        public PushSettings getSettings(String pushType) {
            JsonObject json = settings.get(pushType);
            if (json == null) {
                return null;
            }
            try {
                PushSettings pushSettings = new PushSettings();
                pushSettings.fromJson(new JSONObject(json.toString()));
                return pushSettings;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class PushGlobRule {
        public int maxActiveCount = 2;
        /** Pushes per day. */
        public int dailyLimit = 3;

        public int getDailyLimit() {
            return dailyLimit;
        }

        public int getMaxActiveCount() {
            return maxActiveCount;
        }
    }

    public static class ScoreConfigBean {
        public boolean available = true;
        public boolean firstDayShow = false;
        /** Milliseconds between two rating prompts. */
        public long timeInterval = 3 * 24 * 60 * 60 * 1000L;
        public int validTimesLimit = 2;
        public long boostLimit = 1;
        public long cleanScanLimit = 1;
        public long safeScanLimit = 1;
        public long batteryScanLimit = 1;
        public long cpuCoolLimit = 1;

        public boolean isAvailable() {
            return available;
        }

        public boolean isFirstDayShow() {
            return firstDayShow;
        }

        public long getTimeInterval() {
            return timeInterval;
        }

        public int getValidTimesLimit() {
            return validTimesLimit;
        }

        public long getBoostLimit() {
            return boostLimit;
        }

        public long getCleanScanLimit() {
            return cleanScanLimit;
        }

        public long getSafeScanLimit() {
            return safeScanLimit;
        }

        public long getBatteryScanLimit() {
            return batteryScanLimit;
        }

        public long getCpuCoolLimit() {
            return cpuCoolLimit;
        }
    }

    public static class UpdateConfigBean {
        /** Version code of the latest release; 0 means none announced. */
        public long versionCode = 0;
        public boolean dialogEnabled = true;
    }

    public static class AdPageRule {
        public String mSlot;
        public boolean isAvailable = true;

        public AdPageRule() {
        }

        AdPageRule(String slot) {
            mSlot = slot;
        }
    }

    public static class AdConfigBean {
        public List<AdPageRule> adPageRules = new ArrayList<>(Arrays.asList(
                new AdPageRule(Constant.AD_SLOT_NAME.SLOT_SCREEN_AD_ONE),
                new AdPageRule(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN)));
        public NativeAdConfig nativeAd = new NativeAdConfig();
        public Map<String, PromoteAdItem> importAd = new HashMap<>();
        public ScreenConfig screenConfig = new ScreenConfig();
        public HlgAdConfig hlgAdConfig = new HlgAdConfig();

        public List<AdPageRule> getAdPageRules() {
            return adPageRules;
        }

        public ScreenConfig getScreenConfig() {
            return screenConfig;
        }

        public HlgAdConfig getHlgAdConfig() {
            return hlgAdConfig;
        }

        public static class NativeAdConfig {
            public int topLimit = 4;
            public boolean available = true;
            public boolean firstTimeShow = false;

            public int getTopLimit() {
                return topLimit;
            }

            public boolean isAvailable() {
                return available;
            }

            public boolean isFirstTimeShow() {
                return firstTimeShow;
            }
        }

        public static class ScreenConfig {
            /** Seconds. */
            public long adCountDown = 3;
            public long pageCountDown = 3;

            public long getAdCountDown() {
                return adCountDown;
            }

            public long getPageCountDown() {
                return pageCountDown;
            }
        }

        public static class HlgAdConfig {
            public int showInterval = 0;
            public boolean available = true;

            public int getShowInterval() {
                return showInterval;
            }

            public boolean isAvailable() {
                return available;
            }
        }

        public static class PromoteAdItem {
            public String packageName;
            public long appVersion;

            public String getPackageName() {
                return packageName;
            }

            public long getAppVersion() {
                return appVersion;
            }
        }
    }
}
