package com.milelia;

import android.content.Context;

import com.cm.clnlib.config.jsonbean.AppConfigBean;

import app.main.MainApplication;

/**
 * Compares the latest version announced in the update config with the installed one. The update
 * dialog is due until the user has started the update of that version (AppSettings'
 * update version).
 */
public class UpdateChecker {

    private static UpdateChecker instance;
    private final Context context;

    private UpdateChecker(Context context) {
        this.context = context;
    }

    public static synchronized UpdateChecker getInstance(Context context) {
        Context app = MainApplication.getAppContext() != null ? MainApplication.getAppContext() : context;
        if (instance == null || instance.context != app.getApplicationContext()) {
            instance = new UpdateChecker(app.getApplicationContext());
        }
        return instance;
    }

    private AppConfigBean.UpdateConfigBean config() {
        return CloudConfig.getInstance(context).getUpdateConfigBean();
    }

    public long getLatestVersion() {
        return config().versionCode;
    }

    public boolean hasUpdate() {
        return getLatestVersion() > PackageUtils.getVersionCode(context, context.getPackageName());
    }

    public boolean isDialogEnabled() {
        return config().dialogEnabled;
    }

    public boolean isDialogDue() {
        return AppSettings.getInstance().getUpdateVersion() < getLatestVersion();
    }
}
