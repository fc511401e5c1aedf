/*
 * Decides when a popup may appear and which one, keeping its counters in preferences.
 * showRandomPop and showSpecialPop first pass the shouldSkipPop gate, then post work to a
 * PopupManager queue that builds weighted key ranges for a WeightedPicker. The picker draws a
 * random value, runs the matching checker, and retries on failure with the tried key removed. A
 * shown pop records the pop time and bumps a daily count whose day windows start at the install
 * time. showPop stores the popup in currentPop before launching PopupActivity.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import app.main.MainApplication;
import app.popup.PopupActivity;
import com.valbelix.sty.constant.PrefConstants;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.LibConstants;

import java.util.HashMap;
import java.util.Map;

public class PopManager {

    /**
     * Created lazily by getInstance, so the first context passed wins and later contexts are
     * ignored.
     */
    private static PopManager instance;
    private Context context;

    final String lastPopTimeKey = PrefConstants.V_LAST_POP_V_TIME;

    private WindowManager windowManager;
    private AbstractPopupShow currentPop;

    public PopManager(Context context) {
        this.context = context;
        initWindowManager();
    }

    private void initWindowManager() {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * A stored value of zero or less, including the missing default of -1, is replaced by now, so
     * the first call fixes the install time.
     */
    public static long getInstallTime(Context context){
        long installTime = PrefHelper.getLong(context, LibConstants.PrefKeys.INSTALL_TIME, -1);
        if (installTime <= 0){
            installTime = System.currentTimeMillis();
            PrefHelper.putLong(context,  LibConstants.PrefKeys.INSTALL_TIME, System.currentTimeMillis());
        }
        return installTime;
    }

    public synchronized static PopManager getInstance(Context context) {
        if (instance == null) {
            instance = new PopManager(context);
        }
        return instance;
    }

    /**
     * Skips when pops are disabled, when under 60 s have passed since the last check, when the
     * configured interval has not passed since the last pop, or when the daily count has reached
     * the limit. Calling getDailyPopCount here may also reset the count.
     */
    private boolean shouldSkipPop() {
        return !CloudConfig.getInstance(MainApplication.getAppContext()).getPopConfigBean().getGlobRule().isPopEnabled()
                || !AssetCopier.isIntervalElapsed(60 * 1000, getLastCheckTime())
                || !AssetCopier.isIntervalElapsed(CloudConfig.getInstance(context).getPopConfigBean().getGlobRule().getPopIntervalSeconds() * 1000, getLastPopTime())
                || getDailyPopCount() >= getDailyLimit();
    }

    public long getLastCheckTime(){
        return PrefHelper.getLong(context, PrefConstants.POP_CHECK_V_TIME, 0);
    }

    public void recordPopTime(){
        PrefHelper.putLong(context, lastPopTimeKey, System.currentTimeMillis());
    }

    protected int getDailyPopCount() {
        long lastTime = PrefHelper.getLong(context, getAllPopTimeKey(),  0);
        long installTime = PopManager.getInstallTime(context);
        long currentTime = System.currentTimeMillis();
        // days are counted from the install time, not from midnight
        long thisDayStartTime = installTime + (currentTime - installTime)/ (24 * 60 * 60 * 1000) * 24 * 60 * 60 * 1000 + 1;
        int count = PrefHelper.getInt(context, getAllPopCountKey(), 0);
        // Example: installed at 0 and now at 30 h gives 30/24 = 1 whole day, so the window starts
        // at 24 h + 1 ms. A stored reset time before that clears the count. Only resets write the
        // time key, so the count survives for the rest of the window.
        if (lastTime < thisDayStartTime) {
            PrefHelper.putLong(context, getAllPopTimeKey(), currentTime);
            PrefHelper.putInt(context, getAllPopCountKey(), 0);
            return 0;
        } else {
            return count;
        }
    }

    /**
     * Goes through getDailyPopCount so a new window resets the count before adding one.
     */
    public void incrementDailyPopCount() {
        int count = getDailyPopCount();
        if (count <= 0){
            count = 0;
        }
        PrefHelper.putInt(context, getAllPopCountKey(),   count + 1);
    }

    public AbstractPopupShow getCurrentPop() {
        return currentPop;
    }

    public void setCurrentPop(AbstractPopupShow currentPop) {
        this.currentPop = currentPop;
    }

    PopCheckerFactory checkerFactory;

    /**
     * Runs one checker for the key, bypassing the interval and daily-limit gate of shouldSkipPop.
     * A failure ends there.
     */
    public void startChecker(String key){
        if (CloudConfig.getInstance(MainApplication.getAppContext()).getPopConfigBean().getGlobRule().isPopEnabled()) {
            new CheckerRunner(new BasePopChecker.CheckCallback() {
                @Override
                public void onPopShown() {
                    recordPopTime();
                    incrementDailyPopCount();
                }

                @Override
                public void onCheckFailed() {

                }
            }, key).run();
        }
    }




    // picks a checker at random, each key owning a weighted range of values
    class WeightedPicker {
        HashMap<String, WeightRange> rangeMap;
        int randomValue;

        public WeightedPicker(HashMap<String, WeightRange> rangeMap, int randomValue) {
            this.rangeMap = rangeMap;
            this.randomValue = randomValue;
        }

        /**
         * Each failure draws again, and since pickAndShow removes tried keys, the retries stop
         * once no checker is found.
         */
        BasePopChecker.CheckCallback callback = new BasePopChecker.CheckCallback() {
            @Override
            public void onPopShown() {
                recordPopTime();
                incrementDailyPopCount();
            }

            @Override
            public void onCheckFailed() {
                pickAndShow();
            }
        };

        /**
         * Range bounds are inclusive, so a value on a shared boundary matches two keys and HashMap
         * iteration order decides between them. A key whose factory returns null is passed over.
         * Removal uses checker.getType(), so it depends on that type equaling the map key.
         */
        private void pickAndShow(){
            if (callback != null) {
                int value = RandomUtil.nextInt(randomValue);
                BasePopChecker checker = null;
                for (String key : rangeMap.keySet()) {
                    WeightRange range = rangeMap.get(key);
                    if (value >= range.min && value <= range.max) {
                        checker = getChecker(key);
                        if (null != checker) {
                            break;
                        }
                    }
                }
                if (null != checker) {
                    rangeMap.remove(checker.getType());
                    checker.run();
                }
            }
        }

        public void execute() {
            pickAndShow();
        }

        /**
         * Empty or null keys give null. The factory is created once and shared through the outer
         * PopManager.
         */
        public BasePopChecker getChecker(String key) {
            BasePopChecker checker = null;

            if (!TextUtils.isEmpty(key)) {
                if (checkerFactory == null) {
                    checkerFactory = new PopCheckerFactory();
                }
                checker = checkerFactory.createChecker(key, callback);
            }
            return checker;
        }
    }

    public class WeightRange {
        public int min;
        public int max;
    }

    /**
     * Cancelling before starting restarts the CHECK_POP queue from scratch.
     */
    public void restartCheckTask() {
        PopupManager.getQueue(PrefConstants.CHECK_POP).cancel();
        PopupManager.getQueue(PrefConstants.CHECK_POP).start();
    }

    public void showPop(AbstractPopupShow popup) {
        currentPop = popup;
        Intent intent = new Intent(context, PopupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK is needed because the context may be the application rather than an Activity.
        context.startActivity(intent);
    }

    public void showSpecialPop(final String popKey){
        if (!shouldSkipPop()) {
            PopupManager.getQueue(PrefConstants.CHECK_SPECIAL_POP).post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, WeightRange> rangeMap = new HashMap<>();
                    WeightRange range = new WeightRange();
                    // A single key covering 0..100 with bound 100 means every draw selects it. No
                    // check time is recorded here.
                    range.min = 0; range.max = 100;
                    rangeMap.put(popKey, range);
                    new WeightedPicker(rangeMap, 100).execute();
                }
            });
        }
    }

    public void recordCheckTime(){
        PrefHelper.putLong(context, PrefConstants.POP_CHECK_V_TIME, System.currentTimeMillis());
    }

    public void showRandomPop() {
        if (!shouldSkipPop()) {
            PopupManager.getQueue(PrefConstants.CHECK_POP).post(new Runnable() {
                @Override
                public void run() {
                    // Recorded before picking, so the 60 s gate counts from this check even if
                    // nothing is shown.
                    recordCheckTime();
                    Map<String, PopRule> map = CloudConfig.getInstance(context).getPopConfigBean().mRules;
                    if (map != null) {
                        int maxWeight = 0;
                        HashMap<String, WeightRange> rangeMap = new HashMap<>();
                        for (PopRule rule: map.values()) {
                            if (rule.getWeight() > 0 && rule.getMaxCount() > 0){
                                WeightRange range = new WeightRange();
                                // Example: weights 20 and 30 give ranges [0,20] and [20,50] with
                                // maxWeight 50. Rules with a weight or max count of zero or less
                                // get no range.
                                range.min = maxWeight;
                                maxWeight += rule.getWeight();
                                range.max = maxWeight;
                                rangeMap.put(rule.getPopKey(), range);
                            }
                        }
                        new WeightedPicker(rangeMap, maxWeight).execute();
                    }
                }
            });
        }
    }

    /**
     * Protected so a subclass can supply its own preference keys.
     */
    protected String getAllPopTimeKey(){
        return PrefConstants.ALL_POP_V_TIME;
    }

    public long getLastPopTime() {
        return PrefHelper.getLong(context, lastPopTimeKey,  0);
    }

    protected String getAllPopCountKey(){
        return PrefConstants.ALL_POP_V_NUM;
    }

    /**
     * Within 24 h of install the first-day limit applies, then the early-days limit until 72 h,
     * then the daily limit. For example, 30 h after install falls under the early-days limit.
     */
    public int getDailyLimit() {
        long installTime = getInstallTime(context);
        long now = System.currentTimeMillis();
        if (installTime + (long)24 * 60 * 60 * 1000 > now) {
            return CloudConfig.getInstance(context).getPopConfigBean().getGlobRule().getFirstDayLimit();
        } else if (installTime + (long)(24 + 48) * 60 * 60 * 1000 > now) {
            return CloudConfig.getInstance(context).getPopConfigBean().getGlobRule().getEarlyDaysLimit();
        } else {
            return CloudConfig.getInstance(context).getPopConfigBean().getGlobRule().getDailyLimit();
        }
    }


}
