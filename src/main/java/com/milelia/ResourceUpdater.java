package com.milelia;

import android.content.Context;

/**
 * The app's fetched texts (CloudConfig's resource file) and the device's country.
 */
public class ResourceUpdater {

    public static String country = "";

    private final Context context;

    ResourceUpdater(Context context) {
        this.context = context;
    }

    void refresh() {
        country = DeviceUtils.getRegion();
    }

    public String getValue(String key) {
        return CloudConfig.getInstance(context).getConfValue(key);
    }
}
