package com.milelia;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.skiny.huey.okata.R;

/**
 * The privacy tip: offers to protect apps with a password in the app locker.
 */
public class PrivacyPasswordDialog extends AlertDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public PrivacyPasswordDialog(Activity activity, final Listener listener) {
        super(activity);
        setTitle(R.string.privacy_tip_title);
        setMessage(activity.getString(R.string.privacy_tip_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.privacy_tip_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.dialog_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
            }
        });
    }
}
