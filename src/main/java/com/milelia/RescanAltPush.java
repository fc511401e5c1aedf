/*
 * Variant of RescanIntentPush that keeps the inherited rescan intent to CleanMainActivity but
 * reports RESCAN_ALT as its type and tag.
 */
package com.milelia;

import android.graphics.Bitmap;

import com.cm.clnlib.push.PushConstants;

public class RescanAltPush extends RescanIntentPush {
    public RescanAltPush(String mainTitle, String desc, String title, Bitmap icon, int notificationId, PushSettings entity) {
        super(mainTitle, desc, title, icon, notificationId, entity);
    }

    @Override
    public String getPushType() {
        return PushConstants.PushType.RESCAN_ALT;
    }

    @Override
    public String getPushTag() {
        return PushConstants.PushTag.RESCAN_ALT;
    }
}
