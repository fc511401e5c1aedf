package com.milelia;

import android.animation.ArgbEvaluator;

/** Blends two ARGB colors channel by channel. */
public class ArgbColorEvaluator extends ArgbEvaluator {
}
