package com.milelia;

/**
 * Days a photo has left in the recycle bin.
 */
public class DayCounter
{
    /**
     * How long the recycle bin keeps a photo.
     */
    public static final int KEEP_DAYS = 30;

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * KEEP_DAYS less the whole days since recycledAt: a photo recycled now has KEEP_DAYS left, and
     * 0 or less once KEEP_DAYS have passed.
     */
    public static int remainingDays(long now, long recycledAt)
    {
        return (int) (KEEP_DAYS - (now - recycledAt) / DAY_MILLIS);
    }
}
