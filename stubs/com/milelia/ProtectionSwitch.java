package com.milelia;

import android.content.Context;
import android.content.SharedPreferences;

import com.msg.lck.Iterface.ILockerCallBack;

import app.main.MainApplication;

/**
 * Stand-in for the locker SDK's protection switch: a persisted on/off switch (off until set),
 * plus the host details and callback the SDK is started with.
 */
public class ProtectionSwitch {

    private static final String PREFS = "protection_switch";
    private static final String KEY_ENABLED = "enabled";
    private static final ProtectionSwitch instance = new ProtectionSwitch();

    private ILockerCallBack callBack;
    private Class<?> mainActivity;
    private Class<?> lockerActivity;

    public static ProtectionSwitch getInstance() {
        return instance;
    }

    public void init(Context context, String channel, int smallIcon, int largeIcon, int appIcon, String appName,
                     Class<?> mainActivity, Class<?> lockerActivity, int productType, ILockerCallBack callBack) {
        this.mainActivity = mainActivity;
        this.lockerActivity = lockerActivity;
        this.callBack = callBack;
    }

    private static SharedPreferences prefs() {
        return MainApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
