package com.milelia;

import android.os.Handler;
import android.os.Looper;

/** Runs a scan step on the main thread after a delay, unless cancelled first. */
public class ScanTask implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable work;
    private boolean cancelled;

    public ScanTask(Runnable work) {
        this.work = work;
    }

    public ScanTask start(long delayMillis) {
        handler.postDelayed(this, delayMillis);
        return this;
    }

    @Override
    public void run() {
        if (!cancelled) {
            work.run();
        }
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacks(this);
    }
}
