package com.milelia;

import com.cm.clnlib.push.PushConstants;

/**
 * Action for a dismissed app uninstall push; it opens nothing and is reported as APP_UNINSTALL.
 */
public class AppUninstallPushAction extends PushActionBase {
    @Override
    public void perform() {

    }

    @Override
    public String getPushType() {
        return PushConstants.PushIds.APP_UNINSTALL;
    }
}
