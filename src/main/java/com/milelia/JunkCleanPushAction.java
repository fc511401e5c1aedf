package com.milelia;

import com.cm.clnlib.push.PushConstants;

/**
 * Action for a dismissed junk clean push; it opens nothing and is reported as JUNK_CLEAN.
 */
public class JunkCleanPushAction extends PushActionBase {
    @Override
    public void perform() {

    }

    @Override
    public String getPushType() {
        return PushConstants.PushIds.JUNK_CLEAN;
    }
}
