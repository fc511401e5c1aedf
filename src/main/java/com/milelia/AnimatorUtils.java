/*
 * Cancels an AnimatorSet and does nothing when it is null.
 */
package com.milelia;

import android.animation.AnimatorSet;

/** Stops animations. */
public class AnimatorUtils {
    public static void cancel(AnimatorSet animatorSet) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
