/*
 * Sets up the app process. onCreate stores the static instance and application context. Only when
 * the process name matches the package name does it register activity tracking, start the feature
 * SDKs and ads, apply the locale and run initAppLogic. initAppLogic wires analytics bridges,
 * receivers, the locker switch and push dismiss handlers, and passes startTask to
 * ThreadUtils.runInBackground for scheduling, scanning and pop gate setup. A lifecycle callback
 * counts started activities to keep the inBackground flag that isInBackground exposes. The run
 * mode set in initSdks is read by startTask and initStatistics to decide whether to install the
 * crash handler.
 */
package app.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.mgr.NetWiFiManager;
import com.valbelix.sty.mgr.ScanManager;
import com.cm.clnlib.LibConstants;
import com.cm.clnlib.push.PushConstants;
import com.common.lib.analyse.IStatics;
import com.google.android.gms.cl.CleanAgent;
import com.msg.lck.Iterface.ILockerCallBack;
import com.msg.lck.Iterface.ILockerStatics;
import com.milelia.ActionTarget;
import com.milelia.ActivityStack;
import com.milelia.AdIntervalManager;
import com.milelia.AdManager;
import com.milelia.AlarmScheduler;
import com.milelia.AppExitPushAction;
import com.milelia.AppGlobals;
import com.milelia.AppInfo;
import com.milelia.AppScanner;
import com.milelia.AppSettings;
import com.milelia.AppStateManager;
import com.milelia.AppUninstallPushAction;
import com.milelia.BaseApplication;
import com.milelia.BatterySaverPushAction;
import com.milelia.ChargePushAction;
import com.milelia.CloudConfig;
import com.milelia.TallaRixPushAction;
import com.milelia.DeviceUtils;
import com.milelia.DisplayUtils;
import com.milelia.EventReporter;
import com.milelia.FeatureManager;
import com.milelia.JunkCleanPushAction;
import com.milelia.LocaleHelper;
import com.milelia.LockerLib;
import com.milelia.LogUtils;
import com.milelia.MemoryBoostPushAction;
import com.milelia.NotificationCleanPushAction;
import com.milelia.PopGate;
import com.milelia.PopGateCallback;
import com.milelia.ProtectionSwitch;
import com.milelia.PushActionBase;
import com.milelia.PushManager;
import com.milelia.ResidentNotification;
import com.milelia.RunModeManager;
import com.milelia.StatsTracker;
import com.milelia.SystemEventReceiver;
import com.milelia.ThreadUtils;
import com.milelia.TrackingConfig;
import com.milelia.VideoSdk;
import com.milelia.WifiScanPushAction;
import com.skiny.huey.okata.R;

import app.service.BackgroundWorkService;
import app.splash.SplashActivity;
import app.system.receiver.ScreenStateReceiver;

import locker.LockerActivity;

import java.util.List;
import java.util.Map;

import clean.home.CleanMainActivity;

public class MainApplication extends BaseApplication {

    /**
     * Set in onCreate for every process, before the process-name check; getInstance returns null
     * until then.
     */
    private static MainApplication instance;
    /**
     * Application context set in onCreate. startTask, initPopGate and the analytics bridges read
     * it, so it is set before initAppLogic runs.
     */
    private static Context appContext;
    /**
     * Number of activities currently started: onActivityStarted adds one and onActivityStopped
     * takes one away.
     */
    private int activityCount;

    /**
     * Registers ScreenStateReceiver for screen on, screen off, user present and
     * close-system-dialogs broadcasts.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        BroadcastReceiver receiver = new ScreenStateReceiver();
        registerReceiver(receiver, filter);
    }

    /**
     * Sets run mode 2, turns off FeatureManager logging, builds one config naming SplashActivity
     * and passes that same config to each feature registration. It then enables tracking,
     * configures the video SDK from fixed values and a name and icon resource, and requests ads
     * through loadAds.
     */
    private void initSdks() {
        // The mode set here is read later by startTask and initStatistics. Mode 2 is one of the
        // two modes for which the crash handler is installed.
        RunModeManager.getInstance().setMode(2);
        FeatureManager.setLogEnabled(this, false);
        FeatureManager.Config config = FeatureManager.build(this,
                FeatureManager.newBuilder(this).setSplashActivity(SplashActivity.class).setDebug(false));
        FeatureManager.registerCore(this, config);
        FeatureManager.registerNotification(this, config);
        FeatureManager.registerAlarm(this, config);
        FeatureManager.registerFloatWindow(this, config);
        FeatureManager.registerLocker(this, config);
        FeatureManager.registerPush(this, config);
        FeatureManager.registerBoost(this, config);
        FeatureManager.registerClean(this, config);
        FeatureManager.registerCooler(this, config);
        FeatureManager.registerBattery(this, config);
        FeatureManager.registerWifi(this, config);
        FeatureManager.registerReport(this, config);

        TrackingConfig.getInstance(this).setEnabled(true);

        VideoSdk.getInstance().with(this)
                .setConfigUrl("https://config.cleaner.example/v1/config")
                .setProductId("YOUR_PRODUCT_ID")
                .setVideoHost("https://video.cleaner.example")
                .setSdkInfo(getString(R.string.video_sdk_name), R.mipmap.ic_video_sdk)
                .apply();

        loadAds();
    }

    private void installCrashHandler() {
        // The id is the main thread's, whichever thread calls this method. Only an uncaught
        // exception on the main thread exits the process. Exceptions on other threads are dropped
        // without exiting. Each call replaces the default handler set by the one before.
        final long mainThreadId = Looper.getMainLooper().getThread().getId();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                if (mainThreadId == thread.getId()) {
                    System.exit(0);
                }
            }
        });
    }

    private void emptyInit() {
    }

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Modes 1 and 2 both install the crash handler, and any other mode leaves the default handler
     * alone. With mode 2 from initSdks, installCrashHandler runs.
     */
    private void handleStartMode(int mode) {
        switch (mode) {
            case 1:
                installCrashHandler();
                break;
            case 2:
                installCrashHandler();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps inBackground in step with activity visibility by using activityCount.
     */
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The flag clears only when a resumed activity is not SplashActivity, so showing
                // the splash screen alone still counts as background.
                if (inBackground) {
                    if (!(activity instanceof SplashActivity)) {
                        inBackground = false;
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When the last started activity stops, the count reaches 0 and the app is marked
                // background. For example: A starts (1), B starts (2), A stops (1, still
                // foreground), B stops (0, background).
                activityCount--;
                if (activityCount <= 0) {
                    inBackground = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Runs the work that initAppLogic hands off. It installs the crash handler by run mode,
     * schedules the default alarm, touches the push manager and its install time, and shows the
     * resident notification. It then sends the app-start action to BackgroundWorkService and sets
     * up scanning, the pop gate and the Wi-Fi manager. It reads appContext, which onCreate sets
     * before initAppLogic queues this task.
     */
    private final Runnable startTask = new Runnable() {
        @Override
        public void run() {
            int mode = RunModeManager.getInstance().getMode();
            handleStartMode(mode);
            AlarmScheduler.scheduleDefault(MainApplication.this);
            PushManager.getInstance(appContext);
            PushManager.getInstallTime(appContext);
            ResidentNotification.show(appContext, false);
            // A failure to send the start action is printed and does not stop the scanning, pop
            // gate and Wi-Fi setup that follow.
            try {
                BackgroundWorkService.sendAction(appContext, "com.skiny.huey.okata.service.action.ACTION_APP_START");
            } catch (Exception e) {
                e.printStackTrace();
            }

            ScanManager.getInstance();
            ScanManager.init(appContext);

            initPopGate();
            NetWiFiManager.init(appContext);
        }
    };

    private void initPopGate() {
        // The region-limited flag is passed straight into PopGate.init.
        boolean regionLimited = DeviceUtils.isRegionLimited(appContext);

        PopGate.init(appContext, regionLimited);

        // The callback passed here overrides none of PopGateCallback's methods.
        PopGate.setCallback(new PopGateCallback() {
        });
    }

    /**
     * When a push is dismissed, its id is matched case-insensitively against eight ids and the
     * matching action class is run. An id matching none of them does nothing; an id equal to the
     * junk-clean id in any letter case runs JunkCleanPushAction.
     */
    private void registerPushHandlers() {
        PushManager.getInstance(this)
                .setDismissListener(new PushManager.DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        PushActionBase handler = null;
                        if (id.equalsIgnoreCase(PushConstants.PushIds.JUNK_CLEAN)) {
                            handler = new JunkCleanPushAction();
                        } else if (id.equalsIgnoreCase(PushConstants.PushIds.MEMORY_BOOST)) {
                            handler = new MemoryBoostPushAction();
                        } else if (id.equalsIgnoreCase(PushConstants.PushIds.CPU_COOLER)) {
                            handler = new TallaRixPushAction();
                        } else if (id.equalsIgnoreCase(PushConstants.PushIds.BATTERY_SAVER)) {
                            handler = new BatterySaverPushAction();
                        } else if (id.equalsIgnoreCase(PushConstants.PushIds.NOTIFICATION_CLEAN)) {
                            handler = new NotificationCleanPushAction();
                        } else if (id.equalsIgnoreCase(PushConstants.PushIds.WIFI_SCAN)) {
                            handler = new WifiScanPushAction();
                        } else if (id.equalsIgnoreCase(PushConstants.PushIds.APP_UNINSTALL)) {
                            handler = new AppUninstallPushAction();
                        } else if (id.equalsIgnoreCase(PushConstants.PushIds.CHARGE)) {
                            handler = new ChargePushAction();
                        }

                        if (handler != null) {
                            handler.execute();
                        }
                    }
                });
    }

    /**
     * Installs the crash handler for run modes 1 and 2, as handleStartMode does. It then connects
     * two analytics interfaces to EventReporter: an IStatics given to StatsTracker, and an
     * ILockerStatics given to LockerLib after LockerLib.init.
     */
    private void initStatistics() {
        int mode = RunModeManager.getInstance().getMode();
        switch (mode) {
            case 1:
                installCrashHandler();
                break;
            case 2:
                installCrashHandler();
                break;
            default:
                break;
        }

        IStatics statics = new IStatics() {
            @Override
            public void onEvent(String eventId, String param1, Long longTimeDuration, Map<String, Object> jsonMap) {
                EventReporter.sendEvent(eventId, param1, longTimeDuration, jsonMap);
            }

            @Override
            public void onEvent(String param1, String param2, Long longTimeDuration) {
                // A null duration is sent as 0, otherwise the boxed value is unboxed; null becomes
                // 0 and 1500L stays 1500.
                long time = 0;
                if (longTimeDuration != null) {
                    time = longTimeDuration.longValue();
                }

                EventReporter.sendEvent(param1, param2, time);
            }

            @Override
            public String getSegmentId() {
                // Uses the same segment id source as getsid in the locker bridge below.
                return CloudConfig.getInstance(appContext).getSegmentId();
            }

            @Override
            public void onPageStart(String param1) {
                EventReporter.onPageStart(param1);
            }

            @Override
            public void onPageEnd(String param1) {
                EventReporter.onPageEnd(param1);
            }

            @Override
            public void onEvent(String activityName) {
                EventReporter.sendEvent(activityName);
            }

            @Override
            public void onEvent(String param1, String param2) {
                EventReporter.sendLabeledEvent(param1, param2);
            }
        };

        StatsTracker.getInstance().init(appContext, statics);

        LockerLib.init(appContext, LibConstants.ProductType.CLEANER, AppInfo.channel);

        LockerLib.setStatics(new ILockerStatics() {
            @Override
            public void onPageBegin(String pageId, String refId) {
                EventReporter.onPageStart(pageId);
            }

            @Override
            public void onPageEnd(String pageId) {
                EventReporter.onPageEnd(pageId);
            }

            @Override
            public void sendEvent(String pageId, String eventId, String extras, Long duration, Map<String, Object> tagDataMap) {
                EventReporter.sendEvent(pageId, eventId, extras, duration, tagDataMap);
            }

            @Override
            public void onInterfaceBegin(String interfaceName) {
                // Sent as an event named onInterfaceBegin with the interface name as its label.
                EventReporter.sendEvent("onInterfaceBegin", interfaceName);
            }

            @Override
            public void onFragmentStart(Fragment fragment, String activityName) {
                EventReporter.onFragmentStart(fragment);
            }

            @Override
            public void onFragmentStart(android.support.v4.app.Fragment fragment, String activityName) {
                EventReporter.onFragmentStart(fragment);
            }

            @Override
            public void onFragmentStop(Fragment fragment, String activityName) {
                EventReporter.onFragmentEnd(fragment);
            }

            @Override
            public void onFragmentStop(android.support.v4.app.Fragment fragment, String activityName) {
                EventReporter.onFragmentEnd(fragment);
            }

            @Override
            public void onActivityStart(Activity activity) {
                // Activities are tracked as pages keyed by their class name relative to the
                // package.
                EventReporter.onPageStart(activity.getLocalClassName());
            }

            @Override
            public void onActivityStop(Activity activity) {
                EventReporter.onPageEnd(activity.getLocalClassName());
            }

            @Override
            public String getsid() {
                return CloudConfig.getInstance(appContext).getSegmentId();
            }

            @Override
            public void sendCountableEvent(String eventAlias, String pageId, String eventId, int count) {
                EventReporter.sendCountableEvent(eventAlias, pageId, eventId, count);
            }

            @Override
            public void sendCountableEvent(String eventAlias, String pageId, String eventId) {
                // Without a count, the event is sent with a count of 1.
                EventReporter.sendCountableEvent(eventAlias, pageId, eventId, 1L);
            }

            @Override
            public String getBid() {
                // Returns businessId as text, so 42 becomes "42". initAppLogic assigns businessId
                // before initStatistics builds this bridge.
                return "" + businessId;
            }
        });
    }

    /**
     * Filled from TrackingConfig in initAppLogic and 0 until then.
     */
    private int businessId;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Requests two ad slots sized in dp. The first is screen width minus 30 wide, with its height
     * from a dimension resource. The second is screen width minus 50 wide, with a 320:300
     * width-to-height ratio.
     */
    private void loadAds() {
        AdManager.getInstance().showAd(Constant.AD_SLOT_NAME.SLOT_REAL_TIME_AD, null,
                R.layout.auto_scan_ad_content_layout, DisplayUtils.pxToDp(DisplayUtils.getScreenWidth()) - 30,
                DisplayUtils.pxToDp(getResources().getDimension(R.dimen.auto_scan_ad_height)), true);
        int width = DisplayUtils.pxToDp(DisplayUtils.getScreenWidth()) - 50;
        // Integer math truncates: a 360 dp screen gives width 310 and height 310 * 300 / 320 =
        // 290.
        int height = width * 300 / 320;
        AdManager.getInstance().showBuiltAd(Constant.AD_SLOT_NAME.SLOT_RESULT_ONE, null, R.layout.item_card_ad_content_layout, width, height, false);
    }

    private void initAppLogic() {
        // Loads AsyncTask on the main thread before any other thread touches it
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable tr) {
        }

        // Set before initStatistics because the locker bridge's getBid reads it;
        // AppStateManager.init likewise comes before its refresh.
        businessId = TrackingConfig.getBusinessId(this);
        AppStateManager.init(this);
        AppStateManager.getInstance().refresh();
        onContextReady(appContext);
        AppScanner.init(this);
        initStatistics();
        emptyInit();
        registerScreenReceiver();
        // Stores the region from DeviceUtils.getRegion through the static context that onCreate
        // set.
        DeviceUtils.setRegion(MainApplication.getAppContext(), DeviceUtils.getRegion());
        // startTask is handed to ThreadUtils, so its scanning and pop gate setup may finish after
        // the receivers and locker switch below.
        ThreadUtils.runInBackground(startTask);
        CleanAgent.getInstance().init(appContext, CloudConfig.getInstance(appContext).getCleanConfigBean());
        registerSystemReceiver();

        AdIntervalManager.getInstance().recordShowDay();
        // Sets up the protection switch with icons, the app name and the main and locker activity
        // classes. Entering marks the app lock as clicked and dismisses two pushes by id. Exiting
        // runs an AppExitPushAction for the given target, and launch does nothing.
        ProtectionSwitch.getInstance().init(this, AppInfo.channel, R.drawable.default_small_logo, R.mipmap.ic_launcher,
                R.mipmap.ic_launcher, appContext.getString(R.string.app_name), CleanMainActivity.class, LockerActivity.class,
                LibConstants.ProductType.CLEANER, new ILockerCallBack() {
                    @Override
                    public void onAppLuncher(String pkg) {
                    }

                    @Override
                    public void onAppEnter() {
                        AppSettings.getInstance().setAppLockClicked(true);
                        PushManager.getInstance(appContext).dismissPush(113);
                        PushManager.getInstance(appContext).dismissPush(112);
                    }

                    @Override
                    public void onAppExit(ActionTarget goalTarget) {
                        new AppExitPushAction(goalTarget).execute();
                    }
                });

        registerPushHandlers();
    }


    /**
     * Listens for the library enable and disable actions, close-system-dialogs and connectivity
     * changes at priority 1001, which places it ahead of lower-priority receivers for ordered
     * broadcasts. onTerminate unregisters this same receiver instance.
     */
    public void registerSystemReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LibConstants.Actions.ENABLE);

        filter.addAction(LibConstants.Actions.DISABLE);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(1001);
        registerReceiver(systemEventReceiver, filter);
    }

    public void onContextReady(Context mContext) {

    }

    /**
     * A single instance, so registerSystemReceiver and unregisterSystemReceiver act on the same
     * object.
     */
    private SystemEventReceiver systemEventReceiver = new SystemEventReceiver();
    /**
     * Starts true, so the app reads as background until a non-splash activity resumes.
     */
    boolean inBackground = true;

    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * Finds this process's name by matching its pid in the running-process list. Returns null if
     * no entry matches and an empty string if the activity manager is missing; onCreate treats
     * both as not the main process.
     */
    String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
            return null;
        }
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.setLevel(Log.DEBUG);

        AppGlobals.init(this);

        // appContext and instance are set before the process check, so every process of the app
        // has them.
        appContext = getApplicationContext();

        instance = this;

        String processName = getProcessName(this);
        // equalsIgnoreCase returns false for null, so a process with no found name, an empty name
        // or any other name skips all setup below.
        if ("com.skiny.huey.okata".equalsIgnoreCase(processName)) {
            AppInfo.init(this, "YOUR_PRODUCT_ID", "com.skiny.huey.okata");
            registerActivityCallbacks();
            // ActivityStack is registered as a second lifecycle listener beside the counting one.
            registerActivityLifecycleCallbacks(ActivityStack.getInstance());
            initSdks();
            LocaleHelper.applyLocale(appContext);
            initAppLogic();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterSystemReceiver();
    }

    public void unregisterSystemReceiver() {
        super.unregisterReceiver(systemEventReceiver);
    }
}
