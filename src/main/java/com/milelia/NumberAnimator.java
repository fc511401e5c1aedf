/*
 * Animates a float from 0 to the target over the given milliseconds and writes each frame's value,
 * truncated to an int, into the TextView. When the animation ends the listener is called, so it
 * can replace the text with the final figure.
 */
package com.milelia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Counts a number up from 0 in a TextView, then lets the listener set the final text.
 */
public class NumberAnimator {

    public interface Listener {
        void onUpdate();
    }

    private final Listener listener;

    public NumberAnimator(Listener listener) {
        this.listener = listener;
    }

    public void animate(final TextView textView, float to, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The boxed Float is unboxed and cast to int, which truncates: a target of 41.9
                // ends showing 41.
                textView.setText("" + (int) (float) (Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onUpdate();
            }
        });
        animator.start();
    }
}
