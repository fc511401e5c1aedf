package com.milelia;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.valbelix.sty.constant.Constant;
import com.skiny.huey.okata.R;

/**
 * Asks for a rating. Rate opens the market and stops further prompts; Later starts a new interval.
 */
public class PromptDialog extends AlertDialog {

    public PromptDialog(final Activity activity) {
        super(activity);
        setTitle(R.string.prompt_title);
        setMessage(activity.getString(R.string.prompt_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.prompt_rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefHelper.putBoolean(activity, Constant.Pref.IS_ALREADY_SCORE, true);
                AppLauncher.openMarket(activity, activity.getPackageName());
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.dialog_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefHelper.putLong(activity, Constant.Pref.SCORE_TIME, System.currentTimeMillis());
            }
        });
    }
}
