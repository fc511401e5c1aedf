package com.milelia;

import com.cm.clnlib.push.PushConstants;

/**
 * Action for a dismissed battery saver push; it opens nothing and is reported as BATTERY_SAVER.
 */
public class BatterySaverPushAction extends PushActionBase {
    @Override
    public void perform() {

    }

    @Override
    public String getPushType() {
        return PushConstants.PushIds.BATTERY_SAVER;
    }
}
