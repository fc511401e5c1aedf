/*
 * Keeps one HandlerThread-backed queue per name, created on first request and reused afterwards.
 * Tasks posted to a queue run one at a time, in order, on its thread. The map access and each
 * queue method are synchronized, so callers on any thread get the same queue for a name.
 */
package com.milelia;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * Named background queues on which pop checks run.
 */
public class PopupManager {
    private static final Map<String, Queue> queues = new HashMap<>();

    public static synchronized Queue getQueue(String name) {
        Queue queue = queues.get(name);
        if (queue == null) {
            queue = new Queue(name);
            queues.put(name, queue);
        }
        return queue;
    }

    public static class Queue {
        private final String name;
        private HandlerThread thread;
        private Handler handler;

        Queue(String name) {
            this.name = name;
            start();
        }

        /**
         * Starts the queue's thread unless it is running.
         */
        public synchronized void start() {
            // A thread that has quit is replaced by a new one with a new handler; a live thread
            // keeps its handler and any pending tasks.
            if (thread == null || !thread.isAlive()) {
                thread = new HandlerThread(name);
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }

        public synchronized void post(Runnable task) {
            handler.post(task);
        }

        /**
         * Drops the tasks that have not started yet.
         */
        public synchronized void cancel() {
            // A null token removes every pending callback and message; a task that is already
            // running is not interrupted.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
