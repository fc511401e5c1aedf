/*
 * Declares the navigation item types; NavigationFragment lists all nineteen, in this order, with
 * their titles.
 */
package com.valbelix.sty.entity;

/** Items of the home's navigation drawer. */
public class UIBean {
    public enum NavigateItemType {
        RealtimeScan, SCAN, MSG_LOCKER, APPLOCKER, Booster, PhoneBooster, Setting, CPUCOOL, Batter,
        NOTIFICATION_CLEANER, Share, SdScan, ALBUM, Privacy, Monitor, WIFI, Update, FeedBack, OneTap
    }
}
