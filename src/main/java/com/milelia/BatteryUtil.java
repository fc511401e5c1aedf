/*
 * Each getInstance call makes a new reader holding the application context, and getLevel reads the
 * last battery broadcast afresh on every call.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Reads the sticky ACTION_BATTERY_CHANGED state. */
public class BatteryUtil {
    private final Context context;

    private BatteryUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BatteryUtil getInstance(Context context) {
        return new BatteryUtil(context);
    }

    Intent readState() {
        // Registering a null receiver only returns the sticky broadcast and registers nothing; the
        // result is null when none has been sent.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** The charge level as a fraction 0..1; 0 while the state is unknown. */
    public float getLevel() {
        Intent state = readState();
        if (state == null) {
            return 0f;
        }
        int level = state.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = state.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing level (-1) or a non-positive scale gives 0; level 57 of scale 100 gives 0.57.
        return level < 0 || scale <= 0 ? 0f : level / (float) scale;
    }
}
