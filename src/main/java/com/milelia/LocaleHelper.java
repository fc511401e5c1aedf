package com.milelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language chosen in settings: "AUTO" follows the system, any other value is the
 * language's own name as listed in the language screen (e.g. "English", "Español").
 */
public class LocaleHelper {

    public static void applyLocale(Context context) {
        String language = AppSettings.getInstance().getAutoLanguage(context);
        Locale locale = "AUTO".equalsIgnoreCase(language)
                ? Resources.getSystem().getConfiguration().locale : findLocale(language);
        if (locale == null) {
            return;
        }
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        if (context.getApplicationContext() != null && context.getApplicationContext() != context) {
            update(context.getApplicationContext().getResources(), locale);
        }
    }

    private static void update(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    static Locale findLocale(String name) {
        for (String code : Locale.getISOLanguages()) {
            Locale locale = new Locale(code);
            if (name.equalsIgnoreCase(locale.getDisplayLanguage(locale))) {
                return locale;
            }
        }
        return null;
    }

    /** Restarts the app from its launcher screen so every screen is built in the new language. */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
