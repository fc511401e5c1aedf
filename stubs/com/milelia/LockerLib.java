package com.milelia;

import android.content.Context;

import com.msg.lck.Iterface.ILockerStatics;

/**
 * Stand-in for the locker SDK's entry point: keeps the product type and channel it is started with,
 * and the statistics hook the app hands it.
 */
public class LockerLib {

    private static Context appContext;
    private static int productType;
    private static String channel;
    private static ILockerStatics statics;

    public static void init(Context context, int type, String channelName) {
        appContext = context.getApplicationContext();
        productType = type;
        channel = channelName;
    }

    public static void setStatics(ILockerStatics lockerStatics) {
        statics = lockerStatics;
    }
}
