/*
 * Push item that opens FeatureActivity and reports FEATURE as its type and tag. It passes all of
 * its constructor fields unchanged to AbstractPushItem.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.push.PushConstants;

import ui.feature.main.page.FeatureActivity;

public class FeaturePush extends AbstractPushItem {

    public FeaturePush(String mainTitle, String desc, String title, Bitmap icon, int notificationId, PushSettings entity) {
        super(mainTitle, desc, title, icon, notificationId, entity);
    }

    @Override
    public Intent createIntent(Context context) {
        // Each call builds a new intent carrying only the push source extra; no flags are added
        // here.
        Intent intent = new Intent(context, FeatureActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource,
                Constant.ProcessKey.ProcessTypeFromSource.frompush);
        return intent;
    }

    @Override
    public String getPushType() {
        return PushConstants.PushType.FEATURE;
    }

    @Override
    public String getPushTag() {
        return PushConstants.PushTag.FEATURE;
    }

    /**
     * Only delegates to the inherited check, so this item is shown under the same rules as any
     * PushItem.
     */
    @Override
    protected boolean canShow(Context context) {
        return super.canShow(context);
    }

    
}
