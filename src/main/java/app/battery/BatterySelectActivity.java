/*
 * Shows the running apps as a tappable grid, draws the battery level into a StandbyView with a
 * pulsing bar, and shows an estimated drain time. The selected list is handed to an
 * OptimizeController. Starting goes through gates: when RootDetector.isRooted() is false a
 * TipDialog is shown. Otherwise, on API 23 and up, a non-VIVO device that has neither overlay
 * permission nor usage access gets a PermissionDialog. Permission paths open another screen and
 * post a runnable on the shared Handler that re-checks every 500 ms and calls
 * optimizer.onPermissionReady() once the check passes. onResume and onDestroy drop everything
 * queued on that Handler.
 */
package app.battery;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbelix.sty.entity.BatteryBean;
import com.milelia.AppScanner;
import com.milelia.BaseActivity;
import com.milelia.BatteryAdapter;
import com.milelia.BatteryRepository;
import com.milelia.DisplayUtils;
import com.milelia.EventHub;
import com.milelia.NavigationTracker;
import com.milelia.OptimizeController;
import com.milelia.OptimizeListener;
import com.milelia.PermissionDialog;
import com.milelia.PermissionUtils;
import com.milelia.StatKeys;
import com.milelia.StatsTracker;
import com.milelia.TipDialog;
import com.skiny.huey.okata.R;

import app.widget.StandbyView;

import result.ResultActivity;

import java.util.ArrayList;
import java.util.List;

import app.main.MainApplication;

import app.util.RootDetector;

import clean.home.CleanMainActivity;

/**
 * Listens for grid taps and handles the onOptimizeStart and onRequestPermission callbacks.
 * optimizer must be set before initViews runs, because initViews may call it when the "operate"
 * extra is set.
 */
public class BatterySelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, OptimizeListener, TipDialog.Listener {
    StandbyView standbyView;
    TextView appNumText;
    TextView optimizeButton;
    GridView gridView;
    /**
     * Replaced in initViews by the repository result and may be null. The grid adapter and the
     * optimizer work on this same list, so selection toggles made here are what gets optimized.
     */
    List<BatteryBean> batteryList;
    BatteryAdapter adapter;
    private OptimizeController optimizer;
    private TipDialog tipDialog;
    private PermissionDialog overlayDialog;
    private Toolbar toolbar;
    /**
     * Created on the activity's thread, so every posted runnable runs on the UI thread. Both polls
     * and the delayed launch share it, which lets one removeCallbacksAndMessages(null) cancel them
     * all.
     */
    Handler handler = new Handler();

    /**
     * Below API 23 there is no runtime overlay permission, so readiness is reported at once.
     * Removing itself before re-posting keeps at most one copy queued, even if
     * requestOverlayPermission is called twice.
     */
    Runnable pollOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(BatterySelectActivity.this)) {
                    handler.postDelayed(this, 500);
                } else {
                    handler.removeCallbacks(this);
                    optimizer.onPermissionReady();
                }
            } else {
                handler.removeCallbacks(this);
                optimizer.onPermissionReady();
            }
        }
    };

    /**
     * Same polling scheme as the overlay poll, but it waits until RootDetector.isRooted() turns
     * true.
     */
    Runnable pollOptimizeRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (!RootDetector.isRooted()) {
                handler.postDelayed(this, 500);
            } else {
                handler.removeCallbacks(this);
                optimizer.onPermissionReady();
            }
        }
    };

    /**
     * Wires the views, then fills them. The list, adapter and dialogs must exist before the
     * "operate" branch at the end uses them.
     */
    private void initViews() {
        gridView = (GridView) findViewById(R.id.grid_view);
        batteryList = new ArrayList<>();
        standbyView = (StandbyView) findViewById(R.id.standby_view);
        gridView.setOnItemClickListener(this);

        appNumText = (TextView) findViewById(R.id.tv_appnum);
        optimizeButton = (TextView) findViewById(R.id.tv_optimize);
        optimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOptimize();
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationTracker.getInstance().beginTransition();
                Intent intent = new Intent(BatterySelectActivity.this, CleanMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                NavigationTracker.getInstance().endTransition();
            }
        });
        StatsTracker.getInstance().trackEvent(StatKeys.Event.PAGE_ENTER);

        updateBatteryView();
        List<Integer> timeArr = AppScanner.getRemainingTime(MainApplication.getInstance());
        int hour = timeArr.get(0);
        int minute = timeArr.get(1);
        TextView drainingTextView = (TextView) findViewById(R.id.tv_draining);
        // Remaining time comes back as [hours, minutes] and is shown in total minutes; for
        // example, [1, 25] gives 1*60+25 = 85.
        drainingTextView.setText(String.format(getString(R.string.draining_fast), hour * 60 + minute));

        // display the running apps
        batteryList = BatteryRepository.getInstance().getRunningApps();
        // A null or empty list leaves the grid without an adapter. onItemClick's size check then
        // keeps adapter from being dereferenced.
        if (batteryList != null && batteryList.size() > 0) {
            appNumText.setText(String.format(getString(R.string.running_apps), batteryList.size()));
            adapter = new BatteryAdapter(this, batteryList);
            gridView.setAdapter(adapter);
        } else {
            Toast.makeText(this, "the list is empty", Toast.LENGTH_SHORT).show();
        }
        startAlphaAnimation();
        tipDialog = new TipDialog(this);
        tipDialog.setListener(this);
        overlayDialog = new PermissionDialog(this);
        overlayDialog.setOnConfirmListener(new PermissionDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (!isFinishing()) {
                    requestOverlayPermission();
                }
            }
        });
        // With the "operate" extra set, optimizing starts right away on entry. It uses the same
        // overlay/usage gate as startOptimize but skips the root check and the TipDialog.
        if (getIntent().getBooleanExtra("operate", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!"VIVO".equalsIgnoreCase(Build.BRAND)
                        && !Settings.canDrawOverlays(this)
                        && !optimizer.hasUsageAccess(this)) {
                    overlayDialog.show();
                } else {
                    optimizer.startOptimize(batteryList, optimizeMode);
                }
            } else {
                optimizer.startOptimize(batteryList, optimizeMode);
            }
        }
    }

    /**
     * The fill width scales a 105 dp track by the level; at 60% it is round(px(105dp) * 60 / 100),
     * which is 63 px at density 1. A level outside 1..100, or a missing percentImage, leaves the
     * view unchanged.
     */
    private void updateBatteryView() {
        int batteryLevel = AppScanner.getBatteryInfo(this).getLevel();

        if (batteryLevel > 0 && batteryLevel <= 100 && standbyView.percentImage != null) {
            standbyView.batteryImage.setImageResource(R.drawable.battery_bg);
            standbyView.percentImage.setImageResource(R.drawable.battery_percent_bg);
            standbyView.chargeIcon.setVisibility(View.GONE);

            standbyView.percentWidth = Math.round(DisplayUtils.dpToPx(this, 105.0F) * batteryLevel / 100.0F);
            ViewGroup.LayoutParams chargingParams = standbyView.percentImage.getLayoutParams();
            chargingParams.width = standbyView.percentWidth;
            standbyView.percentImage.setLayoutParams(chargingParams);

            // At 20% or below the level bar matches the fill width, above that it is half of it.
            // It is hidden here and made visible later by startAlphaAnimation.
            int widthModify = batteryLevel <= 20 ? standbyView.percentWidth : standbyView.percentWidth / 2;
            ViewGroup.LayoutParams levelParams = standbyView.levelBar.getLayoutParams();
            levelParams.width = widthModify;
            standbyView.levelBar.setLayoutParams(levelParams);
            standbyView.levelBar.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses levelBar as the pulse target, starting fully transparent. Nothing happens when
     * levelBar is null.
     */
    @SuppressLint("NewApi")
    private void startAlphaAnimation() {
        if (standbyView.levelBar != null) {
            standbyView.pulseView = standbyView.levelBar;

            ViewCompat.setAlpha(standbyView.pulseView, 0.0F);

            standbyView.pulseView.setVisibility(View.VISIBLE);
            standbyView.pulseAnimator = new ValueAnimator();
            standbyView.pulseAnimator.setDuration(2000);
            // Four evenly spaced values over 2000 ms give three roughly 667 ms phases: fade in,
            // hold opaque, fade out.
            standbyView.pulseAnimator.setFloatValues(0f, 1f, 1f, 0f);
            standbyView.pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue();
                    if (standbyView.pulseView != null) {
                        ViewCompat.setAlpha(standbyView.pulseView, val);
                    }
                }
            });

            standbyView.pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            standbyView.pulseAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animation) {
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                }

                @Override
                public final void onAnimationCancel(Animator animation) {
                }

                @Override
                public final void onAnimationRepeat(Animator animation) {
                    // The delay is set from the first repeat on, so the initial run starts without
                    // it.
                    standbyView.pulseAnimator.setStartDelay(500);
                }
            });

            standbyView.pulseAnimator.start();
        }
    }


    /**
     * Opens the system overlay-permission screen for this package and starts polling right away.
     * The poll keeps running while the settings screen is in front.
     */
    public void requestOverlayPermission() {
        Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
        startActivity(overlayIntent);
        handler.post(pollOverlayRunnable);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // New intents delivered to this activity are also forwarded to the optimizer.
        optimizer.handleNewIntent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the tapped app's selection and redraws the whole grid. Positions past the list end
        // are ignored.
        if (batteryList != null && batteryList.size() > position) {
            boolean isSelected = !batteryList.get(position).getIsSelected();
            batteryList.get(position).setSelected(isSelected); //取反
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOptimizeStart() {
        // Event value 0 marks this direct start; onRequestPermission logs 1 for the permission
        // path.
        StatsTracker.getInstance().trackEvent(StatKeys.Event.OPTIMIZE_CLICK, 0);
        optimizer.startOptimize(batteryList, optimizeMode);
    }

    @Override
    public void onRequestPermission() {
        // After asking for permission with request code 1588, waits 1 s and then opens
        // ResultActivity and starts the root poll. Both are skipped if the activity is finishing
        // by then.
        PermissionUtils.requestPermission(this, 1588);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    StatsTracker.getInstance().trackEvent(StatKeys.Event.OPTIMIZE_CLICK, 1);
                    launchCleanAndPoll();
                }
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen cancels both polls and the pending 1 s launch. So a poll only
        // reaches onPermissionReady if its check passes while another screen is in front.
        handler.removeCallbacksAndMessages(null);
    }

    public void launchCleanAndPoll() {
        Intent intent = new Intent(this, ResultActivity.class);
        startActivity(intent);
        handler.post(pollOptimizeRunnable);
    }

    /**
     * Entry point for the optimize button. With the root check passing, it either asks for overlay
     * permission or starts optimizing the current list with optimizeMode.
     */
    public void startOptimize() {
        if (!RootDetector.isRooted()) {
            tipDialog.show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!"VIVO".equalsIgnoreCase(Build.BRAND)
                        && !Settings.canDrawOverlays(this)
                        && !optimizer.hasUsageAccess(this)) {
                    overlayDialog.show();
                } else {
                    optimizer.startOptimize(batteryList, optimizeMode);
                }
            } else {
                optimizer.startOptimize(batteryList, optimizeMode);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate, so the field is already set if the base class invokes
        // handleIntent during its own setup. handleIntent dereferences optimizer.
        optimizer = new OptimizeController(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_select_layout);
        // Registration must come before initViews so events raised during setup are received.
        EventHub.getInstance().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, and drops both polls and the delayed launch.
        EventHub.getInstance().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }


}
