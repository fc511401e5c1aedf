package com.milelia;

/**
 * Extras of the locker screen.
 */
public class LockerConstants
{
    /**
     * The tab to open, put as a short: TAB_APP_LOCK or TAB_ALBUM.
     */
    public static final String EXTRA_TAB = "extra_tab";

    public static final short TAB_APP_LOCK = 0;

    public static final short TAB_ALBUM = 1;
}
