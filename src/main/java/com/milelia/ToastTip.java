/*
 * Shows a toast with the policy's text when the policy allows it, then records the display.
 */
package com.milelia;

import android.content.Context;
import android.text.TextUtils;

public class ToastTip extends PushTip {
    Context context;

    private ToastTip() {
    }

    public ToastTip(Context context, TipPolicy policy) {
        this.context = context;
        this.policy = policy;
    }

    public boolean show() {
        // Shows only with non-empty text, an enabled policy and a shown count below the max.
        // Returns whether the toast was shown.
        if(this.policy != null && !TextUtils.isEmpty(this.policy.getText()) && this.policy.isEnabled() && this.policy.getShownCount() < this.policy.getMaxCount()) {
            (new ToastShower(this.context, this.policy.getText())).show();
            this.policy.recordShown();
            return true;
        }

        return false;
    }
}
