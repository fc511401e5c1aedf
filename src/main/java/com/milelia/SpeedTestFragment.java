/*
 * Runs a download speed test through SpeedTester while the fragment is started, and shows the
 * speed as text and as a rotating pointer. SpeedTester calls back through TestSpeedCallback:
 * onProgress and onSuccess work out a per-second figure in units of 1024, then post to the main
 * thread to update the labels and move the pointer from the last shown speed to the new one. Only
 * the final result goes to the host activity. onStop stops the tester, and onDestroy drops pending
 * posts.
 */
package com.milelia;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.Iface.TestSpeedCallback;
import com.valbelix.sty.entity.TestSpeedResult;
import com.valbelix.sty.mgr.NetWiFiManager;
import com.skiny.huey.okata.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import app.main.MainApplication;
import app.ui.HostCallback;
import wifi.ui.WifiActivity;

public class SpeedTestFragment extends Fragment implements TestSpeedCallback
{
    private TextView speedValueView;

    private TextView currentSpeedView;

    private TextView speedUnitView;

    private ImageView pointerView;

    private TextView ssidView;

    private ObjectAnimator pointerAnimator;

    private SpeedTester speedTester;

    /**
     * This is the speed the pointer last moved to. It starts at 0, whose angle is -70, matching
     * where the idle swing ends.
     */
    private long lastSpeed;

    private Handler handler = new Handler(Looper.getMainLooper());

    private View createView()
    {
        View root = View.inflate(getActivity(), R.layout.fragment_speedtest, null);

        speedValueView = (TextView)root.findViewById(R.id.tv_speed);

        currentSpeedView = (TextView)root.findViewById(R.id.tv_current_speed);

        pointerView = (ImageView)root.findViewById(R.id.iv_pointer);

        ssidView = (TextView)root.findViewById(R.id.tv_ssid);

        speedUnitView = (TextView)root.findViewById(R.id.tv_current_speed_unit);

        // The connected network's SSID is shown once, when the view is made.
        ssidView.setText(NetWiFiManager.getInstance(getActivity()).getConnectedWifi().getSsid());

        startIdleAnimation();

        return root;
    }

    private void animatePointer(long speedKb)
    {
        // Each move starts from the angle of the previous speed, so the pointer moves on from
        // where it stopped.
        float lastAngle = speedToAngle(lastSpeed);

        float currentAngle = speedToAngle(speedKb);

        pointerAnimator = ObjectAnimator.ofFloat(pointerView, "rotation", new float[] { lastAngle, currentAngle });

        pointerAnimator.setDuration(500);

        pointerAnimator.setRepeatCount(0);

        pointerAnimator.setInterpolator(new LinearInterpolator());

        pointerAnimator.start();

        lastSpeed = speedKb;
    }

    /**
     * Maps a speed to a rotation in degrees, piece by piece. 0 gives -70, 50 gives -25, 100 gives
     * 0, 150 gives 20, 200 gives 70, 1000 gives 114 and 1024 gives 110. Negative input gives 0.
     */
    private long speedToAngle(long speed)
    {
        if (speed >= 0 && speed < 50)
        {
            // The cast applies before the subtraction; 49 gives 44 - 70 = -26.
            return (long) (0.9 * speed) - 70;
        }
        else if (speed >= 50 && speed < 150)
        {
            return (long) (0.5 * (speed - 50)) - 25;
        }
        else if (speed >= 150 && speed < 200)
        {
            return 20 + (speed - 150);
        }
        else if (speed >= 200 && speed < 1024)
        {
            return (long) (70 + 0.055 * (speed - 200));
        }
        else if (speed >= 1024)
        {
            return (long) (110 + 0.0045 * (speed - 1024));
        }
        else
        {
            return 0;
        }
    }

    private void startIdleAnimation()
    {
        // Swings 0 to 70, back to 0, then to -70 within one second, and stops there.
        ObjectAnimator animator = ObjectAnimator.ofFloat(pointerView, "rotation", new float[] { 0, 70F, 0, -70 });

        animator.setDuration(1000);

        animator.setRepeatCount(0);

        animator.setInterpolator(new LinearInterpolator());

        animator.start();
    }

    /**
     * A cancelled test leaves the last shown values in place.
     */
    @Override
    public void onCancel()
    {

    }

    /**
     * A failed test changes nothing on screen.
     */
    @Override
    public void onError(IOException e)
    {

    }

    public void showFinalSpeed(final TestSpeedResult result)
    {
        // deltaTime is in milliseconds. curTime must be past startTime, or deltaTime is 0 and the
        // next line throws ArithmeticException.
        long deltaTime = result.curTime - result.startTime;

        // For example, 5,242,880 downloaded over 4000 ms gives 1,310,720 per second, and dividing
        // by 1024 gives 1280.
        final long finalSpeed = result.downloadedSize * 1000 / deltaTime / 1024;

        // Locale.US makes the decimal separator a point, which Double.parseDouble accepts. There
        // is one fraction digit and no grouping, so 1536 becomes "1.5".
        DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);

        decimalFormat.setMinimumFractionDigits(1);

        decimalFormat.setMaximumFractionDigits(1);

        decimalFormat.setMinimumIntegerDigits(1);

        decimalFormat.setGroupingUsed(false);

        decimalFormat.setMaximumIntegerDigits(4);

        final double speedMb = Double.parseDouble(decimalFormat.format(finalSpeed / 1024.0));

        // The labels and animator must be touched on the main thread, so the update is posted to
        // the main-looper handler.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // This string, such as 512 followed by flow_ks, is also what the host receives.
                String result;

                // Below 900 the whole number is shown with flow_ks. From 900 up, the one-decimal
                // value is shown with flow_ms, so 900 shows as 0.9.
                if (finalSpeed < 900)
                {
                    result = finalSpeed +
                             MainApplication.getInstance().getResources().getString(R.string.flow_ks);
                }
                else
                {
                    result = speedMb +
                             MainApplication.getInstance().getResources().getString(R.string.flow_ms);
                }

                speedValueView.setText(result);

                if (finalSpeed < 900)
                {
                    currentSpeedView.setText(String.valueOf(finalSpeed));

                    speedUnitView.setText(MainApplication.getInstance().getResources().getString(R.string.flow_ks));
                }
                else
                {
                    currentSpeedView.setText(String.valueOf(speedMb));

                    speedUnitView.setText(MainApplication.getInstance().getResources().getString(R.string.flow_ms));
                }

                animatePointer(finalSpeed);

                // After detach the result is not reported; otherwise the host must implement
                // HostCallback, or the cast throws.
                if (getActivity() != null)
                {
                    ((HostCallback)getActivity()).onTaskFinished(WifiActivity.TASK_SPEED_TEST, result);
                }
            }
        });
    }

    public void showProgressSpeed(final TestSpeedResult result)
    {
        // This computes the same figure as showFinalSpeed, with the same need for curTime to be
        // past startTime.
        long deltaTime = result.curTime - result.startTime;

        final long finalSpeed = result.downloadedSize * 1000 / deltaTime / 1024;

        DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);

        decimalFormat.setMinimumFractionDigits(1);

        decimalFormat.setMaximumFractionDigits(1);

        decimalFormat.setMinimumIntegerDigits(1);

        decimalFormat.setGroupingUsed(false);

        decimalFormat.setMaximumIntegerDigits(4);

        final double speedMb = Double.parseDouble(decimalFormat.format(finalSpeed / 1024.0));

        // This is the same display update as the final result, without reporting to the host.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                String result;

                if (finalSpeed < 900)
                {
                    result = finalSpeed +
                             MainApplication.getInstance().getResources().getString(R.string.flow_ks);
                }
                else
                {
                    result = speedMb +
                             MainApplication.getInstance().getResources().getString(R.string.flow_ms);
                }

                speedValueView.setText(result);

                if (finalSpeed < 900)
                {
                    currentSpeedView.setText(String.valueOf(finalSpeed));

                    speedUnitView.setText(MainApplication.getInstance().getResources().getString(R.string.flow_ks));
                }
                else
                {
                    currentSpeedView.setText(String.valueOf(speedMb));

                    speedUnitView.setText(MainApplication.getInstance().getResources().getString(R.string.flow_ms));
                }

                animatePointer(finalSpeed);
            }
        });
    }

    @Override
    public void onProgress(Object progress)
    {
        showProgressSpeed((TestSpeedResult)progress);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The tester is made once per fragment instance and reused across start and stop.
        speedTester = new SpeedTester(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container,
                             final @Nullable Bundle savedInstanceState)
    {
        return createView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The null token removes every pending post on this handler, so no label update runs after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if (speedTester != null)
        {
            // The fragment itself receives the progress, success, cancel and error callbacks.
            speedTester.start(this);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        if (speedTester != null)
        {
            speedTester.stop();
        }
    }

    @Override
    public void onSuccess(Object result)
    {
        showFinalSpeed((TestSpeedResult)result);
    }
}
