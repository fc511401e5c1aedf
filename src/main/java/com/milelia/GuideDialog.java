package com.milelia;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.skiny.huey.okata.R;

/**
 * The home's guide: what the main tools do, shown once before the startup ad.
 */
public class GuideDialog extends AlertDialog {

    public GuideDialog(Activity activity) {
        super(activity);
        setTitle(R.string.guide_title);
        setMessage(activity.getString(R.string.guide_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.guide_ok), (DialogInterface.OnClickListener) null);
    }
}
