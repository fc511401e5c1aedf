package com.milelia;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the feature SDK: keeps the built config and the set of registered features.
 */
public class FeatureManager {

    private static boolean logEnabled;
    private static final Set<String> registered = new LinkedHashSet<>();

    public static class Builder {
        Class<?> splashActivity;
        boolean debug;

        public Builder setSplashActivity(Class<?> splashActivity) {
            this.splashActivity = splashActivity;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
    }

    public static class Config {
        final Class<?> splashActivity;
        final boolean debug;

        Config(Builder builder) {
            splashActivity = builder.splashActivity;
            debug = builder.debug;
        }
    }

    public static void setLogEnabled(Context context, boolean enabled) {
        logEnabled = enabled;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static Config build(Context context, Builder builder) {
        return new Config(builder);
    }

    private static void register(String feature, Config config) {
        registered.add(feature);
        if (logEnabled || config.debug) {
            Log.d("FeatureManager", "registered " + feature);
        }
    }

    public static void registerCore(Context context, Config config) {
        register("core", config);
    }

    public static void registerNotification(Context context, Config config) {
        register("notification", config);
    }

    public static void registerAlarm(Context context, Config config) {
        register("alarm", config);
    }

    public static void registerFloatWindow(Context context, Config config) {
        register("floatWindow", config);
    }

    public static void registerLocker(Context context, Config config) {
        register("locker", config);
    }

    public static void registerPush(Context context, Config config) {
        register("push", config);
    }

    public static void registerBoost(Context context, Config config) {
        register("boost", config);
    }

    public static void registerClean(Context context, Config config) {
        register("clean", config);
    }

    public static void registerCooler(Context context, Config config) {
        register("cooler", config);
    }

    public static void registerBattery(Context context, Config config) {
        register("battery", config);
    }

    public static void registerWifi(Context context, Config config) {
        register("wifi", config);
    }

    public static void registerReport(Context context, Config config) {
        register("report", config);
    }
}
