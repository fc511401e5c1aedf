/*
 * Push item for CPU cooling, which the push system recognises by its CPU_COOL type and tag.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.push.PushConstants;

import app.tallarix.CpuCoolActivity;

/**
 * Push item that opens CpuCoolActivity with the frompush source extra. Its fields go through
 * AbstractPushItem.
 */
public class CpuCoolPush extends AbstractPushItem {
    public CpuCoolPush(String mainTitle, String desc, String title, Bitmap icon, int notificationId, PushSettings entity) {
        super(mainTitle, desc, title, icon, notificationId, entity);
    }

    @Override
    public Intent createIntent(Context context) {
        // A fresh intent is created on each call with only the push source extra, so the activity
        // can tell a push launch apart from other entry points.
        Intent i = new Intent(context, CpuCoolActivity.class);
        i.putExtra(Constant.ProcessKey.ProcessTypeSource,
                Constant.ProcessKey.ProcessTypeFromSource.frompush);

        return i;
    }

    @Override
    public String getPushType() {
        // The type and the tag are both PushConstants values, and together they separate this item
        // from the sibling push classes built the same way.
        return PushConstants.PushType.CPU_COOL;
    }

    @Override
    public String getPushTag() {
        return PushConstants.PushTag.CPU_COOL;
    }
}
