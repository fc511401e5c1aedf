package com.milelia;

import android.content.Context;

/**
 * Settings of the ImageEngine: decoder threads, their priority, and whether one image may be
 * cached in several sizes.
 */
public class ImageEngineConfig
{
    final Context context;

    final int threadPoolSize;

    final int threadPriority;

    final boolean multipleSizes;

    private ImageEngineConfig(Builder builder)
    {
        context = builder.context;
        threadPoolSize = builder.threadPoolSize;
        threadPriority = builder.threadPriority;
        multipleSizes = builder.multipleSizes;
    }

    public static class Builder
    {
        private final Context context;

        private int threadPoolSize = 3;

        private int threadPriority = Thread.NORM_PRIORITY - 2;

        private boolean multipleSizes = true;

        public Builder(Context context)
        {
            this.context = context.getApplicationContext();
        }

        public Builder threadPoolSize(int size)
        {
            threadPoolSize = size;
            return this;
        }

        /**
         * A java.lang.Thread priority, kept within MIN_PRIORITY and MAX_PRIORITY.
         */
        public Builder threadPriority(int priority)
        {
            threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
            return this;
        }

        /**
         * Caches one bitmap per image whatever size it was asked in.
         */
        public Builder denyMultipleSizes()
        {
            multipleSizes = false;
            return this;
        }

        public ImageEngineConfig build()
        {
            return new ImageEngineConfig(this);
        }
    }
}
