package com.milelia;

import android.text.TextUtils;

/**
 * Checks the SSIDs that WifiManager reports.
 */
public class SsidUtil
{
    public static final String UNKNOWN_SSID = "<unknown ssid>";

    /**
     * WifiInfo wraps a readable name in double quotes: they are removed.
     */
    public static String stripQuotes(String ssid)
    {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\""))
        {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isValidSsid(String ssid)
    {
        String name = stripQuotes(ssid);
        return !TextUtils.isEmpty(name) && !UNKNOWN_SSID.equals(name);
    }
}
