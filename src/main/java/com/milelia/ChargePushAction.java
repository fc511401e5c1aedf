package com.milelia;

import com.cm.clnlib.push.PushConstants;

/**
 * Action for a dismissed charge push; it opens nothing and is reported as CHARGE.
 */
public class ChargePushAction extends PushActionBase {
    @Override
    public void perform() {

    }

    @Override
    public String getPushType() {
        return PushConstants.PushIds.CHARGE;
    }
}
