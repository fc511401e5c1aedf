package com.milelia;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Runs work on one background thread, in the order it was handed in. */
public class ThreadUtils {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "background");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** A task that throws is logged, so neither the worker nor the app dies of it. */
    public static void runInBackground(final Runnable task) {
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    Log.e("ThreadUtils", "background task failed", t);
                }
            }
        });
    }
}
