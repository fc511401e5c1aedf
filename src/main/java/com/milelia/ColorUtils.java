/*
 * Resolves colour resource ids through ContextCompat, which uses the right lookup for each API
 * level.
 */
package com.milelia;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/** Colour resources as colour values. */
public class ColorUtils {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
