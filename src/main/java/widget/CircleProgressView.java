/*
 * Draws a fixed background ring and, on top of it, an arc whose sweep follows a value animated
 * from 0 up to a maximum percent. startAnimation builds a linear ValueAnimator that repeats
 * without end, and its update listener writes each value into percent and calls invalidate. onDraw
 * then turns percent into degrees. Calling startAnimation again, or detaching the view from its
 * window, cancels the running animator first, so only one animator writes the field at a time.
 */
package widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring whose arc sweeps from 0 to a percentage, repeated until stopAnimation.
 */
public class CircleProgressView extends View
{
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF bounds = new RectF();

    private ValueAnimator animator;

    /**
     * Current sweep in percent, from 0 to the maxPercent passed to startAnimation. It is written
     * on each animator frame and read by onDraw, where 100 becomes a full 360 degrees.
     */
    private float percent;

    public CircleProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // A 4 dp stroke, for example 8 px at density 2.0. Ring and arc share it, so the arc lies
        // exactly over the ring.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x33FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sweeps the arc in the given colour from 0 to maxPercent over duration ms, again and again
     * with the ValueAnimator repeat mode given (RESTART or REVERSE).
     */
    public void startAnimation(int duration, int maxPercent, int color, int repeatMode)
    {
        // Cancelling any earlier animator first keeps two update listeners from writing percent at
        // the same time.
        stopAnimation();
        arcPaint.setColor(color);
        animator = ValueAnimator.ofFloat(0, maxPercent);
        animator.setDuration(duration);
        // The animation only ends through stopAnimation, which is called here and from
        // onDetachedFromWindow.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(repeatMode);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // ofFloat makes every animated value a Float, which is why the cast is there.
                percent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation()
    {
        if (animator != null)
        {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Without this cancel, the endlessly repeating animator would keep calling invalidate on a
        // view that is no longer attached.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The oval is inset by the stroke width because the stroke is drawn centred on the oval's
        // path, so the inset keeps it inside the view's edges.
        float inset = ringPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ringPaint);
        // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise by 360 * percent / 100,
        // so percent 25 gives 90 degrees and ends at 3 o'clock. useCenter false draws only the
        // stroke, not a filled wedge.
        canvas.drawArc(bounds, -90, 360 * percent / 100, false, arcPaint);
    }
}
