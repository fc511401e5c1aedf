/*
 * Plays a timed security check: a spinning scanner icon, a circle progress animation, and four
 * check rows marked one after another on the main thread, then reports the task to the host
 * activity. onStart starts the rotation, the circle and stepRunnable. Each step finishes the
 * previous row, highlights the current one, scrolls, and reposts itself. After the fourth row it
 * calls finishCheck, which notifies the activity through HostCallback. onStop and onDestroy cancel
 * the rotation and pending steps, but currentStep is not reset, so a restart continues from the
 * step it reached.
 */
package com.milelia;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.skiny.huey.okata.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.ui.HostCallback;
import wifi.ui.WifiActivity;

import widget.CircleProgressView;

public class SecurityCheckFragment extends Fragment
{
    CircleProgressView circleView;

    LinearLayout itemContainer;

    ScrollView scrollView;

    ObjectAnimator rotateAnimator;

    ImageView scannerIcon;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This indexes itemViews and counts how many steps have run; it starts at 0 and only grows.
     */
    private int currentStep;

    /**
     * These are the four check rows in order. The hidden first row added to the container is not
     * in this list, so row i here is container child i + 1.
     */
    private List<View> itemViews;

    private void stopRotation()
    {
        // Only a running animator is cancelled, so this is harmless before startRotation or after
        // an earlier stop.
        if (rotateAnimator != null && rotateAnimator.isRunning())
        {
            rotateAnimator.cancel();
        }
    }

    private View inflateView()
    {
        View root = View.inflate(getActivity(), R.layout.fragment_signal, null);

        scannerIcon = (ImageView)root.findViewById(R.id.iv_scanner);

        circleView = (CircleProgressView)root.findViewById(R.id.big_circle);

        itemContainer = (LinearLayout)root.findViewById(R.id.rl_security);

        scrollView = (ScrollView)root.findViewById(R.id.scrollview);

        addCheckItems();

        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The list must exist before onCreateView, because addCheckItems clears and fills it.
        itemViews = new ArrayList<View>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container,
                             final @Nullable Bundle savedInstanceState)
    {
        return inflateView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        stopRotation();

        removeStepCallbacks();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        startRotation();

        // The circle animation is started on every onStart and stopped in onStop.
        circleView.startAnimation(1000, 100, ColorUtils.getColor(getActivity(), R.color.main_page_circle_white_color3), 1);

        // The first step runs on the next main-loop pass; later steps are delayed.
        handler.post(stepRunnable);
    }

    /**
     * A new animator is made on each start, and stopRotation cancels the latest one.
     */
    private void startRotation()
    {
        // Turns 0 to 360 degrees once per second. INFINITE repeats forever, and RESTART with a
        // linear interpolator keeps the turn seamless.
        rotateAnimator = ObjectAnimator.ofFloat(scannerIcon, "rotation", new float[]{0, 360});

        rotateAnimator.setDuration(1000);

        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);

        rotateAnimator.setInterpolator(new LinearInterpolator());

        rotateAnimator.start();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        stopRotation();

        circleView.stopAnimation();

        removeStepCallbacks();
    }

    private void removeStepCallbacks()
    {
        try
        {
            // Removes only pending posts of stepRunnable, and any exception is swallowed.
            handler.removeCallbacks(stepRunnable);
        }
        catch (Exception e)
        {
        }
    }

    private Runnable stepRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // This is reached when currentStep is 4: the last row's spinner becomes its icon, and
            // its text is left white.
            if (currentStep > 3 && itemViews != null &&
                itemViews.size() > 3 && itemViews.get(3) != null)
            {
                CheckItemHolder holder = (CheckItemHolder)itemViews.get(3).getTag();

                holder.progressBar.setVisibility(View.INVISIBLE);

                holder.scanIcon.setVisibility(View.VISIBLE);

                finishCheck();

                return;
            }

            // From the second step on, the previous row gets dark text and its icon in place of
            // the spinner.
            if (currentStep != 0 && itemViews.get(currentStep - 1) != null)
            {
                CheckItemHolder holder = (CheckItemHolder)itemViews.get(currentStep - 1).getTag();

                holder.progressBar.setVisibility(View.INVISIBLE);

                holder.statusText.setTextColor(getResources().getColor(R.color.check_text_dark));

                holder.scanIcon.setVisibility(View.VISIBLE);
            }

            // The current row gets white text and a visible spinner.
            if (itemViews.get(currentStep) != null)
            {
                CheckItemHolder holder = (CheckItemHolder)itemViews.get(currentStep).getTag();

                holder.statusText.setTextColor(getResources().getColor(R.color.white));

                holder.progressBar.setVisibility(View.VISIBLE);
            }

            if (currentStep <= 3)
            {
                // The scroll target grows by 48 dp per step; step 2, for example, scrolls to the
                // pixel value of 96 dp.
                scrollView.smoothScrollTo(0, DisplayUtils.dpToPx(getActivity(), currentStep * 48));
            }

            currentStep++;

            // Clearing first leaves at most one pending post of this runnable.
            removeStepCallbacks();

            Random random = new Random();

            // nextInt(600) gives 0 to 599, so each step waits 600 to 1199 ms.
            handler.postDelayed(this, 600 + random.nextInt(600));
        }
    };

    private void finishCheck()
    {
        // This stops further steps, even when the activity is already gone.
        removeStepCallbacks();

        // After detach getActivity is null and nothing is reported. Otherwise the host must
        // implement HostCallback, or the cast throws. The result string is empty.
        if (getActivity() != null)
        {
            ((HostCallback) getActivity()).onTaskFinished(WifiActivity.TASK_SECURITY_CHECK, "");
        }
    }

    /**
     * First drops the rows of an earlier view from itemViews and adds a row with all three children
     * hidden, kept out of itemViews. Then it adds the four check rows. Row 0 starts white as the
     * active row, and rows 1 to 3 start dark with spinner and icon hidden.
     */
    private void addCheckItems()
    {
        itemViews.clear();

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View view = inflater.inflate(R.layout.layout_check_text_item, null);

        CheckItemHolder holder = new CheckItemHolder();

        holder.progressBar = (ProgressBar)view.findViewById(R.id.pr_loading);

        holder.statusText = (TextView)view.findViewById(R.id.tv_loading);

        holder.scanIcon = (ImageView)view.findViewById(R.id.iv_loading);

        // With all three children invisible, this row only takes up space above the four check
        // rows.
        holder.scanIcon.setVisibility(View.INVISIBLE);

        holder.statusText.setVisibility(View.INVISIBLE);

        holder.progressBar.setVisibility(View.INVISIBLE);

        view.setTag(holder);

        itemContainer.addView(view);

        for (int i = 0; i < 4; i++)
        {
            View itemView = inflater.inflate(R.layout.layout_check_text_item, null);

            CheckItemHolder viewHolder = new CheckItemHolder();

            viewHolder.progressBar = (ProgressBar)itemView.findViewById(R.id.pr_loading);

            viewHolder.statusText = (TextView)itemView.findViewById(R.id.tv_loading);

            viewHolder.scanIcon = (ImageView)itemView.findViewById(R.id.iv_loading);

            // The holder is tagged so that stepRunnable can reach the row's views through getTag.
            itemView.setTag(viewHolder);

            if (i == 0)
            {
                viewHolder.statusText.setText(getResources().getString(R.string.obtain_information));

                viewHolder.statusText.setTextColor(getResources().getColor(R.color.white));
            }
            else if (i == 1)
            {
                viewHolder.statusText.setText(getResources().getString(R.string.check_encryt));

                viewHolder.statusText.setTextColor(getResources().getColor(R.color.check_text_dark));

                viewHolder.scanIcon.setVisibility(View.INVISIBLE);

                viewHolder.progressBar.setVisibility(View.INVISIBLE);
            }
            else if (i == 2)
            {
                viewHolder.statusText.setText(getResources().getString(R.string.check_dns));

                viewHolder.statusText.setTextColor(getResources().getColor(R.color.check_text_dark));

                viewHolder.scanIcon.setVisibility(View.INVISIBLE);

                viewHolder.progressBar.setVisibility(View.INVISIBLE);
            }
            else if (i == 3)
            {
                viewHolder.statusText.setText(getResources().getString(R.string.check_arp));

                viewHolder.statusText.setTextColor(getResources().getColor(R.color.check_text_dark));

                viewHolder.scanIcon.setVisibility(View.INVISIBLE);

                viewHolder.progressBar.setVisibility(View.INVISIBLE);
            }

            itemViews.add(itemView);

            itemContainer.addView(itemView);
        }
    }

    /**
     * Holds the three views of one check row.
     */
    public final class CheckItemHolder
    {
        public TextView statusText;

        public ImageView scanIcon;

        public ProgressBar progressBar;
    }
}
