/*
 * A FrameLayout that inflates view_standby into itself and exposes the battery outline, percent
 * fill, charge icon and level bar as public fields for outside code to drive. pulseView,
 * percentWidth and pulseAnimator are not set here, so whoever starts the pulse assigns them.
 * Detaching from the window cancels the animator.
 */
package app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.skiny.huey.okata.R;

/** The battery picture: outline, fill at the level, charge icon and the pulsing level bar. */
public class StandbyView extends FrameLayout {
    public ImageView percentImage;
    public ImageView batteryImage;
    public View chargeIcon;
    public View levelBar;
    public View pulseView;
    public int percentWidth;
    public ValueAnimator pulseAnimator;

    public StandbyView(Context context) {
        this(context, null);
    }

    public StandbyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_standby, this, true);
        batteryImage = (ImageView) findViewById(R.id.iv_battery);
        percentImage = (ImageView) findViewById(R.id.iv_percent);
        chargeIcon = findViewById(R.id.iv_charge);
        levelBar = findViewById(R.id.level_bar);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops a running pulse from updating views that are off screen; the
        // null check covers a pulse that was never started.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
