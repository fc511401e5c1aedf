// Stand-in for the analytics SDK's settings: keeps the switch and gives the business id.
package com.milelia;

import android.content.Context;
import android.util.Log;

public class TrackingConfig {
    private static final int BUSINESS_ID = 1;
    private static TrackingConfig instance;
    private boolean enabled;

    public static synchronized TrackingConfig getInstance(Context context) {
        if (instance == null) {
            instance = new TrackingConfig();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        Log.d("TrackingConfig", "enabled " + enabled);
    }

    public static int getBusinessId(Context context) {
        return BUSINESS_ID;
    }
}
