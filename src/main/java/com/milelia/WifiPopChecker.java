/*
 * Passes only when a Wi-Fi connection is reported and its SSID passes SsidUtil.isValidSsid. The
 * network it accepts is kept for createView.
 */
package com.milelia;

import android.net.wifi.WifiInfo;

import com.valbelix.sty.mgr.NetWiFiManager;
import com.valbelix.sty.pop.checker.BasePopChecker;
import app.main.MainApplication;

/**
 * Pop checker for the currently connected Wi-Fi network. createView passes ConnectedWifiPop the connection
 * that doCheck accepted.
 */
public class WifiPopChecker extends BasePopChecker {

    /**
     * Overwritten on every doCheck, even when the check fails, so createView always uses the
     * latest result.
     */
    WifiInfo linked;
    
    public WifiPopChecker(CheckCallback callback) {
        super(callback);
    }

    @Override
    protected CheckerState doCheck() {
        linked = NetWiFiManager.getInstance(
                                    MainApplication.getAppContext()).getWifiInfo();
        if(linked == null){
            return CheckerState.FAILED;
        }
        
        // Validity is decided entirely by SsidUtil on the raw string returned by getSSID.
        if(!SsidUtil.isValidSsid(linked.getSSID())){
            return CheckerState.FAILED;
        }
        
        return CheckerState.PASSED;
    }

    @Override
    public AbstractPopupShow createView() {
        return new ConnectedWifiPop(MainApplication.getAppContext(), linked);
    }

    @Override
    public String getType() {
        return PopType.WIFI;
    }

}
