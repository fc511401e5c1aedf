package com.milelia;

import com.cm.clnlib.push.PushConstants;

/**
 * Action for a dismissed Wi-Fi scan push; it opens nothing and is reported as WIFI_SCAN.
 */
public class WifiScanPushAction extends PushActionBase {
    @Override
    public void perform() {

    }

    @Override
    public String getPushType() {
        return PushConstants.PushIds.WIFI_SCAN;
    }
}
