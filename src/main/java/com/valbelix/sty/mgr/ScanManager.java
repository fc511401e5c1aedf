/*
 * Keeps the app-wide scan state: risk and virus entries keyed by entry key, browser and search
 * history, clipboard text and junk size. From these it derives a SecurityLevel and pushes it to
 * the registered ScanCallback whenever it changes. A full scan runs a ThreatManager virus scan and
 * a JunkScanner junk scan side by side, while a ProgressTimer drives the shown progress. The
 * scanState field records which scan has finished; the last stage from 90 to 100 is started by the
 * timer at 90 once the virus result is in, and again by the junk callback when junk finishes after
 * it. Resolving, ignoring or cleaning removes items from the shared collections, adds to today's
 * StatisticResult and re-derives the level, and daily, weekly and global statistics live as Gson
 * JSON in preferences. init must run once before getInstance returns an instance.
 */
package com.valbelix.sty.mgr;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.valbelix.sty.Iface.CleanScanCallBack;
import com.valbelix.sty.Iface.JunkCallBack;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.JunkHeadInfo;
import com.cm.clnlib.LibConstants;
import com.cm.clnlib.config.jsonbean.AppConfigBean;
import com.google.android.gms.cl.data.JunkType;
import com.google.android.gms.cl.manager.SensorManager;
import com.google.gson.Gson;
import com.milelia.ResourceUpdater;
import com.milelia.JunkScanner;
import com.milelia.AppSettings;
import com.milelia.HistoryLoader;
import com.milelia.AssetCopier;
import com.milelia.PopupView;
import com.milelia.EventReporter;
import com.milelia.CloudConfig;
import com.milelia.PushManager;
import com.milelia.StatsTracker;
import com.milelia.TemperatureConverter;
import com.milelia.FileHelper;
import com.milelia.PrefHelper;
import com.milelia.ParamBuilder;
import com.milelia.ProtectionSwitch;
import com.milelia.AccessibilityChecker;
import com.milelia.ProgressListener;
import com.milelia.ScanCallback;
import com.milelia.ScanResultListener;
import com.milelia.ProgressTimer;
import com.milelia.ProtectionMonitor;
import com.milelia.ThreatManager;
import com.milelia.ResultAction;
import com.milelia.RiskLevel;
import com.milelia.BrowserHistoryItem;
import com.milelia.SearchHistoryItem;
import com.milelia.SecurityLevel;
import com.milelia.ScanEntry;
import com.milelia.TimeUtils;
import com.milelia.ThreatDetail;
import com.milelia.ScanStatus;
import com.skiny.huey.okata.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.RootDetector;

/**
 * A single instance is held in a static field. Scan results live only in memory; statistics, flags
 * and timestamps are written through PrefHelper and AppSettings.
 */
public class ScanManager {

    /**
     * Application context, so the singleton holds no Activity; every preference, system service
     * and resource read goes through it.
     */
    Context appContext;
    private static ScanManager instance;

    /**
     * Entries graded as risk by the last scan, keyed by ScanEntry.getKey(); any entry here makes
     * updateSecurityLevel return DANGER.
     */
    private Map<String, ScanEntry> riskMap;
    /**
     * Virus entries keyed the same way; they count toward getTotalCount and so toward RISKY, and
     * their size feeds resolveRiskNum.
     */
    private Map<String, ScanEntry> virusMap;
    private List<BrowserHistoryItem> browserHistory;
    private List<SearchHistoryItem> searchHistory;
    /**
     * Junk total summed from JunkScanner heads; zeroed by cleanJunk, ignoreJunk and
     * resetScanState.
     */
    private long junkSize;
    /**
     * Scan time from the last virus or deep scan result, and 0 after resetScanState.
     */
    private long riskScanTime;
    /**
     * Last text read by readClipboard; a non-empty value counts as one problem item.
     */
    private String clipboardText;
    /**
     * Set by startFullScan and never cleared, so the progress listener and updateSecurityLevel
     * report to whichever callback was registered last.
     */
    ScanCallback scanCallback;

    /**
     * Result of checkUsageState; cleared by handleSpecialScan once the user answers the usage
     * prompt.
     */
    private boolean needsUsageAccess;
    private boolean hasPendingState;
    /**
     * isBlocked and isDisabled each make the level DANGER and add one to getTotalProblemCount;
     * isDisabled also stops checkUsageState from requesting usage access.
     */
    private boolean isBlocked;
    private boolean isDisabled;
    /**
     * Set by checkDangerCard from cloud config and the persisted dismissal, and cleared by
     * ignoreFondRiskWarning.
     */
    private boolean showDangerCard;
    Gson gson;

    /**
     * Counters for the current day, created empty on every construction and never read back from
     * preferences; saveDailyStatistics folds them into weekResult and globalResult.
     */
    private AppEntity.StatisticResult todayResult;
    private AppEntity.StatisticResult globalResult;
    private AppEntity.StatisticResult weekResult;
    /**
     * Preference keys under which globalResult and weekResult are stored as Gson JSON.
     */
    final String globalResultKey = "GLOBR_RESULT_KEY";
    final String weekResultKey = "WEEK_RESULT_KEY";
    /**
     * Drives the displayed scan progress; its listener reacts to the values 15, 85, 90 and 100,
     * which the stages started by startFullScan and startVirusScan pass through.
     */
    ProgressTimer progressTimer;

    /**
     * Runs once from the constructor. A missing value, or JSON that parses to null, gives an empty
     * StatisticResult, so globalResult and weekResult are not null afterwards. Weekly data whose
     * updateTime is before TimeUtils.getWeekStart() is discarded, so the week count restarts on
     * the first launch in a new week.
     */
    private void loadStatistics() {
        // The cloud whitelist is handed to ThreatManager before any scan can start.
        ThreatManager.getInstance().setWhiteList(CloudConfig.getInstance(appContext).getAvlWhiteList());
        String globalJson = PrefHelper.getString(appContext, globalResultKey);
        todayResult = new AppEntity.StatisticResult();
        if (!TextUtils.isEmpty(globalJson)) {
            globalResult = gson.fromJson(globalJson, AppEntity.StatisticResult.class);
            if (null == globalResult) globalResult = new AppEntity.StatisticResult();
        } else {
            globalResult = new AppEntity.StatisticResult();
        }

        String weekJson = PrefHelper.getString(appContext, weekResultKey);
        if (!TextUtils.isEmpty(weekJson)) {
            weekResult = gson.fromJson(weekJson, AppEntity.StatisticResult.class);
            if (weekResult == null) {
                weekResult = new AppEntity.StatisticResult();
            } else {
                long startTime = TimeUtils.getWeekStart();
                if (weekResult.updateTime < startTime) {
                    weekResult = new AppEntity.StatisticResult();
                }
            }
        } else {
            weekResult = new AppEntity.StatisticResult();
        }
        // This replaces the SECURE field initializer, because Java runs field initializers before
        // the constructor body.
        securityLevel = loadSecurityLevel();

    }

    /**
     * appContext must be set before loadStatistics, which reads preferences through it.
     * skipUsageCheck starts true, so usage access is not requested until updateSkipUsageCheck
     * decides otherwise.
     */
    private ScanManager(Context context) {
        riskMap = new HashMap<>();
        virusMap = new HashMap<>();
        browserHistory = new ArrayList<>();
        searchHistory = new ArrayList<>();

        junkSize = 0;
        riskScanTime = 0;
        skipUsageCheck = true;
        needsUsageAccess = false;
        hasPendingState = false;
        showDangerCard = false;
        isBlocked = false;
        isDisabled = false;
        clipboardText = "";
        gson = new Gson();
        // Progress must equal 15 or 85 exactly to trigger those branches, while any value from
        // 90.0 up to just below 91 matches the 90 branch through the int cast; every tick is also
        // forwarded to the callback.
        progressTimer = new ProgressTimer(new ProgressListener() {
            @Override
            public void onProgress(float progress) {
                if (progress == 15) {
                    updateSecurityLevel();
                    // This branch uses scanCallback directly, so a callback must be set before the
                    // timer reaches 15.
                    scanCallback.onStart();

                } else if (progress == 85) {
                    // At 85 the callback receives the item count from getTotalCount: viruses,
                    // history and clipboard.
                    scanCallback.onItemCount(getTotalCount());
                    updateSecurityLevel();
                } else if ((int) progress == 90) {
                    // Reaching 90 with the virus result already in starts the final stage from 90
                    // to 100.
                    if (scanState == AppEntity.ScanState.SCANVIRUSEND) {
                        progressTimer.start(90, 1000, 100);
                    }
                    updateSecurityLevel();
                } else if (progress >= 100) {
                    updateSecurityLevel();
                    // At the end the callback receives the junk total held at that moment.
                    scanCallback.onJunkSize(junkSize);
                }
                if (scanCallback != null) {
                    scanCallback.onProgress(progress);
                }

            }
        });
        appContext = context.getApplicationContext();
        loadStatistics();
    }


    /**
     * Shared tail of resolveThreat and ignoreThreat. resolveRiskNum keeps the largest virus count
     * seen today, taken before the entry is removed; for example, 3 viruses with one then resolved
     * leaves it at 3.
     */
    private void updateRiskCounters(ScanEntry entry) {
        if (todayResult.resolveRiskNum < virusMap.size()) {
            todayResult.resolveRiskNum = virusMap.size();
        }
        // Only an entry that has been given an action leaves its map, and its notification is
        // cancelled with it; an entry in neither map is left where it is.
        if (entry.getAction() != ResultAction.NONE.getCode()) {
            if (riskMap.containsKey(entry.getKey())) {
                riskMap.remove(entry.getKey());
                PushManager.getInstance(appContext).cancelNotificationByKey(entry.getNotifyKey());
            } else if (virusMap.containsKey(entry.getKey())) {
                PushManager.getInstance(appContext).cancelNotificationByKey(entry.getNotifyKey());
                virusMap.remove(entry.getKey());
            }
        }

        // The per-level counters rise only when ThreatManager accepts the update, so a rejected
        // entry changes the maps but not the counts.
        if (ThreatManager.getInstance().updateEntry(entry)) {
            if (entry.getAction() == ResultAction.RESOLVED.getCode()) {
                if (entry.getRiskLevel() == RiskLevel.RISK.getCode()) {
                    todayResult.uninstallRiskNum++;
                } else if (entry.getRiskLevel() == RiskLevel.VIRUS.getCode()) {
                    todayResult.uninstallVirusNum++;
                }
            } else if (entry.getAction() == ResultAction.IGNORED.getCode()) {
                if (entry.getRiskLevel() == RiskLevel.RISK.getCode()) {
                    todayResult.ignoreRiskNum++;
                } else if (entry.getRiskLevel() == RiskLevel.VIRUS.getCode()) {
                    todayResult.ignoreVirusNum++;
                }
            }
        }
        // The level is recomputed only when at least one of the two maps is empty, for example
        // after the last virus goes while risks remain.
        if (riskMap.size() == 0 || virusMap.size() == 0) {
            updateSecurityLevel();
        }
    }


    /**
     * Only the first call builds the instance; later calls and their contexts are ignored.
     * Real-time protection is started at once if the saved setting has it on.
     */
    public static void init(Context context) {
        if (null == instance) {
            instance = new ScanManager(context);
            if (AppSettings.getInstance().isRealTimeProtection()) {
                ProtectionMonitor.getInstance().start(instance.appContext);
            }
        }

    }

    /**
     * Returns null until init has run.
     */
    public static ScanManager getInstance() {
        return instance;
    }


    /**
     * scanJunk compares against this stored time to decide whether to reuse a recent junk result.
     */
    public void saveJunkScanTime() {
        PrefHelper.putLong(appContext, Constant.AppPrefKey.APP_SCAN_JUNK_TIME, System.currentTimeMillis());
    }

    public void resetThreatScanner() {
        ThreatManager.getInstance().stop();
    }

    /**
     * Turns the setting on if needed and starts the monitor on every call, then records protection
     * for today. Because updateSecurityLevel reads the same setting, protection no longer counts
     * toward DANGER.
     */
    public void enableProtection() {

        if (!AppSettings.getInstance().isRealTimeProtection()) {
            AppSettings.getInstance().setRealTimeProtection(true);
        }
        ProtectionMonitor.getInstance().start(appContext);
        todayResult.protectionNum = 1;

        updateSecurityLevel();
    }

    /**
     * Every virus entry is marked IGNORED first, so that ignoreThreats treats it as acted on,
     * removes it and counts it.
     */
    public void ignoreAllVirusThreats() {

        List<ScanEntry> updateList = new ArrayList<>();
        for (ScanEntry entry : virusMap.values()) {
            entry.setAction(ResultAction.IGNORED.getCode());
            updateList.add(entry);
        }
        ignoreThreats(updateList);
        virusMap.clear();

        updateSecurityLevel();

    }

    public void resolveAllVirusThreats() {
        // The values are copied first because resolveThreat removes each entry from virusMap, and
        // removing from a HashMap while iterating over its values throws
        // ConcurrentModificationException.
        List<ScanEntry> updateList = new ArrayList<>();
        for (ScanEntry entry : virusMap.values()) {
            updateList.add(entry);
        }
        for (int i = 0; i < updateList.size(); i++) {
            resolveThreat(updateList.get(i));
        }
        virusMap.clear();

        updateSecurityLevel();
    }


    /**
     * Drops the virus results without acting on them, keeping the highest count in resolveRiskNum.
     */
    public void clearVirusResults() {
        if (todayResult.resolveRiskNum < virusMap.size()) {
            todayResult.resolveRiskNum = virusMap.size();
        }
        virusMap.clear();
        updateSecurityLevel();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public String readClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && !TextUtils.isEmpty(clipboardManager.getText())) {
            clipboardText = clipboardManager.getText().toString();
        } else {
            clipboardText = "";
        }
        return clipboardText;
    }


    /**
     * Marks the clipboard as handled but ignored; the system clipboard is left unchanged.
     */
    public void ignoreClipboard() {
        todayResult.ignoreClipBoard = true;
        todayResult.clipboard = 1;
        clipboardText = "";
        updateSecurityLevel();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void clearClipboard() {
        todayResult.ignoreClipBoard = false;
        todayResult.clipboard = 1;
        ClipboardManager clipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardText = "";
        clipboardManager.setText("");
        updateSecurityLevel();
    }


    /**
     * Cleans every JunkType, stores the found size in today's result and stamps the junk time, so
     * scanJunk reuses a cached result until its interval passes.
     */
    public void cleanJunk() {
        for (JunkType type : JunkType.values()) {
            JunkScanner.getInstance().clean(type);
        }
        todayResult.ignoreJunk = false;
        todayResult.junkSize = junkSize;
        saveJunkScanTime();
        junkSize = 0;
        updateSecurityLevel();
    }


    /**
     * Records the size as ignored; saveDailyStatistics then leaves it out of the weekly and global
     * junk totals.
     */
    public void ignoreJunk() {
        todayResult.ignoreJunk = true;
        todayResult.junkSize = junkSize;
        junkSize = 0;
        updateSecurityLevel();
    }


    /**
     * Clears the browser data through HistoryLoader, whereas ignoreBrowserHistory only empties the
     * in-memory list; both record how many items were found.
     */
    public void cleanBrowserHistory() {
        HistoryLoader.clearBrowserHistory(appContext);
        todayResult.ignoreBrowserHistory = false;
        todayResult.browserHistoryNum = browserHistory.size();
        browserHistory.clear();
        updateSecurityLevel();
    }

    public void ignoreBrowserHistory() {
        todayResult.ignoreBrowserHistory = true;
        todayResult.browserHistoryNum = browserHistory.size();
        browserHistory.clear();
        updateSecurityLevel();
    }

    /**
     * Same pattern as cleanBrowserHistory, for search history.
     */
    public void cleanSearchHistory() {
        HistoryLoader.clearSearchHistory(appContext);
        todayResult.ignoreSearchHistory = false;
        todayResult.searchHistoryNum = searchHistory.size();
        searchHistory.clear();
        updateSecurityLevel();
    }

    public void ignoreSearchHistory() {
        todayResult.ignoreSearchHistory = true;
        todayResult.searchHistoryNum = searchHistory.size();
        searchHistory.clear();
        updateSecurityLevel();
    }

    /**
     * These getters hand out the live fields, so callers that change them change what
     * updateSecurityLevel and getTotalCount see.
     */
    public Map<String, ScanEntry> getRiskMap() {
        return riskMap;
    }

    public Map<String, ScanEntry> getVirusMap() {
        return virusMap;
    }

    public List<BrowserHistoryItem> getBrowserHistory() {
        return browserHistory;
    }

    public List<SearchHistoryItem> getSearchHistory() {
        return searchHistory;
    }

    public long getJunkSize() {
        return junkSize;
    }


    public long getRiskScanTime() {
        return riskScanTime;
    }

    public SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    public boolean hasRisks() {
        return riskMap.size() > 0;
    }

    public boolean hasBrowserHistory() {
        return browserHistory.size() > 0;
    }

    public boolean hasSearchHistory() {
        return searchHistory.size() > 0;
    }

    public Map<String, ScanEntry> getThreatMap() {
        return ThreatManager.getInstance().getEntries();
    }

    /**
     * A null or empty key returns null without asking ThreatManager.
     */
    public ThreatDetail getThreatDetail(String key) {
        return TextUtils.isEmpty(key) ? null : ThreatManager.getInstance().getDetail(key);
    }

    public boolean hasVirus() {
        return virusMap.size() > 0;
    }

    public boolean hasClipboardText() {
        return !TextUtils.isEmpty(clipboardText);
    }

    /**
     * Returns 0 or 1, matching the clipboard's weight in getTotalCount.
     */
    public int getClipboardCount() {
        return !TextUtils.isEmpty(clipboardText) ? 1 : 0;
    }

    public boolean hasJunk() {
        return junkSize > 0;
    }

    /**
     * Returns the count stored by saveProblemCount, not a live count.
     */
    public int getSavedCount() {
        return AppSettings.getInstance().getProblemNums();
    }

    public boolean isSuspiciousNotifyEnabled() {
        return AppSettings.getInstance().isSuspiciousNotifyEnabled();
    }

    public boolean isRecordsNotifyEnabled() {
        return AppSettings.getInstance().isRecordsNotifyEnabled();
    }

    public boolean isCleanNotifyEnabled() {
        return AppSettings.getInstance().isCleanNotifyEnabled();
    }

    public boolean isMemoryNotifyEnabled() {
        return AppSettings.getInstance().isMemoryNotifyEnabled();
    }

    public boolean isBatteryNotifyEnabled() {
        return AppSettings.getInstance().isBatteryNotifyEnabled();
    }

    public boolean needsUsageAccess() {
        return needsUsageAccess;
    }


    /**
     * Each of these count methods returns 0 or 1, so getTotalProblemCount can add them.
     */
    public int getProtectionOffCount() {
        return !AppSettings.getInstance().isRealTimeProtection() ? 1 : 0;
    }

    public int getUsageNeededCount() {
        return needsUsageAccess ? 1 : 0;
    }

    public int getDangerCardCount() {
        return showDangerCard ? 1 : 0;
    }

    public int getBlockedCount() {
        return isBlocked ? 1 : 0;
    }

    public int getDisabledCount() {
        return isDisabled ? 1 : 0;
    }

    /**
     * Ranges from 0 to 5; for example, protection off plus a shown danger card gives 2.
     */
    public int getTotalProblemCount() {
        return getProtectionOffCount() + getDangerCardCount() +
                getBlockedCount() + getDisabledCount() + getUsageNeededCount();
    }


    public boolean isDisabled() {
        return isDisabled;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    /**
     * The dismissal is persisted, so the next checkDangerCard keeps the card hidden;
     * fondRiskWarning records it for the day.
     */
    public void ignoreFondRiskWarning() {
        AppSettings.getInstance().setAppDangerCard(true);
        todayResult.fondRiskWarning = 1;
        setDangerCardShown(false);
        updateSecurityLevel();
    }

    /**
     * The card shows only when the cloud config asks for it and the user has not dismissed it; a
     * missing config hides it.
     */
    public void checkDangerCard() {
        AppConfigBean.DangerCard dangerCard = CloudConfig.getInstance(appContext).getDangerCard();
        if (dangerCard == null || !dangerCard.isNeedShow()) {
            showDangerCard = false;
        } else {
            showDangerCard = !AppSettings.getInstance().isAppDangerCard();
        }
    }

    /**
     * Clears today's counters in place; startFullScan and startDeepScan call this before setting
     * their own scan counter.
     */
    public void resetStatistics() {
        if (todayResult != null) {
            todayResult.reset();
        }

    }

    /**
     * Counts up to three conditions: the accessibility service is on, the overlay permission is
     * granted (always counted below Android M, where there is no runtime grant), and the device is
     * rooted. For example, accessibility on, no overlay on Android 8 and no root give 1, which
     * maps to BASIC. The final return is reached only for a count outside 0 to 3, which these
     * three checks cannot produce.
     */
    public PermissionLevelType getPermissionLevel() {
        int level = 0;
        if (AccessibilityChecker.isServiceEnabled(appContext)) {
            level++;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            level++;
        } else {
            if (Settings.canDrawOverlays(appContext)) {
                level++;
            }
        }
        if (RootDetector.isRooted()) {
            level++;
        }
        switch (level) {
            case 0:
                return PermissionLevelType.NONE;
            case 1:
                return PermissionLevelType.BASIC;
            case 2:
                return PermissionLevelType.WEEL;
            case 3:
                return PermissionLevelType.BEST;
        }
        return PermissionLevelType.NONE;
    }

    /**
     * True when usage access should not be requested; set by updateSkipUsageCheck from the asset
     * copy state.
     */
    private boolean skipUsageCheck;

    /**
     * A disabled state returns before updateSkipUsageCheck, so skipUsageCheck is left as it was.
     * updateSkipUsageCheck has to run before skipUsageCheck is read.
     */
    public void checkUsageState(Context context) {
        if (isDisabled) {
            needsUsageAccess = false;
            return;
        }

        updateSkipUsageCheck(context);
        if (skipUsageCheck) {
            needsUsageAccess = false;
            return;
        }

        // With usage prompting off in the cloud config, nothing is requested.
        if (!CloudConfig.getInstance(context).isUsageOpen()) {
            needsUsageAccess = false;
        } else {
            long nowTime = System.currentTimeMillis();
            // After the user has declined, the request returns only once the cloud interval has
            // passed since the decline; for example, an interval of 86400000 and a decline two
            // days ago give true. With no decline stored, access is requested at once.
            if (isSkipUsageFlagSet()) {
                long interval = CloudConfig.getInstance(appContext).getConsts().getUsageInterval().intValue();
                needsUsageAccess = nowTime - getUsageTimestamp() > interval;
            } else {
                needsUsageAccess = true;
            }
        }
    }

    /**
     * Resets ThreatManager and restarts the progress timer, cancelling the running one first only
     * when isTimerReset is true.
     */
    public void startScan(boolean isTimerReset) {
        ThreatManager.getInstance().reset();
        if (isTimerReset) {
            progressTimer.cancel();
        }
        progressTimer.start(0, 200, 0);

    }

    public AppEntity.StatisticResult getWeekResult() {
        return weekResult;
    }

    public void onScanIdle() {
    }

    public void setMemoryNotifyEnabled(boolean enabled) {
        AppSettings.getInstance().setMemoryNotifyEnabled(enabled);
    }

    public void saveScanTime() {
        PrefHelper.putLong(appContext, Constant.AppPrefKey.APP_SCAN_TIME, System.currentTimeMillis());
    }

    /**
     * Uses the same unit choice as isFahrenheit.
     */
    public String getTemperatureUnit() {
        return isFahrenheit() ? "°F" : "°C";
    }

    public void setBatteryNotifyEnabled(boolean enabled) {
        AppSettings.getInstance().setBatteryNotifyEnabled(enabled);
    }


    public boolean isDangerCardShown() {
        return showDangerCard;
    }


    /**
     * The cloud interval is treated as seconds with a floor of 120: a config of 60 gives 120000
     * ms, and 300 gives 300000 ms. Within that window after the last junk clean, the callback gets
     * the junkSize held now instead of a new scan. In startFullScan that value has just been
     * zeroed by resetScanState.
     */
    public void scanJunk(final JunkCallBack callback) {
        long configInterval = CloudConfig.getInstance(appContext).getJunkScanInterval();
        long interval = (configInterval > 120 ? configInterval : 120) * 1000;
        if (System.currentTimeMillis() < interval + getJunkScanTime()) {
            if (callback != null) {
                callback.onFindJunk(junkSize);
            }
        } else {
            final JunkScanner scanner = JunkScanner.getInstance();
            scanner.scan(appContext, new CleanScanCallBack() {
                @Override
                public void onScanStart() {

                }

                @Override
                public void onAllFinish() {
                    // Adds the totals of every head except the last onto the current junkSize,
                    // which is why junkSize has to be zero before a scan.
                    for (int i = 0; i < scanner.getHeads().size() - 1; i++) {
                        junkSize = junkSize + ((JunkHeadInfo) scanner.getHeads().get(i)).getTotal();
                    }
                    if (callback != null) {
                        callback.onFindJunk(junkSize);
                    }
                }

                @Override
                public void onRefresh() {

                }

                @Override
                public void onScanFileChange(String filePath) {

                }
            });
        }
    }


    /**
     * Exactly one of the four counters ends at 1 for the given type; the other three are zeroed
     * even if they were set earlier today.
     */
    public void setProcessType(AppEntity.ProcessType type) {
        todayResult.cleanNum = 0;
        todayResult.batteryNum = 0;
        todayResult.boosterNum = 0;
        todayResult.coolerNum = 0;
        switch (type) {
            case CLEAN:
                todayResult.cleanNum = 1;
                break;
            case BATTERY:
                todayResult.batteryNum = 1;

                break;
            case PHONE_BOOST:
                todayResult.boosterNum = 1;

                break;
            case CPU_COOLER:
                todayResult.coolerNum = 1;
                break;

        }
    }


    /**
     * A true status means the user granted access: the skip flag is cleared and the time zeroed,
     * so checkUsageState treats it as never declined. False stores the decline and its time, which
     * starts the waiting interval. LOCK_STATE and PAY_STATE have no branch and change nothing.
     */
    public void handleSpecialScan(SpecailScanType scanType, boolean status) {
        switch (scanType) {
            case USAGE_PERMISSION_GUID:
                if (status) {
                    todayResult.usageNum = 1;
                    saveSkipUsageFlag(false);
                    saveUsageTime(0);
                } else {
                    todayResult.ignoreUsageNum = 1;
                    saveSkipUsageFlag(true);
                    saveUsageTime(System.currentTimeMillis());
                }
                needsUsageAccess = false;
                break;
            case LOCKER_USAGE_STATE:
                if (status) {
                    todayResult.lockUsageNum = 1;
                } else {
                    todayResult.ignoreLockUsageNum = 1;
                }
                break;


        }
    }

    /**
     * Order matters here. State is cleared and the callback stored before the timer starts,
     * because the timer listener reports to scanCallback. History and clipboard are read
     * synchronously when their settings are on, before the virus and junk scans are started.
     */
    public void startFullScan(final ScanCallback callback) {
        resetScanState();
        scanCallback = callback;
        progressTimer.start(0, 500, 5);
        scanCallback.onStatus(ScanStatus.START);
        StatsTracker.getInstance().track(LibConstants.StatsKeys.CATEGORY_SCAN, LibConstants.StatsKeys.QUICK_SCAN);
        saveScanTime();
        // resetStatistics wipes todayResult, so scanNum has to be set after it.
        resetStatistics();
        todayResult.scanNum = 1;
        checkDangerCard();
        // The danger card and usage checks run before any level update, so their flags count in
        // it.
        checkUsageState(appContext);
        if (AppSettings.getInstance().isBrowsingNeedScan()) {
            loadBrowserHistory();
        }
        if (AppSettings.getInstance().isSearchNeedScan()) {
            loadSearchHistory();
        }
        if (AppSettings.getInstance().isClipboardNeedScan()) {
            readClipboard();
        }
        scanCallback.onScanFile("");
        startVirusScan(callback, false);

        scanJunk(new JunkCallBack() {
            @Override
            public void onFindJunk(long junk) {
                junkSize = junk;
                // If junk finishes first, the callback only records that. If the virus result is
                // already in, it starts the final stage from 90 to 100 and marks the scan as
                // ended.
                if (scanState == AppEntity.ScanState.START) {
                    scanState = AppEntity.ScanState.SCANJUNKEND;
                } else if (scanState == AppEntity.ScanState.SCANVIRUSEND) {
                    progressTimer.start(90, 1000, 100);
                    scanState = AppEntity.ScanState.END;
                }
            }


        });


    }

    /**
     * Set to START by resetScanState, to SCANJUNKEND or END by the junk callback, and to
     * SCANVIRUSEND by the virus result.
     */
    AppEntity.ScanState scanState = AppEntity.ScanState.START;
    /**
     * Flag from the last scan result, cleared by resetScanState.
     */
    private boolean hasDeepResult = false;

    /**
     * withFiles is passed straight to ThreatManager.scan. The timer runs from 5 to 75 while the
     * scan works and from 75 to 90 after the result arrives.
     */
    protected void startVirusScan(final ScanCallback callback, boolean withFiles) {
        ThreatManager.getInstance().reset();
        ThreatManager.getInstance().scan(new ScanResultListener() {
            @Override
            public void onStart(long checkTime) {
                progressTimer.start(5, 6000, 75);
                callback.onStatus(ScanStatus.FINISH);
                riskMap.clear();
            }

            @Override
            public void onFileFound(String threat, String filePath, String checkResult) {
            }

            @Override
            public void onProgress(float progress, long checkTime) {
            }

            @Override
            public void onResult(List<ScanEntry> riskList, List<ScanEntry> virusList, long virusScanTime, boolean deepResult) {
                // Both maps are rebuilt from the result lists, so no entries from an earlier scan
                // survive; if a key appears twice, the later entry is kept.
                virusMap.clear();
                riskMap.clear();
                riskScanTime = virusScanTime;
                for (ScanEntry entry : riskList) {
                    riskMap.put(entry.getKey(), entry);
                }
                for (ScanEntry entry : virusList) {
                    virusMap.put(entry.getKey(), entry);
                }
                updateSecurityLevel();
                hasDeepResult = deepResult;
                callback.onResult(riskMap, virusMap, riskScanTime);
                progressTimer.start(75, 1000, 90);
                scanState = AppEntity.ScanState.SCANVIRUSEND;

            }

        }, withFiles);
    }

    /**
     * Events are forwarded to the listener unchanged. Unlike startFullScan, this sets no progress
     * timer and no scanCallback, although updateSecurityLevel still reports to a callback left by
     * an earlier full scan.
     */
    public void startDeepScan(final ScanResultListener listener) throws IOException, InterruptedException {
        StatsTracker.getInstance().track(LibConstants.StatsKeys.CATEGORY_SCAN, LibConstants.StatsKeys.DEEP_SCAN);
        resetScanState();
        resetStatistics();
        todayResult.deepScanNum = 1;
        ThreatManager.getInstance().scan(new ScanResultListener() {
            @Override
            public void onStart(long checkTime) {
                listener.onStart(checkTime);
            }

            @Override
            public void onFileFound(String threat, String filePath, String typeName) {
                listener.onFileFound(threat, filePath, typeName);
            }

            @Override
            public void onProgress(float progress, long time) {
                listener.onProgress(progress, time);
            }

            @Override
            public void onResult(List<ScanEntry> riskList, List<ScanEntry> virusList, long virusScanTime, boolean deepResult) {
                // The state is cleared again when the result arrives, which also empties history,
                // clipboard and junk gathered since the deep scan began.
                resetScanState();
                for (ScanEntry entry : riskList) {
                    riskMap.put(entry.getKey(), entry);
                }
                for (ScanEntry entry : virusList) {
                    virusMap.put(entry.getKey(), entry);
                }
                hasDeepResult = deepResult;
                updateSecurityLevel();
                listener.onResult(riskList, virusList, virusScanTime, hasDeepResult);
                // riskScanTime is assigned after the listener returns, so during onResult
                // getRiskScanTime still gives the 0 set by resetScanState.
                riskScanTime = virusScanTime;
            }
        });
    }

    /**
     * Stored as the enum's string form, the same form that getSavedLevel and loadSecurityLevel
     * compare against.
     */
    public void saveSecurityLevel(SecurityLevel level) {
        AppSettings.getInstance().putStringValue(AppSettings.ScanKeys.LAST_LEVEL, "" + level);
    }


    /**
     * The file at the entry's path is deleted when present; the entry then leaves its map and is
     * counted through updateRiskCounters.
     */
    public void resolveThreat(ScanEntry entry) {
        entry.setAction(ResultAction.RESOLVED.getCode());
        if (FileHelper.exists(entry.getPath())) {
            FileHelper.delete(entry.getPath());
        }
        updateRiskCounters(entry);


    }

    /**
     * Shared by every popup; the dismiss listener removes the view through it.
     */
    private WindowManager windowManager;

    public void showThreatPopup(final ScanEntry entry, final int status) {

        // Posted to the main looper because window views have to be added and removed on the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // TYPE_TOAST is used from KitKat on, and TYPE_SYSTEM_ALERT before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    params.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                params.format = PixelFormat.TRANSLUCENT;
                // The popup covers the whole screen.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                final PopupView popupView = new PopupView(appContext, entry, status);
                popupView.setDismissListener(new PopupView.DismissListener() {
                    @Override
                    public void onDismiss() {
                        windowManager.removeView(popupView);
                    }
                });
                windowManager.addView(popupView, params);
                // The event is reported after the view is added, with the status converted by
                // ParamBuilder.
                EventReporter.report(ParamBuilder.build(status), entry.getNotifyKey());
            }
        });

    }


    /**
     * Entries that have an action are split by level: viruses leave virusMap and the rest leave
     * riskMap, each with its notification cancelled. Entries still at NONE go to the file list
     * without leaving any map. The ignore counters rise by what ThreatManager.ignoreEntries
     * returns, not by the list sizes.
     */
    public void ignoreThreats(List<ScanEntry> scanEntries) {
        List<ScanEntry> appList = new ArrayList<>();
        List<ScanEntry> fileList = new ArrayList<>();
        if (todayResult.resolveRiskNum < virusMap.size()) {
            todayResult.resolveRiskNum = virusMap.size();
        }
        for (ScanEntry entry : scanEntries) {
            if (entry.getAction() != ResultAction.NONE.getCode()) {
                if (entry.getRiskLevel() == RiskLevel.VIRUS.getCode()) {
                    appList.add(entry);
                    virusMap.remove(entry.getKey());
                    PushManager.getInstance(appContext).cancelNotificationByKey(entry.getNotifyKey());
                } else {
                    fileList.add(entry);
                    riskMap.remove(entry.getKey());
                    PushManager.getInstance(appContext).cancelNotificationByKey(entry.getNotifyKey());
                }
            } else {
                fileList.add(entry);
            }
        }


        todayResult.ignoreRiskNum += ThreatManager.getInstance().ignoreEntries(fileList);
        todayResult.ignoreVirusNum += ThreatManager.getInstance().ignoreEntries(appList);
        updateSecurityLevel();
    }

    public void setDangerCardShown(boolean shown) {
        this.showDangerCard = shown;
    }

    /**
     * riskMap is not included; for example, 2 viruses, 3 browser items, no search items and
     * clipboard text give 6.
     */
    public int getTotalCount() {

        int count = virusMap.size();

        count += browserHistory.size() + searchHistory.size();
        if (!TextUtils.isEmpty(clipboardText)) {
            count++;
        }
        return count;

    }

    /**
     * Clears scan results only; todayResult, securityLevel and scanCallback are left as they are.
     */
    public void resetScanState() {
        riskMap.clear();
        virusMap.clear();
        browserHistory.clear();
        searchHistory.clear();
        hasDeepResult = false;
        riskScanTime = 0;
        junkSize = 0;
        clipboardText = "";
        scanState = AppEntity.ScanState.START;
    }

    public int getCpuTemp() {
        return SensorManager.getCpuTemp();
    }

    public void saveProblemCount(int count) {
        AppSettings.getInstance().setProblemNums(count);
    }

    public void setSuspiciousNotifyEnabled(boolean enabled) {
        AppSettings.getInstance().setSuspiciousNotifyEnabled(enabled);
    }

    public AppEntity.StatisticResult getGlobalResult() {
        return globalResult;
    }


    public void disableProtectionSwitch() {

        if (ProtectionSwitch.getInstance().isEnabled()) {
            ProtectionSwitch.getInstance().setEnabled(false);
        }

    }

    public void setCleanNotifyEnabled(boolean enabled) {
        AppSettings.getInstance().setCleanNotifyEnabled(enabled);
    }


    /**
     * The stored isFC flag takes precedence; without one, the default is true only for the country
     * codes US or USA, compared ignoring case.
     */
    public boolean isFahrenheit() {
        String countryName = ResourceUpdater.country;
        return PrefHelper.getBoolean(appContext, "isFC", "US".equalsIgnoreCase(countryName) || "USA".equalsIgnoreCase(countryName));
    }

    /**
     * The value passed is compared against 35 and 45 in both modes; for example, 40 gives level 4
     * in Celsius mode and 8 in Fahrenheit mode.
     */
    public int getTempLevel(int temp) {
        return isFahrenheit() ? getTempLevelFahrenheit(temp) : getTempLevelCelsius(temp);
    }

    public int getTempLevelCelsius(int temp) {
        return (temp < 35) ? 3 : (temp < 45) ? 4 : 5;
    }

    /**
     * 获取华氏度对应档位
     *
     * @param temp 温度（°C）
     * @return 华氏度对应档位
     */
    public int getTempLevelFahrenheit(int temp) {
        return (temp < 35) ? 7 : (temp < 45) ? 8 : 9;
    }

    /**
     * NONE maps to the secure string, and BASIC and WEEL share one string.
     */
    public String getSecurityLevelText() {

        PermissionLevelType levelType = getPermissionLevel();
        String result = "";
        switch (levelType) {
            case NONE:
                result = appContext.getResources().getString(R.string.security_level_secure);
                break;
            case BASIC:
            case WEEL:
                result = appContext.getResources().getString(R.string.security_level_basic);
                break;
            case BEST:
                result = appContext.getResources().getString(R.string.security_level_best);
                break;
        }
        return result;
    }


    /**
     * When no copy is needed the check is always skipped; otherwise skipping starts once the copy
     * has been made.
     */
    public void updateSkipUsageCheck(Context context) {

        boolean isCopyNeeded = AssetCopier.isCopyNeeded(context);
        if (!isCopyNeeded) {
            skipUsageCheck = true;
        } else {
            skipUsageCheck = AssetCopier.isCopied(context);
        }
    }

    /**
     * Adds only the counter of the given type to both totals and writes both back. globalResult
     * needs no null check, because loadStatistics always sets it.
     */
    public void saveStatistics(AppEntity.ProcessType processType) {

        if (weekResult == null)
            weekResult = new AppEntity.StatisticResult();

        switch (processType) {
            case CLEAN:
                weekResult.cleanNum += todayResult.cleanNum;
                globalResult.cleanNum += todayResult.cleanNum;
                break;
            case BATTERY:
                weekResult.batteryNum += todayResult.batteryNum;
                globalResult.batteryNum += todayResult.batteryNum;
                break;
            case PHONE_BOOST:
                weekResult.boosterNum += todayResult.boosterNum;
                globalResult.boosterNum += todayResult.boosterNum;
                break;
            case CPU_COOLER:
                weekResult.coolerNum += todayResult.coolerNum;
                globalResult.coolerNum += todayResult.coolerNum;
                break;
        }

        // loadStatistics and saveDailyStatistics compare this updateTime with the week start.
        weekResult.updateTime = Calendar.getInstance().getTimeInMillis();
        String weekResultStr = gson.toJson(weekResult, AppEntity.StatisticResult.class);
        PrefHelper.putString(appContext, weekResultKey, weekResultStr);
        globalResult.updateTime = Calendar.getInstance().getTimeInMillis();
        String globalResultStr = gson.toJson(globalResult, AppEntity.StatisticResult.class);
        PrefHelper.putString(appContext, globalResultKey, globalResultStr);

    }

    public void ignoreThreat(ScanEntry entry) {
        entry.setAction(ResultAction.IGNORED.getCode());
        updateRiskCounters(entry);
    }


    /**
     * Returns whatever PrefHelper.putBoolean returns.
     */
    public boolean setFahrenheitFlag(boolean flag) {
        return PrefHelper.putBoolean(appContext, "isFC", flag);
    }


    /**
     * Set by handleSpecialScan when the user declines usage access.
     */
    public boolean isSkipUsageFlagSet() {
        return AppSettings.getInstance().getBooleanOrDefault(AppSettings.SettingKeys.PERMISSION_IGNORE_STATE, false);
    }


    private void saveSkipUsageFlag(boolean flag) {
        AppSettings.getInstance().putBooleanValue(AppSettings.SettingKeys.PERMISSION_IGNORE_STATE, flag);
    }

    private void saveUsageTime(long time) {
        AppSettings.getInstance().putLongValue(AppSettings.SettingKeys.PERMISSION_IGNORE_TIME, time);
    }


    /**
     * Returns 0 when the user has never declined, or has granted access since.
     */
    public long getUsageTimestamp() {

        return AppSettings.getInstance().getLongValue(AppSettings.SettingKeys.PERMISSION_IGNORE_TIME, 0l);
    }


    /**
     * Replaced by loadSecurityLevel during construction, and afterwards only by
     * updateSecurityLevel.
     */
    private SecurityLevel securityLevel = SecurityLevel.SECURE;

    /**
     * The first matching condition wins, so any risk, block, disabled state, danger card, missing
     * usage access or protection being off gives DANGER, even with junk present. With none of
     * those, virus entries, history or clipboard give RISKY, and junk alone gives OPTIMIZABLE. The
     * callback fires only when the level actually changes.
     */
    public SecurityLevel updateSecurityLevel() {
        SecurityLevel previousLevel = securityLevel;
        SecurityLevel nextLevel = SecurityLevel.SECURE;
        if (isBlocked) {
            nextLevel = SecurityLevel.DANGER;
        } else if (isDisabled) {
            nextLevel = SecurityLevel.DANGER;
        } else if (isDangerCardShown()) {
            nextLevel = SecurityLevel.DANGER;
        } else if (needsUsageAccess()) {
            nextLevel = SecurityLevel.DANGER;
        } else if (!AppSettings.getInstance().isRealTimeProtection()) {
            nextLevel = SecurityLevel.DANGER;
        } else if (riskMap.size() > 0) {
            nextLevel = SecurityLevel.DANGER;
        } else if (getTotalCount() > 0) {
            nextLevel = SecurityLevel.RISKY;
        } else if (getJunkSize() > 0) {
            nextLevel = SecurityLevel.OPTIMIZABLE;
        }
        if (null != scanCallback) {
            if (nextLevel != previousLevel) {
                scanCallback.onStateChanged(previousLevel, nextLevel);
            }
        }
        // securityLevel is stored even when no callback is registered.
        securityLevel = nextLevel;
        return securityLevel;

    }

    /**
     * Returns 0 when no junk clean has been stamped, so scanJunk runs a fresh scan.
     */
    public long getJunkScanTime() {
        return PrefHelper.getLong(appContext, Constant.AppPrefKey.APP_SCAN_JUNK_TIME, 0L);
    }

    // 上次评分
    public String getSavedLevel() {
        // Falls back to RISKY when no level has been stored.
        return AppSettings.getInstance().getStringValue(AppSettings.ScanKeys.LAST_LEVEL, "" + SecurityLevel.RISKY);
    }

    public int convertTemp(int cpuTemp) {
        return isFahrenheit() ? (int) TemperatureConverter.toFahrenheit(cpuTemp) : cpuTemp;
    }

    /**
     * The first scan, a never-stored scan time, or 12 hours or more since the last scan all give
     * RISKY. A saved DANGER is kept regardless of age. Within 12 hours, a saved RISKY is kept
     * and anything else gives SECURE.
     */
    private SecurityLevel loadSecurityLevel() {
        SecurityLevel result = SecurityLevel.RISKY;
        boolean isFirst = AppSettings.getInstance().isFirstScan();
        if (isFirst) {
            result = SecurityLevel.RISKY;
        } else {
            if (getSavedLevel().equals("" + SecurityLevel.DANGER)) {
                return SecurityLevel.DANGER;
            } else {
                long lastScanTime = AppSettings.getInstance().getLongValue(AppSettings.ScanKeys.LAST_SCAN_TIME, 0l);
                //无缓存
                if (lastScanTime == 0) {
                    result = SecurityLevel.RISKY;
                } else {

                    long now = System.currentTimeMillis();
                    // Half a day is 12 hours.
                    long oneDay = DateUtils.DAY_IN_MILLIS;
                    // DAY_IN_MILLIS is 86400000, so the second test's threshold is 43200000 ms;
                    // for example, a scan 13 hours ago fails the first test and passes the second.
                    if (now - lastScanTime >= oneDay) {
                        result = SecurityLevel.RISKY;
                    } else if (now - lastScanTime >= oneDay / 2) {
                        result = SecurityLevel.RISKY;
                    } else {


                        if (getSavedLevel().equals("" + SecurityLevel.RISKY)) {
                            result = SecurityLevel.RISKY;

                        } else if (getSavedLevel().equals("" + SecurityLevel.OPTIMIZABLE)) {
                            result = SecurityLevel.SECURE;
                        } else {
                            result = SecurityLevel.SECURE;
                        }


                    }

                }
            }
        }
        return result;
    }


    /**
     * Writes the same setting as setSuspiciousNotifyEnabled.
     */
    public void setUsageAlert(boolean isAlertEnabled) {

        AppSettings.getInstance().setSuspiciousNotifyEnabled(isAlertEnabled);

    }


    /**
     * Returns 0 when no scan time has been stamped yet.
     */
    public long getScanTime() {
        return PrefHelper.getLong(appContext, Constant.AppPrefKey.APP_SCAN_TIME, 0L);
    }


    public void saveVirusScanTime() {
        PrefHelper.putLong(appContext, Constant.AppPrefKey.APP_SCAN_VIRUS_TIME, System.currentTimeMillis());
    }


    public AppEntity.StatisticResult getTodayResult() {
        return todayResult;
    }


    public boolean hasDeepResult() {
        return hasDeepResult;
    }


    /**
     * Folds today's counters into the weekly and global totals and writes both. The weekly totals
     * are reset first if they were last updated before the current week start. todayResult is not
     * cleared here, so calling this twice adds today's counts twice.
     */
    public void saveDailyStatistics() {
        long weekStartTime = TimeUtils.getWeekStart();
        if (weekResult == null)
            weekResult = new AppEntity.StatisticResult();
        if (weekResult.updateTime < weekStartTime) {
            weekResult.reset();
        }
        //每日问题数计算
        int fondNum = todayResult.uninstallVirusNum + todayResult.ignoreVirusNum +
                todayResult.protectionNum;
        // Paired counters count once whatever their values. For example, uninstallVirusNum 2,
        // ignoreVirusNum 1, protectionNum 1, usageNum 1, browserHistoryNum 5 and a non-zero junk
        // size give 2+1+1+1+1+1 = 7.
        fondNum += todayResult.fondRiskWarning +
                (todayResult.usageNum + todayResult.ignoreUsageNum > 0 ? 1 : 0) +
                (todayResult.payStateNum + todayResult.ignorePayStateNum > 0 ? 1 : 0) +
                (todayResult.lockStateNum + todayResult.ignoreLockStateNum > 0 ? 1 : 0) +
                (todayResult.lockUsageNum + todayResult.ignoreLockUsageNum > 0 ? 1 : 0);
        fondNum += (todayResult.resolveRiskNum > 0 ? 1 : 0) +
                (todayResult.browserHistoryNum > 0 ? 1 : 0) +
                (todayResult.searchHistoryNum > 0 ? 1 : 0) +
                (todayResult.clipboard > 0 ? 1 : 0);

        fondNum += (todayResult.junkSize > 0 ? 1 : 0);
        todayResult.fondProblemNum = fondNum;

        //一周汇总数据计算
        weekResult.fondProblemNum += todayResult.fondProblemNum;
        // Virus, resolve-risk and history counts are added as they are, while most other weekly
        // fields grow by at most 1 per call.
        weekResult.ignoreVirusNum += todayResult.ignoreVirusNum;
        weekResult.uninstallVirusNum += todayResult.uninstallVirusNum;
        weekResult.resolveRiskNum += todayResult.resolveRiskNum;
        weekResult.fondRiskWarning += todayResult.fondRiskWarning > 0 ? 1 : 0;
        weekResult.protectionNum += todayResult.protectionNum > 0 ? 1 : 0;
        weekResult.usageNum += todayResult.usageNum > 0 ? 1 : 0;
        weekResult.payStateNum += todayResult.payStateNum > 0 ? 1 : 0;
        weekResult.ignorePayStateNum += todayResult.ignorePayStateNum > 0 ? 1 : 0;
        weekResult.ignoreUsageNum += todayResult.ignoreUsageNum > 0 ? 1 : 0;
        weekResult.lockUsageNum += todayResult.lockUsageNum > 0 ? 1 : 0;
        weekResult.ignoreLockUsageNum += todayResult.ignoreLockUsageNum > 0 ? 1 : 0;
        weekResult.lockStateNum += todayResult.lockStateNum > 0 ? 1 : 0;
        weekResult.ignoreLockStateNum += todayResult.ignoreLockStateNum > 0 ? 1 : 0;
        // Ignored junk adds nothing to the size totals.
        weekResult.junkSize += todayResult.ignoreJunk ? 0 : todayResult.junkSize;

        weekResult.browserHistoryNum += todayResult.browserHistoryNum;
        weekResult.searchHistoryNum += todayResult.searchHistoryNum;
        weekResult.clipboard += todayResult.clipboard > 0 ? 1 : 0;

        //优化次数统计开始
        weekResult.scanNum += todayResult.scanNum > 0 ? 1 : 0;
        weekResult.deepScanNum += todayResult.deepScanNum > 0 ? 1 : 0;
        weekResult.junkScanNum += todayResult.junkScanNum > 0 ? 1 : 0;

        weekResult.boosterNum += todayResult.boosterNum > 0 ? 1 : 0;
        weekResult.cleanNum += todayResult.cleanNum > 0 ? 1 : 0;
        weekResult.coolerNum += todayResult.coolerNum > 0 ? 1 : 0;
        weekResult.batteryNum += todayResult.batteryNum > 0 ? 1 : 0;
        //优化次数统计结束
        weekResult.updateTime = Calendar.getInstance().getTimeInMillis();
        String weekResultStr = gson.toJson(weekResult, AppEntity.StatisticResult.class);
        PrefHelper.putString(appContext, weekResultKey, weekResultStr);

        ////////全局汇总

        globalResult.fondProblemNum += todayResult.fondProblemNum;
        // globalResult is never reset here, so it keeps accumulating across weeks.
        globalResult.ignoreVirusNum += todayResult.ignoreVirusNum;
        globalResult.uninstallVirusNum += todayResult.uninstallVirusNum;
        globalResult.resolveRiskNum += todayResult.resolveRiskNum;
        globalResult.protectionNum += todayResult.protectionNum > 0 ? 1 : 0;
        globalResult.fondRiskWarning += todayResult.fondRiskWarning > 0 ? 1 : 0;
        globalResult.usageNum += todayResult.usageNum > 0 ? 1 : 0;
        globalResult.payStateNum += todayResult.payStateNum > 0 ? 1 : 0;
        globalResult.ignorePayStateNum += todayResult.ignorePayStateNum > 0 ? 1 : 0;
        globalResult.ignoreUsageNum += todayResult.ignoreUsageNum > 0 ? 1 : 0;

        globalResult.lockUsageNum += todayResult.lockUsageNum > 0 ? 1 : 0;
        globalResult.ignoreLockUsageNum += todayResult.ignoreLockUsageNum > 0 ? 1 : 0;
        globalResult.lockStateNum += todayResult.lockStateNum > 0 ? 1 : 0;
        globalResult.ignoreLockStateNum += todayResult.ignoreLockStateNum > 0 ? 1 : 0;
        globalResult.junkSize += todayResult.ignoreJunk ? 0 : todayResult.junkSize;
        globalResult.browserHistoryNum += todayResult.browserHistoryNum;
        globalResult.searchHistoryNum += todayResult.searchHistoryNum;
        globalResult.clipboard += todayResult.clipboard > 0 ? 1 : 0;

        //优化次数统计开始

        globalResult.scanNum += todayResult.scanNum > 0 ? 1 : 0;
        globalResult.deepScanNum += todayResult.deepScanNum > 0 ? 1 : 0;
        globalResult.junkScanNum += todayResult.junkScanNum > 0 ? 1 : 0;
        globalResult.boosterNum += todayResult.boosterNum > 0 ? 1 : 0;
        globalResult.cleanNum += todayResult.cleanNum > 0 ? 1 : 0;
        globalResult.coolerNum += todayResult.coolerNum > 0 ? 1 : 0;
        globalResult.batteryNum += todayResult.batteryNum > 0 ? 1 : 0;
        //优化次数统计结束
        globalResult.updateTime = Calendar.getInstance().getTimeInMillis();
        String globalResultStr = gson.toJson(globalResult, AppEntity.StatisticResult.class);
        PrefHelper.putString(appContext, globalResultKey, globalResultStr);
    }

    /**
     * A null load keeps the previous list. Otherwise the field points to a new list, so a list
     * obtained earlier from getSearchHistory no longer reflects this state.
     */
    public int loadSearchHistory() {
        List<SearchHistoryItem> items = HistoryLoader.loadSearchItems(appContext);
        if (items != null) {
            this.searchHistory = items;
        }
        return searchHistory.size();
    }

    /**
     * Same replacement rule as loadSearchHistory, for browser history.
     */
    public int loadBrowserHistory() {
        List<BrowserHistoryItem> items = HistoryLoader.loadBrowserItems(appContext);
        if (items != null) {
            this.browserHistory = items;
        }
        return browserHistory.size();
    }

    /**
     * handleSpecialScan acts only on USAGE_PERMISSION_GUID and LOCKER_USAGE_STATE.
     */
    public enum SpecailScanType {USAGE_PERMISSION_GUID, LOCK_STATE, LOCKER_USAGE_STATE, PAY_STATE}


    /**
     * Ordered by the count that getPermissionLevel computes, from NONE for 0 to BEST for 3.
     */
    public enum PermissionLevelType {NONE, BASIC, WEEL, BEST}

    /**
     * When no scan time is stored, the current time is saved and returned, so later calls return
     * that same value until the next saveScanTime.
     */
    public long getOrCreateScanTime() {
        long scanTime = getScanTime();
        if (scanTime <= 0) {
            scanTime = System.currentTimeMillis();
            saveScanTime();
        }
        return scanTime;
    }
}
