/*
 * Push item that reports LOCAL_ACTIVITY as both its type and its tag to the push system.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.push.PushConstants;

import ui.local.page.LocalActivity;

/**
 * Push item that opens LocalActivity with the frompush source extra. Its fields go through
 * AbstractPushItem.
 */
public class LocalActivityPush extends AbstractPushItem {
    public LocalActivityPush(String mainTitle, String desc, String title, Bitmap icon, int notificationId, PushSettings entity) {
        super(mainTitle, desc, title, icon, notificationId, entity);
    }

    @Override
    public Intent createIntent(Context context) {
        // Builds a new intent on every call with only the push source extra and no launch flags.
        Intent i = new Intent(context, LocalActivity.class);
        i.putExtra(Constant.ProcessKey.ProcessTypeSource,
                Constant.ProcessKey.ProcessTypeFromSource.frompush);

        return i;
    }

    @Override
    public String getPushType() {
        // Type and tag come from PushConstants and are the only values that tell this item apart
        // from its sibling push classes.
        return PushConstants.PushType.LOCAL_ACTIVITY;
    }

    @Override
    public String getPushTag() {
        return PushConstants.PushTag.LOCAL_ACTIVITY;
    }
}
