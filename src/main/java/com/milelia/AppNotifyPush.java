/*
 * Push item that sends the user to PermissionActivity for a notification check on one app package,
 * so it carries a package name besides the common fields.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.cm.clnlib.push.PushConstants;

import ui.permission.check.PermissionActivity;

public class AppNotifyPush extends AbstractPushItem {

    /**
     * Starts as an empty string and is then replaced by the constructor argument, which may be
     * null.
     */
    private String pkgName = "";

    public AppNotifyPush(String mainTitle, String desc, String title,
            Bitmap icon, String pkgName, int notificationId, PushSettings entity) {
        super(mainTitle, desc, title, icon, notificationId, entity);
        this.pkgName = pkgName;
    }

    @Override
    public boolean isEnabled() {
        // Reports the item as disabled in every case.
        return false;
    }

    @Override
    public Intent createIntent(Context context) {
        Intent i = null;
        // A null or empty package name builds no intent, so this method returns null and callers
        // must handle a null result.
        if (!TextUtils.isEmpty(pkgName)) {
            i = new Intent(context, PermissionActivity.class);

            i.putExtra(Constant.ProcessKey.ProcessType,
                    AppEntity.ProcessType.NOTIFY);

            // PKG_KEY and TYPE_KEY are literal extra names, so the receiving activity has to read
            // them with exactly this spelling.
            i.putExtra("PKG_KEY", pkgName);

            i.putExtra("TYPE_KEY",
                    AppEntity.PermissonActivitySourceType.NOTIFYCHECK);
        }

        return i;
    }

    @Override
    public String getPushType() {
        return PushConstants.PushType.APP_NOTIFY;
    }

    @Override
    public String getPushTag() {
        return PushConstants.PushTag.APP_NOTIFY;
    }

}
