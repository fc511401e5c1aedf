/*
 * Shows an alert built from the battery permission strings. Only the allow button reaches the
 * confirm listener, while cancel just closes the dialog. The listener is read at click time, so
 * setting it any time before the click takes effect.
 */
package com.milelia;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.skiny.huey.okata.R;

/** Asks to allow drawing over other apps before optimizing. */
public class PermissionDialog {
    public interface OnConfirmListener {
        void onConfirm();
    }

    private final Activity activity;
    private OnConfirmListener confirmListener;

    public PermissionDialog(Activity activity) {
        this.activity = activity;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void show() {
        // A finishing activity cannot host a new dialog window, so show does nothing then.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.battery_permission_title)
                .setMessage(R.string.battery_permission_message)
                .setPositiveButton(R.string.battery_permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
