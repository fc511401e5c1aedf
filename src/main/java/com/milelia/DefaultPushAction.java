/*
 * Push action registered under the DEFAULT_ACTION type, whose perform method has an empty body.
 */
package com.milelia;

import com.cm.clnlib.push.PushConstants;

public class DefaultPushAction  extends PushActionBase {
    @Override
    public void perform() {

    }

    @Override
    public String getPushType() {
        return PushConstants.PushType.DEFAULT_ACTION;
    }
}
