/*
 * Runs a CPU-cool screen. onCreate creates the presenter, binds the views, starts a repeating
 * sweep animation and passes runScan to the presenter as its scan callback. runScan reads the CPU
 * temperature, collects non-system processes into processList, fills the recycler and tints the
 * background. After a delay it either shows the result panel with a clean button or finishes
 * straight away. A clean click starts killRunnable, which removes list items step by step, kills
 * the selected apps and ends in finishScan. The steps share cpuTemp, processList, isScanning and
 * scanAnimator, and all timed steps go through the single handler that onDestroy clears.
 */
package app.tallarix;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import ui.widget.view.button.ActionButton;

import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;
import com.cm.clnlib.LibConstants;
import com.facebook.rebound.SpringSystem;
import com.google.android.gms.cl.data.process.ProcessInfo;
import com.google.android.gms.cl.manager.AppManager;
import com.google.android.gms.cl.manager.CPUManager;
import com.google.android.gms.cl.manager.SensorManager;
import com.milelia.BaseActivity;
import com.milelia.ProcessListAdapter;
import com.milelia.CpuCoolPresenter;
import com.milelia.CpuCoolView;
import com.milelia.ScanTask;
import com.milelia.AssetCopier;
import com.milelia.ProcessItemAnimator;
import com.milelia.StatsPages;
import com.milelia.StatsTracker;
import com.milelia.PrefHelper;
import com.milelia.RandomUtil;
import com.milelia.ColorUtils;
import com.skiny.huey.okata.R;

import java.util.ArrayList;
import java.util.List;

public class CpuCoolActivity extends BaseActivity implements View.OnClickListener, CpuCoolView {
    private static final int MESSAGE_CPU_COOL = 1;
    private static final int MESSAGE_SCAN_FINISHED = 0;
    private CpuCoolPresenter presenter;
    /**
     * Taken from battery_bg's drawable; its level, from 0 (nothing shown) to 10000 (fully shown),
     * follows the sweep position.
     */
    private ClipDrawable levelDrawable;

    /**
     * Set in the runnable that runScan posts; startColor is always blue, endColor depends on
     * cpuTemp.
     */
    Integer startColor;
    Integer endColor;
    /**
     * The sweep animator; the delayed end of runScan only shows a result or finishes while this is
     * still running.
     */
    ObjectAnimator scanAnimator;
    /**
     * Sensor reading, lifted into the 50 to 60 range when it is 50 or below; later chooses the
     * tint and tip text and is passed to the presenter.
     */
    private int cpuTemp;
    private View titleLine;
    private View scanAniView;
    /**
     * Time of the last accepted clean click, used to ignore repeat clicks within 2000 ms.
     */
    long lastClickTime = 0;

    float baseOffset = 50;

    private ImageView batteryBgImage = null;
    private View mainResultView;

    private View headView;
    private View resultView;
    private Toolbar batteryScanToolbar;
    private View topBar;


    /* 扫描时间动画**/
    private View batteryScanView = null;
    private ScanTask pendingTask = null;
    boolean scanStopped = false;

    /**
     * These sizes, in pixels, are filled by loadDimens before the sweep is built.
     */
    private float headHeight = 0;
    private float footHeight = 0;
    private float scanRange = 0;
    private float scanHeight = 0;
    private float lastItemMargin = 0;
    private float aniHeight = 0;
    /**
     * While true, dotsRunnable keeps reposting itself; it is also reported in the back-click stats
     * event.
     */
    private boolean isScanning = false;
    private boolean isBusy = false;

    private View dialogView1;
    private View dialogView2;
    private TextView temperatureText;
    private TextView dotsText;
    /**
     * Which dot string dotsRunnable shows next: 1, 2 and 3 show one, two and three dots, then it
     * wraps to 1.
     */
    private int dotCount = 1;
    private ActionButton cleanButton;
    private TextView scanResultTips;
    private View cleanBtnView;

    private View recyclerContainer;
    private RecyclerView cpuRecycler;
    /**
     * The scan result list, handed to the adapter and consumed from index 0 by killRunnable.
     */
    private List<AppEntity.ProcessInfoWrapper> processList;
    private ProcessListAdapter processAdapter;
    private TextView unitText;

    private void showScanTips() {
        scanResultTips.setVisibility(View.VISIBLE);
    }

    /**
     * scanRange is what is left of the animation height once the head, the foot and a further 100
     * px are taken off: with aniHeight 600, headHeight 100 and footHeight 80, it comes to 320.
     */
    private void loadDimens() {
        aniHeight = getResources().getDimension(R.dimen.cpu_cool_scan_ani_height);
        scanHeight = getResources().getDimension(R.dimen.cpu_cool_scan_scan_height);
        headHeight = getResources().getDimension(R.dimen.cpu_cool_scan_head);
        footHeight = getResources().getDimension(R.dimen.cpu_cool_scan_foot);
        lastItemMargin = getResources().getDimension(R.dimen.safe_last_item_margin);
        scanRange = aniHeight - headHeight - footHeight - 100;
        baseOffset = 50;
    }

    /**
     * Does the scan work in one pass, then schedules the end of the scan on the handler.
     */
    private void runScan() {
        ScanManager.getInstance().setProcessType(AppEntity.ProcessType.CPU_COOLER);

        final long scanStart = System.currentTimeMillis();
        // The preference defaults to true and is cleared just below, so only the first scan ever
        // recorded in these preferences reports "1"; every later scan reports "0".
        if(PrefHelper.getBoolean(this, "cpu_fist_scan", true)) {
            StatsTracker.getInstance().trackEvent(LibConstants.StatsKey.CPU_FIRST_SCAN, "1");
        }
        else{
            StatsTracker.getInstance().trackEvent(LibConstants.StatsKey.CPU_FIRST_SCAN, "0");
        }
        PrefHelper.putBoolean(this, "cpu_fist_scan", false);
        StatsTracker.getInstance().trackEvent(LibConstants.StatsKey.CPU_ACTION, LibConstants.StatsKey.ACTION_SCAN);

        final long scanStartTime = System.currentTimeMillis();

        isScanning = true;

        // Readings of 50 or less are replaced by RandomUtil.randomInt(50, 60); a reading of 42
        // becomes a value from that range, while 65 is kept.
        cpuTemp = SensorManager.getCpuTemp();
        if (cpuTemp <= 50) {
            cpuTemp = RandomUtil.randomInt(50, 60);
        }

        List<ProcessInfo> processes = CPUManager.getCpuUsage(this);

        // Keeps non-system processes only; repeats are skipped by whatever equality
        // ProcessInfoWrapper defines, and the icon is loaded for each process before the filter
        // runs.
        List<AppEntity.ProcessInfoWrapper> lst = new ArrayList<AppEntity.ProcessInfoWrapper>();
        int count = processes.size();
        for (int n = 0; n < count; n++) {

            ProcessInfo processInfo = processes.get(n);
            AppEntity.ProcessInfoWrapper infoWrapper = new AppEntity.ProcessInfoWrapper();
            infoWrapper.processInfo = processInfo;
            infoWrapper.appIcon = AssetCopier.getAppIcon(this, processInfo.getProcess_PackgeName());
            if (!lst.contains(infoWrapper) && !AppManager.isSystemApp(processInfo.getProcess_PackgeName())) {
                lst.add(infoWrapper);
            }
        }
        if (lst.size() < 3) {
            for (int n = 0; n < count; n++) {
                ProcessInfo processInfo = processes.get(n);
                AppEntity.ProcessInfoWrapper infoWrapper = new AppEntity.ProcessInfoWrapper();
                infoWrapper.processInfo = processInfo;
                infoWrapper.appIcon = AssetCopier.getAppIcon(this, processInfo.getProcess_PackgeName());
                if (!lst.contains(infoWrapper) && !AppManager.isSystemApp(processInfo.getProcess_PackgeName())) {
                    lst.add(infoWrapper);
                }
                if (lst.size() == 3) break;
            }
        }

        // Cleared and refilled rather than replaced, so the field keeps one list object across
        // repeated scans.
        if (processList != null) {
            processList.clear();
        } else {
            processList = new ArrayList<AppEntity.ProcessInfoWrapper>();
        }

        processList.addAll(lst);

        // A new adapter is built on each scan and given the refreshed list; the kill loop later
        // removes rows through this adapter.
        processAdapter = new ProcessListAdapter(CpuCoolActivity.this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        cpuRecycler.setLayoutManager(linearLayoutManager);
        cpuRecycler.setAdapter(processAdapter);
        processAdapter.setData(processList);
        cpuRecycler.setItemAnimator(new ProcessItemAnimator());

        // The scan ends about 3000 ms after it started, unless fewer than 1500 ms would be left;
        // then it waits 2000 ms. With 400 ms spent the wait is 2600 ms; with 1800 ms spent it
        // would be 1200, so it becomes 2000.
        long delayTime = 3_000 - (System.currentTimeMillis() - scanStartTime);
        if (delayTime < 1500) {
            delayTime = 2_000;
        }
        // Tints from blue to red when cpuTemp is above 50, otherwise to yellow.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                startColor = ColorUtils.getColor(CpuCoolActivity.this, R.color.blue_main);
                endColor = ColorUtils.getColor(CpuCoolActivity.this, R.color.blue_main);
                if (cpuTemp > 50) {
                    endColor = ColorUtils.getColor(CpuCoolActivity.this, R.color.red_main);
                } else {
                    endColor = ColorUtils.getColor(CpuCoolActivity.this, R.color.yellow_main);
                }
                animateBackground(startColor, endColor);
            }
        });
        // Scan time and process count are recorded now, before the delayed end runs.
        long currentScanTime = System.currentTimeMillis() - scanStart;
        StatsTracker.getInstance().trackValue(LibConstants.StatsKey.CPU_SCAN_TIME, "" + currentScanTime);
        StatsTracker.getInstance().trackValue(LibConstants.StatsKey.CPU_PROCESS_COUNT, "" + processList.size());
        // Clearing isScanning stops the dot loop at its next run. The sweep has 11 passes of 1500
        // ms, or 16500 ms, so it normally still runs here; if it has already ended or been
        // cancelled, this runnable only updates the temperature texts.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isScanning = false;
                temperatureText.setText("" + ScanManager.getInstance().convertTemp(cpuTemp));
                unitText.setText(ScanManager.getInstance().getTemperatureUnit());
                if (scanAnimator != null && scanAnimator.isRunning()) {
                    scanAnimator.cancel();

                    // An empty list skips the result panel and clean button and goes straight to
                    // finishScan.
                    if (processList.size() > 0) {
                        showScanResult();
                    } else {
                        finishScan();
                    }
                }
            }
        }, delayTime);
    }

    /**
     * The presenter hears about the clean before the kill loop starts removing rows.
     */
    private void onCleanRequested() {
        presenter.onClean();
        startKillLoop();
    }

    /**
     * Fades scanAniView and topBar together from startColor to endColor over 1000 ms.
     */
    private void animateBackground(Integer startColor, Integer endColor) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        // Equal colors skip the animation.
        if (startColor.intValue() == endColor.intValue()) return;
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                scanAniView.setBackgroundColor((Integer) animator.getAnimatedValue());
                topBar.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.setDuration(1000);
        colorAnimation.start();
    }

    private void hideDialogs() {
        dialogView1.setVisibility(View.GONE);
        dialogView2.setVisibility(View.GONE);
    }

    /**
     * Reached from runScan's delayed end when no processes were found, and from the kill loop once
     * the list is empty or the adapter reports cleared; hands launchSource, cpuTemp and
     * processList to the presenter.
     */
    private void finishScan() {
        hideDialogs();
        presenter.showResult(launchSource, cpuTemp, processList);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayDone();
            }
        }, 100);
    }

    /**
     * The sweep is started before the presenter gets runScan, so it is already running when
     * runScan's delayed end checks scanAnimator.isRunning.
     */
    private void startScanFlow() {
        startProgressAnimation();
        presenter.startScan(new Runnable() {
            @Override
            public void run() {
                runScan();
            }
        });
    }

    /**
     * Must run after setContentView. battery_bg's drawable must be a ClipDrawable for the cast.
     * The clean button row stays gone until the slide animation, and the tip text stays invisible,
     * keeping its space, until showScanTips.
     */
    private void initViews() {
        scanStopped = false;

        this.topBar = findViewById(R.id.bar);
        batteryScanToolbar = (Toolbar) findViewById(R.id.battery_scan_toolbar);
        batteryScanToolbar.setTitle("");
        headView = findViewById(R.id.rl_head);
        setSupportActionBar(batteryScanToolbar);
        Toolbar topToolbar = (Toolbar) findViewById(R.id.toolbar);
        topToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelayDone();
                exitPage();
            }
        });

        dotsText = (TextView) findViewById(R.id.battery_dot);
        scanResultTips = (TextView) findViewById(R.id.tv_scan_result_tips);
        temperatureText = (TextView) findViewById(R.id.tv_temprature);
        unitText = (TextView) findViewById(R.id.tv_unit);
        cpuRecycler = (RecyclerView) findViewById(R.id.recycler_scan_cpu);
        recyclerContainer = findViewById(R.id.view_recycler);
        cleanButton = (ActionButton) findViewById(R.id.clean_btn);
        cleanButton.setBtnTitle(getResources().getString(R.string.do_cool_down));
        cleanBtnView = findViewById(R.id.clean_btn_view);
        batteryBgImage = (ImageView) findViewById(R.id.battery_bg);
        levelDrawable = (ClipDrawable) batteryBgImage.getDrawable();
        mainResultView = findViewById(R.id.scan_main_result);
        titleLine = findViewById(R.id.title_line);
        scanAniView = findViewById(R.id.scan_ani_view);
        cleanButton.setOnClickListener(this);
        cleanBtnView.setVisibility(View.GONE);
        resultView = findViewById(R.id.rl_result);
        scanResultTips.setVisibility(View.INVISIBLE);
        batteryScanView = findViewById(R.id.battery_scan);

        dialogView1 = findViewById(R.id.battery_dialog_view_1);
        dialogView2 = findViewById(R.id.battery_dialog_view_2);
    }

    private void onDelayDone() {

    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    /**
     * loadDimens must run first because toHeight is built from its values. The view moves up by
     * lastItemMargin + toHeight and back within 1500 ms, and 10 repeats make 11 passes. With
     * scanRange 320, baseOffset 50 and lastItemMargin 10, toHeight is 320 + 100 + 20 = 440 and the
     * peak shift is -450.
     */
    private void startProgressAnimation() {
        loadDimens();
        final float toHeight = scanRange + baseOffset * 2 + lastItemMargin * 2;
        scanAnimator = ObjectAnimator.ofFloat(batteryScanView, "translationY", 0.0f, -(lastItemMargin + toHeight), 0.0f);
        scanAnimator.setRepeatCount(10);
        scanAnimator.setDuration(1500);
        scanAnimator.setInterpolator(new LinearInterpolator());
        // Positions between lowerLimit and 0 leave the level unchanged; positions below lowerLimit
        // reset it to 0.
        final float lowerLimit = footHeight - scanHeight;
        final float upperLimit = toHeight + scanHeight;
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // top is the distance travelled less twice the margin and the base offset; with
                // the numbers above, a shift of -230 gives 230 - 20 - 50 = 160, so progress is 160
                // / 320 = 0.5 and the level is 5000.
                float top = Math.abs((float) valueAnimator.getAnimatedValue()) - 2 * lastItemMargin - baseOffset;
                if (top > lastProgress) {
                    progressDirection = 0;
                } else if (top < lastProgress) {
                    progressDirection = 1;
                }
                lastProgress = top;
                if (0 <= top && top <= upperLimit) {
                    float progress = top / scanRange;
                    int level = (int) (progress * 10000);
                    levelDrawable.setLevel(level);
                } else if (lowerLimit > top) {
                    levelDrawable.setLevel(0);
                }
            }
        });
        scanAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The dots start 400 ms after the sweep and then tick every 300 ms.
                isScanning = true;
                handler.postDelayed(dotsRunnable, 400);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scanAnimator.start();
    }

    /**
     * Fades in the title line over 500 ms and slides the recycler container up from 3.5 times its
     * own height over 500 ms. When that slide ends, the clean button row is made visible and
     * slides up from 1.4 times its height in 200 ms.
     */
    private void startSlideAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(titleLine, "alpha", 0.0f, 1.0f);
        animator.setDuration(500);
        animator.start();
        TranslateAnimation animation01 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 3.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        TranslateAnimation animation02 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        final TranslateAnimation animation03 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        animation02.setDuration(500);
        animation01.setDuration(500);
        animation03.setDuration(200);

        animation02.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation01.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cleanBtnView.setVisibility(View.VISIBLE);
                cleanBtnView.startAnimation(animation03);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        recyclerContainer.startAnimation(animation01);

    }

    /**
     * Called from runScan's delayed end when processes were found. A cpuTemp of 50 or more picks
     * cpu_scaned_tip, anything lower picks cpu_temprature_up. The result view is made visible only
     * when its rise animation starts, and the tips and slide animation start with it.
     */
    public void showScanResult() {
        StatsTracker.getInstance().trackEvent(LibConstants.StatsKey.CPU_RESULT_SHOW, "");
        dialogView1.setVisibility(View.GONE);
        dialogView2.setVisibility(View.GONE);
        if (cpuTemp >= 50) {
            scanResultTips.setText(R.string.cpu_scaned_tip);
        } else {
            scanResultTips.setText(R.string.cpu_temprature_up);
        }
        // 主页面浮现
        Animation animation = AnimationUtils.loadAnimation(CpuCoolActivity.this, R.anim.activity_open_from_bottom);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        mainResultView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mainResultView.setVisibility(View.VISIBLE);

                // 动画修改主页面
                showScanTips();
                startSlideAnimation();

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayDone();
            }
        }, 500);

    }

    /**
     * Base intent handling runs first, then the presenter refreshes.
     */
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        presenter.refresh();
    }

    void resetBusy() {
        isBusy = false;
    }

    /**
     * Cancels the presenter's work before leaving the page; used by every options menu item.
     */
    void stopScanning() {
        presenter.cancel();
        scanStopped = true;
        resetBusy();
        exitPage();
    }

    /**
     * Clicks within 2000 ms of the last accepted clean click are ignored: a clean at 0 ms blocks a
     * click at 1500 ms but not one at 2100 ms. Only the clean button updates the timestamp.
     */
    @Override
    public void onClick(View v) {
        //屏蔽连点时间
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            return;
        }
        switch (v.getId()) {
            case R.id.clean_btn:
                onCleanRequested();
                lastClickTime = System.currentTimeMillis();
                break;

            default:
                break;
        }
    }


    /**
     * Single handler for the background tint, the delayed scan end, the dots and the kill loop;
     * onDestroy removes all of its callbacks.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_SCAN_FINISHED:
                    break;
                case MESSAGE_CPU_COOL:
                    break;


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created before super.onCreate, so it already exists if base class code
        // reaches handleIntent during that call.
        presenter = new CpuCoolPresenter(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool);
        initViews();
        startScanFlow();
        StatsTracker.getInstance().trackPage(StatsPages.CpuCool.ENTER);

    }

    @Override
    protected void onDestroy() {
        // The list is emptied and the handler cleared so that no queued runnable touches views or
        // the list after this screen is destroyed.
        if (pendingTask != null) pendingTask.cancel();
        if (processList != null) processList.clear();
        super.onDestroy();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // The repeating sweep would otherwise keep updating this screen's views.
        if (scanAnimator != null) scanAnimator.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitPage();
                break;
        }
        // Back is reported as handled; other keys get their default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the toolbar's up button included, stops the scan and leaves; isScanning
        // is logged after stopScanning, which does not change it.
        stopScanning();

        StatsTracker.getInstance().trackEvent(LibConstants.StatsKey.CPU_BACK_CLICK,
                isScanning ? "isScanning" : "normal");
        return true;
    }

    /**
     * The previous sweep position, compared with each new one.
     */
    private float lastProgress = 0;
    private int progressDirection = 0;

    /**
     * Shows one, two and three dots in turn, rescheduling itself every 300 ms only while
     * isScanning is true.
     */
    Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            if (isScanning) {
                if (dotCount == 1) {
                    dotsText.setText(".");
                    dotCount = 2;
                } else if (dotCount == 2) {
                    dotsText.setText("..");
                    dotCount = 3;
                } else if (dotCount == 3) {
                    dotsText.setText("...");
                    dotCount = 1;
                }
                handler.postDelayed(dotsRunnable, 300);
            }
        }
    };

    /**
     * Resets the step counter and runs the first kill step at once.
     */
    void startKillLoop() {
        StatsTracker.getInstance().trackEvent(LibConstants.StatsKey.CPU_ACTION, LibConstants.StatsKey.ACTION_CLEAN);
        killIndex = 0;
        handler.postDelayed(killRunnable, 0);
    }

    /**
     * Number of single-item steps taken so far; the step after it reaches 7 handles the rest in
     * bulk.
     */
    int killIndex = 0;
    Runnable killRunnable = new Runnable() {
        @Override
        public void run() {
            // Each step works on index 0, so it relies on the adapter and processList dropping the
            // same item. The loop ends once the list is empty or the adapter reports cleared.
            if (!processList.isEmpty() && !processAdapter.isCleared()) {
                // For killIndex 0 to 6, items go one at a time, 320 ms apart. At 7, the selected
                // ones left are killed and everything left is dropped at once by removeAll, so the
                // next step, 500 ms later, finishes.
                if (killIndex > 6) {
                    // 一键清理所有的
                    for (AppEntity.ProcessInfoWrapper left : processList) {
                        // For a list of 10, single steps at 0, 320 and so on up to 1920 ms remove
                        // 7 items. This bulk step at 2240 ms handles the 3 left, and finishScan
                        // runs at 2740 ms.
                        if (left.selected) {
                            AppManager.killApp(CpuCoolActivity.this, left.processInfo.getProcess_PackgeName());
                        }
                    }
                    processAdapter.removeAll();
                    killIndex = processList.size();
                    handler.postDelayed(this, 500);
                } else {
                    // With 3 items, rows go at 0, 320 and 640 ms, and at 960 ms the empty list
                    // leads to finishScan. Only wrappers marked selected have their app killed;
                    // unselected ones are still removed from the list.
                    final AppEntity.ProcessInfoWrapper processInfoWrapper = processList.get(0);
                    if (processInfoWrapper.selected) {
                        ProcessInfo processInfo = processInfoWrapper.processInfo;
                        AppManager.killApp(CpuCoolActivity.this, processInfo.getProcess_PackgeName());
                    }
                    processAdapter.removeItem(0);
                    killIndex++;
                    handler.postDelayed(this, 320);
                }
            } else {
                finishScan();
            }
        }
    };

    SpringSystem springSystem = SpringSystem.create();

}
