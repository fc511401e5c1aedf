/*
 * Holds the Application passed to init. Stores the server address in the app_globals preferences
 * and falls back to the config_server_url string resource until setServerUrl writes one.
 */
package com.milelia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.skiny.huey.okata.R;

/**
 * Process-wide globals: the application and the server setting (the address of the config and
 * speed-test server, without a trailing slash).
 */
public class AppGlobals {

    private static final String PREFS = "app_globals";
    private static final String KEY_SERVER_URL = "server_url";
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static String getServerUrl(Context context) {
        return prefs(context).getString(KEY_SERVER_URL, context.getString(R.string.config_server_url));
    }

    public static void setServerUrl(Context context, String url) {
        // commit writes synchronously, so a getServerUrl right afterwards sees the new address, at
        // the cost of blocking the caller on disk.
        prefs(context).edit().putString(KEY_SERVER_URL, url).commit();
    }

    private static SharedPreferences prefs(Context context) {
        // Before init runs, the caller's application context is used, so both paths open the same
        // preferences file.
        Context app = application != null ? application : context.getApplicationContext();
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
