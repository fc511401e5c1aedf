package com.valbelix.sty.mgr;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.milelia.SsidUtil;

/**
 * Reads the current Wi-Fi connection from Android's WifiManager.
 */
public class NetWiFiManager
{
    private static NetWiFiManager instance;

    private final Context appContext;

    private final WifiManager wifiManager;

    private NetWiFiManager(Context appContext)
    {
        this.appContext = appContext;
        wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Binds the manager to the application of context, once per application.
     */
    public static synchronized void init(Context context)
    {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext)
        {
            instance = new NetWiFiManager(appContext);
        }
    }

    public static NetWiFiManager getInstance(Context context)
    {
        init(context);
        return instance;
    }

    /**
     * Null when the device has no Wi-Fi service.
     */
    public WifiInfo getWifiInfo()
    {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public ConnectedWifi getConnectedWifi()
    {
        WifiInfo info = getWifiInfo();
        String ssid = info == null ? null : info.getSSID();
        return new ConnectedWifi(SsidUtil.isValidSsid(ssid) ? SsidUtil.stripQuotes(ssid) : "");
    }

    public static class ConnectedWifi
    {
        private final String ssid;

        ConnectedWifi(String ssid)
        {
            this.ssid = ssid;
        }

        /**
         * The network name without quotes, or "" when no valid network is connected.
         */
        public String getSsid()
        {
            return ssid;
        }
    }
}
