package com.milelia;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

/** A value animation between the given values, reporting each frame to its listener. */
public class TweenAnimator {
    private final ValueAnimator animator;

    public interface UpdateListener {
        void onUpdate(TweenAnimator animator);
    }

    private TweenAnimator(TypeEvaluator evaluator, Object[] values) {
        animator = ValueAnimator.ofObject(evaluator, values);
    }

    public static TweenAnimator create(TypeEvaluator evaluator, Object[] values) {
        return new TweenAnimator(evaluator, values);
    }

    public void addUpdateListener(final UpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onUpdate(TweenAnimator.this);
            }
        });
    }

    public Object getAnimatedValue() {
        return animator.getAnimatedValue();
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void start() {
        animator.start();
    }
}
