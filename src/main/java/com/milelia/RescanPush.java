/*
 * Push item that opens CleanMainActivity with the push source and rescan extras, building the
 * intent only when a package name is present. It reports RESCAN as its type and tag.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.push.PushConstants;

import clean.home.CleanMainActivity;

public class RescanPush  extends AbstractPushItem {

    /**
     * Set from the constructor and used only as a gate in createIntent.
     */
    private String   pkgName = "";
    public RescanPush(String mainTitle, String desc, String title, Bitmap icon, String pkgName, int notificationId, PushSettings entity) {
        super(mainTitle, desc, title, icon, notificationId, entity);
        this.pkgName = pkgName;
    }


    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Intent createIntent(Context context) {
        Intent i = null;
        // A null or empty package name returns null instead of an intent, so callers must handle a
        // null result.
        if (!TextUtils.isEmpty(pkgName)) {
            i = new Intent(context, CleanMainActivity.class);

            i.putExtra(Constant.ProcessKey.ProcessTypeSource,
                    Constant.ProcessKey.ProcessTypeFromSource.frompush);

            i.putExtra(Constant.IntentAction.INTNT_TYPE,
                    Constant.IntentAction.INTNT_TYPE_RESCAN);
        }

        return i;
    }

    @Override
    public String getPushType() {
        return PushConstants.PushType.RESCAN;
    }

    @Override
    public String getPushTag() {
        return PushConstants.PushTag.RESCAN;
    }

}
