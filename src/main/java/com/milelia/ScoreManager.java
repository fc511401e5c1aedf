/*
 * Decides when to ask the user for a rating, using flags and counters kept through PrefHelper and
 * a score config cached from CloudConfig. onScoreEvent counts a scene at most once until reset,
 * and only when counting has been enabled and the scene's result reaches its configured limit.
 * shouldShowScore checks availability, the already-rated flag, timing against the first scan or
 * the stored score time, and the number of valid scenes, and it enables counting as a side effect
 * whenever its timing check passes. resetScoreState clears the scene flags, the counter and the
 * counting flag.
 */
package com.milelia;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.LibConstants;
import com.cm.clnlib.config.jsonbean.AppConfigBean;

import app.main.MainApplication;

/**
 * 评分管理类
 */
public class ScoreManager {

    /**
     * 评分配置bean
     */
    private AppConfigBean.ScoreConfigBean config;

    private static int counter = 0;
    private static ScoreManager instance = null;

    public ScoreManager(Context context) {
    }

    public static ScoreManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScoreManager(context);
            // The config is loaded only when the instance is first created; later calls reuse it
            // until loadConfig runs again.
            instance.loadConfig(context);
        }
        return instance;
    }

    /**
     * 统计有效场景次数
     */
    public void onScoreEvent(String scene, long extraCount) {
        // Null or empty scene names are ignored.
        if (TextUtils.isEmpty(scene)) {
            return;
        }

        // Each scene's counted flag is stored under the scene name itself as the key.
        boolean alreadyCounted = PrefHelper.getBoolean(MainApplication.getAppContext(), scene, false);
        boolean isValidToCount = PrefHelper.getBoolean(MainApplication.getAppContext(), Constant.Pref.IS_VALID_TO_COUNT, false);
        boolean isValid = false;// 是否有效回调：有效指当天首次&达到特定阈值的

        // Counting needs IS_VALID_TO_COUNT, which shouldShowScore sets. With a boost limit of 5,
        // an extraCount of 5 counts and 4 does not; scene names not listed below never count.
        if (isValidToCount && !alreadyCounted) {
            if (scene.equals(LibConstants.ScoreScene.BOOST)) {// 加速
                isValid = extraCount >= config.getBoostLimit();
            } else if (scene.equals(LibConstants.ScoreScene.JUNK_CLEAN)) {// 垃圾清理
                isValid = extraCount >= config.getCleanScanLimit();
            } else if (scene.equals(LibConstants.ScoreScene.SAFE_SCAN)) {// 安全扫描
                isValid = extraCount >= config.getSafeScanLimit();
            } else if (scene.equals(LibConstants.ScoreScene.BATTERY)) {// 省电
                isValid = extraCount >= config.getBatteryScanLimit();
            } else if (scene.equals(LibConstants.ScoreScene.CPU_COOL)) {// 降温
                isValid = extraCount >= config.getCpuCoolLimit();
            }
        }

        // A valid event marks the scene so later events for it are ignored, and raises
        // SCORE_VALID_TIMES by one.
        if (isValid) {
            PrefHelper.putBoolean(MainApplication.getAppContext(), scene, true);

            int validTimes = PrefHelper.getInt(MainApplication.getAppContext(), Constant.Pref.SCORE_VALID_TIMES, 0);
            validTimes++;
            PrefHelper.putInt(MainApplication.getAppContext(), Constant.Pref.SCORE_VALID_TIMES, validTimes);
        }
    }

    /**
     * 逻辑判断:
     * (1)评分功能可用且尚未评分才展示;
     * (2)可配置第一天展示, 否则首次扫描一天以后才展示;
     * (3)首次展示不检测时间间隔, 再次展示的时间间隔需要大于配置的间隔;
     * (4)有效场景次数达到配置的上限才展示
     *
     * @return 是否展示评分
     */
    public boolean shouldShowScore() {
        long now = System.currentTimeMillis();
        // First-day mode requires a non-null config; with no config the availability gate below
        // lets the check continue.
        boolean isFirstDayShow = config != null && config.isFirstDayShow();

        // 是否展示
        boolean isShowScore = config == null || config.isAvailable();
        if (!isShowScore) {
            return false;
        }

        boolean isAlreadyScore = PrefHelper.getBoolean(MainApplication.getAppContext(), Constant.Pref.IS_ALREADY_SCORE, false);
        if (isAlreadyScore) {// 已评论
            return false;
        }

        // 时间检测
        boolean isTimeOK = false;
        // In first-day mode, a zero SCORE_TIME lets timing pass at once; otherwise more than
        // getTimeInterval() milliseconds must have passed since it, so with an interval of
        // 86400000 a time 10 hours back fails.
        if (isFirstDayShow) {// 第一天即可展示

            long scoreTime = PrefHelper.getLong(MainApplication.getAppContext(), Constant.Pref.SCORE_TIME, 0L);
            if (scoreTime == 0) {// 首次满足条件
                isTimeOK = true;
                // Counting is enabled as soon as timing passes, even when this call then returns
                // false for too few valid scenes.
                PrefHelper.putBoolean(MainApplication.getAppContext(), Constant.Pref.IS_VALID_TO_COUNT, true);
            } else {// 连续满足条件
                isTimeOK = (now - PrefHelper.getLong(MainApplication.getAppContext(), Constant.Pref.SCORE_TIME, 0L) > config.getTimeInterval());
                if (isTimeOK) {
                    PrefHelper.putBoolean(MainApplication.getAppContext(), Constant.Pref.IS_VALID_TO_COUNT, true);
                }
            }

        } else {// 第一天不展示

            // 首次扫描超过一天才展示
            long firstScanTime = PrefHelper.getLong(MainApplication.getAppContext(), Constant.Pref.FIRST_SCAN_TIME);
            // Otherwise the elapsed time since FIRST_SCAN_TIME must exceed one day (86400000 ms)
            // before the same SCORE_TIME interval rule applies.
            isTimeOK = TimeUtils.elapsedSince(firstScanTime) > DateUtils.DAY_IN_MILLIS;

            if (isTimeOK) {
                long scoreTime = PrefHelper.getLong(MainApplication.getAppContext(), Constant.Pref.SCORE_TIME, 0L);
                if (scoreTime == 0) {// 首次满足条件
                    PrefHelper.putBoolean(MainApplication.getAppContext(), Constant.Pref.IS_VALID_TO_COUNT, true);
                } else {// 连续满足条件
                    isTimeOK = (now - PrefHelper.getLong(MainApplication.getAppContext(), Constant.Pref.SCORE_TIME, 0L) > config.getTimeInterval());
                    if (isTimeOK) {
                        PrefHelper.putBoolean(MainApplication.getAppContext(), Constant.Pref.IS_VALID_TO_COUNT, true);
                    }
                }
            }

        }

        // 有效场景次数达到上限才展示
        int valid = PrefHelper.getInt(MainApplication.getAppContext(), Constant.Pref.SCORE_VALID_TIMES, 0);
        // With a limit of 3 and 2 valid scenes recorded, the prompt is held back even when timing
        // passes.
        boolean enoughScenes = valid >= config.getValidTimesLimit();

        return isTimeOK && enoughScenes;

    }

    /**
     * 重置评分展示状态
     */
    public void resetScoreState() {
        // Clearing the per-scene flags lets every scene be counted again.
        PrefHelper.putBoolean(MainApplication.getAppContext(), LibConstants.ScoreScene.SAFE_SCAN, false);
        PrefHelper.putBoolean(MainApplication.getAppContext(), LibConstants.ScoreScene.JUNK_CLEAN, false);
        PrefHelper.putBoolean(MainApplication.getAppContext(), LibConstants.ScoreScene.BATTERY, false);
        PrefHelper.putBoolean(MainApplication.getAppContext(), LibConstants.ScoreScene.BOOST, false);
        PrefHelper.putBoolean(MainApplication.getAppContext(), LibConstants.ScoreScene.CPU_COOL, false);

        PrefHelper.putInt(MainApplication.getAppContext(), Constant.Pref.SCORE_VALID_TIMES, 0);
        // Counting stays off until shouldShowScore turns it on again with a passing timing check.
        PrefHelper.putBoolean(MainApplication.getAppContext(), Constant.Pref.IS_VALID_TO_COUNT, false);
    }

    /**
     * Replaces the cached config. getInstance calls this only when it first creates the instance.
     * A missing config is replaced by the bean's defaults, so the limits and interval can be read.
     */
    public void loadConfig(Context context) {
        config = CloudConfig.getInstance(context).getScoreConfigBean();
        if (config == null) {
            config = new AppConfigBean.ScoreConfigBean();
        }
    }

}
