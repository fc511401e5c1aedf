package com.milelia;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * Counts progress in whole steps on the main thread. Each start queues a leg that runs from
 * "from" to "to" over "duration" ms and begins when the leg before it ends, so every whole value
 * of each leg after its start value is reported; a leg whose end is not above its start reports
 * its end once.
 */
public class ProgressTimer {
    private final ProgressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<int[]> legs = new LinkedList<>();
    private int[] current;
    private int value;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int[] leg = current;
            if (leg == null) {
                return;
            }
            value = leg[2] > value ? value + 1 : leg[2];
            boolean done = value >= leg[2];
            if (done) {
                current = null;
            }
            listener.onProgress(value);
            if (!done) {
                handler.postDelayed(this, stepDelay(leg));
            } else if (current == null) {
                next();
            }
        }
    };

    public ProgressTimer(ProgressListener listener) {
        this.listener = listener;
    }

    public void start(final int from, final int duration, final int to) {
        onMain(new Runnable() {
            @Override
            public void run() {
                legs.add(new int[]{from, duration, to});
                if (current == null) {
                    next();
                }
            }
        });
    }

    public void cancel() {
        onMain(new Runnable() {
            @Override
            public void run() {
                legs.clear();
                current = null;
                handler.removeCallbacks(tick);
            }
        });
    }

    private void next() {
        current = legs.poll();
        if (current != null) {
            value = current[0];
            handler.postDelayed(tick, stepDelay(current));
        }
    }

    private static long stepDelay(int[] leg) {
        return Math.max(1, leg[1] / Math.max(1, leg[2] - leg[0]));
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }
}
