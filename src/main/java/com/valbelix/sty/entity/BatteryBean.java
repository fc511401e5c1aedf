/*
 * Holds one app's package name, label and icon for the battery-saving list, plus whether the user
 * has it ticked.
 */
package com.valbelix.sty.entity;

import android.graphics.drawable.Drawable;

/** A running app offered for battery saving, selected or not. */
public class BatteryBean {
    private String packageName;
    private String appName;
    private Drawable appIcon;
    /**
     * New beans start ticked, so an app stays selected until setSelected(false) is called.
     */
    private boolean selected = true;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public boolean getIsSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
