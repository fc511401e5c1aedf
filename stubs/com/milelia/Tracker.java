// Stand-in for the analytics SDK's lifecycle hooks: writes each call to the log.
package com.milelia;

import android.util.Log;

public class Tracker {
    private static final String TAG = "Tracker";

    public static void ping() {
        Log.d(TAG, "ping");
    }

    public static void trace() {
        Log.d(TAG, "trace");
    }

    public static void note() {
        Log.d(TAG, "note");
    }

    public static void tick() {
        Log.d(TAG, "tick");
    }

    public static void touch() {
        Log.d(TAG, "touch");
    }

    public static void mark() {
        Log.d(TAG, "mark");
    }
}
