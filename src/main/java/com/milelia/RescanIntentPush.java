/*
 * Push item that opens CleanMainActivity with the push source extra and the rescan intent type. It
 * reports RESCAN_INTENT as its type and tag, and RescanAltPush extends it with different
 * identifiers.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.push.PushConstants;

import clean.home.CleanMainActivity;

public class RescanIntentPush extends AbstractPushItem {
    public RescanIntentPush(String mainTitle, String desc, String title, Bitmap icon, int notificationId, PushSettings entity) {
        super(mainTitle, desc, title, icon, notificationId, entity);
    }


    @Override
    public Intent createIntent(Context context) {
        Intent i = new Intent(context, CleanMainActivity.class);
        i.putExtra(Constant.ProcessKey.ProcessTypeSource,
                Constant.ProcessKey.ProcessTypeFromSource.frompush);

        // Adds the rescan intent type on top of the push source extra; RescanAltPush inherits this
        // method unchanged.
        i.putExtra(Constant.IntentAction.INTNT_TYPE,
                Constant.IntentAction.INTNT_TYPE_RESCAN);
        return i;
    }

    @Override
    public String getPushType() {
        return PushConstants.PushType.RESCAN_INTENT;
    }

    @Override
    public String getPushTag() {
        return PushConstants.PushTag.RESCAN_INTENT;
    }
}
