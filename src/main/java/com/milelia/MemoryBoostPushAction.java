package com.milelia;

import com.cm.clnlib.push.PushConstants;

/**
 * Action for a dismissed memory boost push; it opens nothing and is reported as MEMORY_BOOST.
 */
public class MemoryBoostPushAction extends PushActionBase {
    @Override
    public void perform() {

    }

    @Override
    public String getPushType() {
        return PushConstants.PushIds.MEMORY_BOOST;
    }
}
