package com.milelia;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Builds report parameters and coloured titles. */
public class ParamBuilder {
    public static String build(int status) {
        return "status=" + status;
    }

    /** The text with the part from start to end (end excluded) in the given colour. */
    public static SpannableStringBuilder buildColored(Context context, String text, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (start >= 0 && start < end && end <= text.length()) {
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
