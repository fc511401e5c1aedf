// Stand-in for the push library's show base: the info a pop or fake notification displays.
package com.cm.clnlib.push.model.notify;

import android.content.Context;

public abstract class BaseShow {

    public ShowInfo showInfo;
    protected int showMode;

    public abstract boolean show(Context context);

    public abstract boolean showFake(Context context);

    public enum FakeStyle {
        NOTIFY, DIALOG
    }

    public static class ShowInfo {
        public FakeStyle style = FakeStyle.DIALOG;
        public CharSequence title;
        public CharSequence content;
        public int iconRes;
        public CharSequence label;
        public String value;
        public String unit;
        public String buttonText;
    }
}
