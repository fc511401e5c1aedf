/*
 * Keeps one parsed object per config document in memory and its raw JSON in the "cloud_config"
 * preferences under the task type's name. The constructor replays every stored document through
 * apply, so values survive restarts. save parses a fetched document first and stores it only when
 * parsing succeeds. Getters return the current beans, so a later save replaces the objects rather
 * than changing ones callers already hold.
 */
package com.milelia;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.cm.clnlib.config.jsonbean.AppConfigBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.skiny.huey.okata.R;
import com.valbelix.sty.entity.AppEntity;

import app.main.MainApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The config documents fetched from the config server, stored per task type and read with Gson.
 * Before anything was fetched (or offline) every getter answers from the beans' defaults.
 */
public class CloudConfig {

    private static final String PREFS = "cloud_config";
    /**
     * Replaced by getInstance when the application context changes.
     */
    private static CloudConfig instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private AppConfigBean appConfig = new AppConfigBean();
    public AppConfigBean.AdConfigBean adConfigBean = new AppConfigBean.AdConfigBean();
    private AppConfigBean.PushConfigBean pushConfigBean = new AppConfigBean.PushConfigBean();
    private AppConfigBean.UpdateConfigBean updateConfigBean = new AppConfigBean.UpdateConfigBean();
    /**
     * Flat key/value pairs from the APP_CONF_FILE document, read by getConfValue.
     */
    private Map<String, String> confValues = new HashMap<>();

    private CloudConfig(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (AppEntity.TaskType type : AppEntity.TaskType.values()) {
            String json = prefs.getString(type.name(), null);
            if (json != null) {
                try {
                    // A stored document that no longer parses is logged and skipped, leaving that
                    // type's defaults in place.
                    apply(type, json);
                } catch (JsonParseException e) {
                    Log.w("CloudConfig", "stored " + type + " unreadable", e);
                }
            }
        }
    }

    /** One per running application (a new one, as in each test, reads its own stored config). */
    public static synchronized CloudConfig getInstance(Context context) {
        // The application's own context wins when available, so a short-lived caller context is
        // not kept.
        Context app = MainApplication.getAppContext() != null ? MainApplication.getAppContext() : context;
        // Comparing application contexts rebuilds the instance, re-reading stored config, when a
        // different application is running.
        if (instance == null || instance.context != app.getApplicationContext()) {
            instance = new CloudConfig(app);
        }
        return instance;
    }

    /** The document name on the config server, e.g. "app_config" for APP_CONFIG. */
    public static String documentName(AppEntity.TaskType type) {
        // The US locale keeps the lowercasing independent of the device language.
        return type.name().toLowerCase(Locale.US);
    }

    /**
     * Parses and stores a fetched document. Returns whether it differs from the stored one;
     * throws JsonParseException (and keeps the old one) when it cannot be read.
     */
    public synchronized boolean save(AppEntity.TaskType type, String json) {
        // Parsing before writing means an unreadable document throws here, leaving the stored JSON
        // untouched.
        apply(type, json);
        // The first document of a type always counts as changed, since nothing was stored;
        // identical text counts as unchanged even though it was parsed again.
        boolean changed = !json.equals(prefs.getString(type.name(), null));
        prefs.edit().putString(type.name(), json).apply();
        return changed;
    }

    private void apply(AppEntity.TaskType type, String json) {
        switch (type) {
            case APP_CONFIG:
                AppConfigBean app = read(json, AppConfigBean.class);
                // Rules without a popKey take their map key, so each rule carries its own key
                // after parsing.
                for (Map.Entry<String, PopRule> rule : app.popConfig.mRules.entrySet()) {
                    if (rule.getValue().popKey == null) {
                        rule.getValue().popKey = rule.getKey();
                    }
                }
                // Assigned only after the whole document was processed, so a failure partway keeps
                // the previous bean.
                appConfig = app;
                break;
            case APP_CONF_FILE:
                Map<String, String> values = gson.fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
                // A literal null document parses to null and is rejected here like an empty one.
                if (values == null) {
                    throw new JsonParseException("empty document");
                }
                confValues = values;
                break;
            case UPDATE_CONFIG:
                updateConfigBean = read(json, AppConfigBean.UpdateConfigBean.class);
                break;
            case AD_CONFIG:
                adConfigBean = read(json, AppConfigBean.AdConfigBean.class);
                break;
            case PUSH_CONFIG:
                pushConfigBean = read(json, AppConfigBean.PushConfigBean.class);
                break;
            // Other task types are not parsed, but save still stores their JSON.
            default:
                break;
        }
    }

    private <T> T read(String json, Class<T> type) {
        T bean = gson.fromJson(json, type);
        // Gson returns null for empty input; throwing keeps save from storing it and lands in the
        // constructor's catch.
        if (bean == null) {
            throw new JsonParseException("empty document");
        }
        return bean;
    }

    /** A value of the app's resource file (share text etc.); the built-in text when not fetched. */
    public String getConfValue(String key) {
        String value = confValues.get(key);
        // Only the share text has a built-in fallback, filled with the package name; other missing
        // keys return null.
        if (TextUtils.isEmpty(value) && TextConstants.SHARE_KEY.equals(key)) {
            value = context.getString(R.string.share_text, context.getPackageName());
        }
        return value;
    }

    public String getSegmentId() {
        return appConfig.segmentId;
    }

    public AppConfigBean.CleanConfigBean getCleanConfigBean() {
        return appConfig.cleanConfig;
    }

    public List<String> getAvlWhiteList() {
        return appConfig.avlWhiteList;
    }

    public List<String> getLimitedRegions() {
        return appConfig.limitedRegions;
    }

    public AppConfigBean.DangerCard getDangerCard() {
        return appConfig.dangerCard;
    }

    public boolean isUsageOpen() {
        return appConfig.usageOpen;
    }

    public AppConfigBean.Consts getConsts() {
        return appConfig.consts;
    }

    public long getJunkScanInterval() {
        return appConfig.junkScanInterval;
    }

    public boolean isOpenPersistNotify() {
        return appConfig.openPersistNotify;
    }

    public AppConfigBean.PopConfigBean getPopConfigBean() {
        return appConfig.popConfig;
    }

    public AppConfigBean.ScoreConfigBean getScoreConfigBean() {
        return appConfig.scoreConfig;
    }

    public AppConfigBean.PushConfigBean getPushConfigBean() {
        return pushConfigBean;
    }

    public AppConfigBean.UpdateConfigBean getUpdateConfigBean() {
        return updateConfigBean;
    }
}
