package com.milelia;

import java.util.Random;

/** Random numbers for the screens. */
public class RandomUtil {
    private static final Random RANDOM = new Random();

    /** A number from min to max, both included. */
    public static int randomInt(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** A number from 0 up to bound, bound excluded; 0 when bound is not positive. */
    public static int nextInt(int bound) {
        return bound > 0 ? RANDOM.nextInt(bound) : 0;
    }
}
