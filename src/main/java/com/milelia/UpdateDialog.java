/*
 * An alert dialog with Update and Later buttons; Update records the latest version from
 * UpdateChecker and then opens the market page for this package.
 */
package com.milelia;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.skiny.huey.okata.R;

/**
 * Tells of a newer version; Update opens the market and records the version being installed.
 */
public class UpdateDialog extends AlertDialog {

    public UpdateDialog(final Activity activity) {
        super(activity);
        setTitle(R.string.update_title);
        setMessage(activity.getString(R.string.update_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.update_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saving the latest version makes UpdateChecker.isDialogDue false until the config
                // announces a higher version, since due means saved < latest.
                AppSettings.getInstance().setUpdateVersion(UpdateChecker.getInstance(activity).getLatestVersion());
                AppLauncher.openMarket(activity, activity.getPackageName());
            }
        });
        // A null listener gives a Later button that only closes the dialog.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.dialog_later), (DialogInterface.OnClickListener) null);
    }
}
