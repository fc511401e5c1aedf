/*
 * Holds an application context and a text, and shows that text as a short toast from any calling
 * thread.
 */
package com.milelia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast on the main thread.
 */
public class ToastShower {
    private final Context context;
    private final String text;

    public ToastShower(Context context, String text) {
        // The application context is kept so a pending toast holds no activity alive.
        this.context = context.getApplicationContext();
        this.text = text;
    }

    public void show() {
        // Posting to the main looper lets show be called from a background thread; each call posts
        // its own toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
