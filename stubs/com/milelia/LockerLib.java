package com.milelia;

import android.content.Context;

/**
 * Stand-in for the locker SDK's entry point: keeps the product type and channel it is started with.
 */
public class LockerLib {

    private static Context appContext;
    private static int productType;
    private static String channel;

    public static void init(Context context, int type, String channelName) {
        appContext = context.getApplicationContext();
        productType = type;
        channel = channelName;
    }
}
