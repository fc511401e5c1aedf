package com.milelia;

import android.util.Log;

/** The app's log level (an android.util.Log priority). */
public class LogUtils {
    private static int level = Log.INFO;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static int getLevel() {
        return level;
    }
}
