package com.milelia;

import com.valbelix.sty.constant.Constant;
import com.skiny.huey.okata.R;

/**
 * The exit ad: shown on leaving the home when the ad SDK holds a loaded full-screen ad.
 */
public class ExitHelper {

    public interface Callback {
        void onClose();
    }

    private static Callback pending;

    public static boolean canShow() {
        return AdManager.getInstance().isAdLoaded(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN);
    }

    public static void show(Callback callback) {
        pending = callback;
        AdManager.getInstance().showBuiltAd(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN, null, R.layout.dialog_result_ad_layout, 0, 0, false);
        if (pending != null) {
            pending.onClose();
        }
    }

    public static void release() {
        pending = null;
    }
}
