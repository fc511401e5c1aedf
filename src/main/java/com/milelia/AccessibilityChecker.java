/*
 * Reads two secure settings. The global accessibility switch must equal 1, and the colon-separated
 * list of enabled services must then contain an entry whose component starts with this package
 * name and a slash.
 */
package com.milelia;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Tells whether one of this app's accessibility services is switched on in the system settings.
 */
public class AccessibilityChecker {

    public static boolean isServiceEnabled(Context context) {
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        for (String service : services.split(":")) {
            // Matching on the package prefix accepts any of the app's services; the added slash
            // keeps a package com.a from matching an entry of com.ab.
            if (service.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }
}
