/*
 * Push action of the TARGET_ACTION type that keeps the ActionTarget passed to its constructor; its
 * perform method has an empty body.
 */
package com.milelia;

import com.cm.clnlib.push.PushConstants;

public class TargetPushAction extends PushActionBase {
    private ActionTarget target = null;

    public TargetPushAction(ActionTarget target) {
        this.target = target;
    }

    @Override
    public void perform() {

    }

    @Override
    public String getPushType() {
        return PushConstants.PushType.TARGET_ACTION;
    }
}
