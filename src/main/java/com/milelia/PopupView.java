/*
 * Inflates the threat popup into itself, fills the icon and message from the ScanEntry, and wires
 * two buttons. Ignore passes just this entry to ThreatManager. Uninstall starts ACTION_DELETE for
 * the entry's package. Both then call dismiss, which only notifies the DismissListener; the view
 * never removes itself.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.skiny.huey.okata.R;

import java.util.Collections;

/**
 * Full-screen window content warning about a risky app: ignore keeps the app and stops warning
 * about it, uninstall opens Android's uninstall prompt. Either closes the popup.
 */
public class PopupView extends FrameLayout {
    /** Status of a package that has just been installed. */
    public static final int STATUS_INSTALLED = 1;

    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener dismissListener;

    public PopupView(final Context context, final ScanEntry entry, int status) {
        super(context);
        // Inflating with attachToRoot true makes the layout's views children of this frame, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.popup_threat, this, true);
        ((ImageView) findViewById(R.id.iv_threat_icon)).setImageDrawable(entry.loadIcon(context));
        ((TextView) findViewById(R.id.tv_threat_message)).setText(
                context.getString(R.string.threat_popup_message, entry.getLabel(), entry.getThreatName()));
        findViewById(R.id.btn_threat_ignore).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreatManager.getInstance().ignoreEntries(Collections.singletonList(entry));
                dismiss();
            }
        });
        findViewById(R.id.btn_threat_uninstall).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + entry.getPackageName()));
                // NEW_TASK lets the uninstall prompt start from a context that need not be an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dismiss();
            }
        });
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    private void dismiss() {
        // Without a listener, dismiss does nothing and the popup stays in place after either
        // button.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
