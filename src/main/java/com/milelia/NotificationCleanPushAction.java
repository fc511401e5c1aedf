package com.milelia;

import com.cm.clnlib.push.PushConstants;

/**
 * Action for a dismissed notification clean push; it opens nothing and is reported as NOTIFICATION_CLEAN.
 */
public class NotificationCleanPushAction extends PushActionBase {
    @Override
    public void perform() {

    }

    @Override
    public String getPushType() {
        return PushConstants.PushIds.NOTIFICATION_CLEAN;
    }
}
