package com.milelia;

import com.cm.clnlib.push.PushConstants;

/**
 * Action for a dismissed CPU cooler push; it opens nothing and is reported as CPU_COOLER.
 */
public class TallaRixPushAction extends PushActionBase {
    @Override
    public void perform() {

    }

    @Override
    public String getPushType() {
        return PushConstants.PushIds.CPU_COOLER;
    }
}
