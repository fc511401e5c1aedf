package com.google.android.gms.cl;

import android.content.Context;

/** Stand-in for the clean engine's entry point: keeps the application context its managers read. */
public class CleanAgent {
    private static final CleanAgent INSTANCE = new CleanAgent();
    private Context context;

    public static CleanAgent getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Object cleanConfig) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
