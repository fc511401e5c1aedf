/*
 * Holds a package name and a display name, both fixed at construction and returned unchanged by
 * the two getters.
 */
package com.milelia;

/** A running user app found by AppScanner. */
public class ScannedApp {
    private final String packageName;
    private final String appName;

    public ScannedApp(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }
}
