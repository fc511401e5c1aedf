/*
 * Builds and shows an AlertDialog with two buttons that forward to a Listener: Optimize calls
 * onOptimizeStart, and Grant calls onRequestPermission. Nothing is shown when the activity is
 * finishing.
 */
package com.milelia;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.skiny.huey.okata.R;

/** Shown on a device without root: optimize what can be stopped now, or grant access first. */
public class TipDialog {
    /**
     * This adds nothing to OptimizeListener; the dialog calls only onOptimizeStart and
     * onRequestPermission on it.
     */
    public interface Listener extends OptimizeListener {
    }

    private final Activity activity;
    private Listener listener;

    public TipDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        // A dialog shown on a finishing activity can fail to attach its window, so the call does
        // nothing then.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.battery_tip_title)
                .setMessage(R.string.battery_tip_message)
                .setPositiveButton(R.string.battery_tip_optimize, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read at click time, so setListener still works after
                        // show; with none set, the click only closes the dialog.
                        if (listener != null) {
                            listener.onOptimizeStart();
                        }
                    }
                })
                .setNegativeButton(R.string.battery_tip_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onRequestPermission();
                        }
                    }
                })
                .show();
    }
}
