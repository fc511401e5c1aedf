/*
 * Push item that opens ScanResultActivity and identifies itself with the SCAN_RESULT type and tag.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.push.PushConstants;

import ui.scan.result.ScanResultActivity;

public class ScanResultPush extends AbstractPushItem {
    public ScanResultPush(String mainTitle, String desc, String title, Bitmap icon, int notificationId, PushSettings entity) {
        super(mainTitle, desc, title, icon, notificationId, entity);
    }

    @Override
    public Intent createIntent(Context context) {
        // A new intent is built on each call with only the push source extra; no flags are set
        // here.
        Intent i = new Intent(context, ScanResultActivity.class);
        i.putExtra(Constant.ProcessKey.ProcessTypeSource,
                Constant.ProcessKey.ProcessTypeFromSource.frompush);

        return i;
    }

    @Override
    public String getPushType() {
        // Type and tag both come from PushConstants and keep this item apart from the sibling push
        // classes.
        return PushConstants.PushType.SCAN_RESULT;
    }

    @Override
    public String getPushTag() {
        return PushConstants.PushTag.SCAN_RESULT;
    }
}
