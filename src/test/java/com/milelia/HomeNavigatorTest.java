/*
 * Robolectric tests of HomeNavigator, driven through a fake HomeView. They map each sidebar item
 * type to the screen it starts and check the time rules that redirect recent work to
 * ResultActivity. They also cover the notification cleaner's access check and cleanup, share,
 * update and one-tap boost. The last test checks that HomePresenterImpl starts a scan when a
 * rescan intent arrives.
 */
package com.milelia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.notice.intercept.service.NotificationInterceptService;
import com.skiny.huey.okata.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.UIBean.NavigateItemType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import app.battery.BatterySelectActivity;
import app.tallarix.CpuCoolActivity;
import boost.phone.scan.PhoneBoostActivity;
import feedback.mail.compose.ui.FeedbackActivity;
import junk.clean.scan.ui.JunkScanActivity;
import locker.LockerActivity;
import monitor.ui.MonitorActivity;
import msglocker.ui.MessageLockerActivity;
import privacy.browser.ui.BrowserLockActivity;
import result.ResultActivity;
import sdcard.ui.SdCardScanActivity;
import security.scan.realtime.ui.RealtimeScanActivity;
import settings.ui.SettingsActivity;
import wifi.ui.WifiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeNavigatorTest {

    /**
     * Fake HomeView backed by a plain Robolectric activity. It counts onNavigated, startScan and
     * onUpdateStarted calls, so tests can check how often the navigator called back.
     */
    static class Host implements HomeView {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int navigated;
        int scans;
        int updates;

        public Activity getActivity() {
            return activity;
        }

        /**
         * Mode 0 and an always-foreground host are fixed for every test.
         */
        public int getMode() {
            return 0;
        }

        public boolean isInForeground() {
            return true;
        }

        public void onNavigated(boolean closeDrawer) {
            navigated++;
        }

        public void onUpdateStarted() {
            updates++;
        }

        public void startScan(long delayTime) {
            scans++;
        }
    }

    private Application app;
    private Host host;
    private HomeNavigator navigator;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = new Host();
        navigator = new HomeNavigator(host);
    }

    private Intent go(NavigateItemType type) {
        // Clearing the queue first makes the returned intent the one this navigation started, or
        // null if it started none.
        shadowOf(host.activity).clearNextStartedActivities();
        navigator.navigateTo(type);
        return shadowOf(host.activity).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void everySidebarItemReachesItsTargetAndClosesTheDrawer() {
        Map<NavigateItemType, Class<?>> targets = new LinkedHashMap<>();
        targets.put(NavigateItemType.RealtimeScan, RealtimeScanActivity.class);
        targets.put(NavigateItemType.MSG_LOCKER, MessageLockerActivity.class);
        targets.put(NavigateItemType.APPLOCKER, LockerActivity.class);
        targets.put(NavigateItemType.Booster, JunkScanActivity.class);
        targets.put(NavigateItemType.PhoneBooster, PhoneBoostActivity.class);
        targets.put(NavigateItemType.Setting, SettingsActivity.class);
        targets.put(NavigateItemType.CPUCOOL, CpuCoolActivity.class);
        targets.put(NavigateItemType.Batter, BatterySelectActivity.class);
        targets.put(NavigateItemType.SdScan, SdCardScanActivity.class);
        targets.put(NavigateItemType.ALBUM, LockerActivity.class);
        targets.put(NavigateItemType.Privacy, BrowserLockActivity.class);
        targets.put(NavigateItemType.Monitor, MonitorActivity.class);
        targets.put(NavigateItemType.WIFI, WifiActivity.class);
        targets.put(NavigateItemType.FeedBack, FeedbackActivity.class);
        // Each failure message names the item type whose screen was wrong.
        for (Map.Entry<NavigateItemType, Class<?>> target : targets.entrySet()) {
            assertEquals(target.getKey().name(), target.getValue().getName(), screen(go(target.getKey())));
        }
        // ALBUM opens LockerActivity with EXTRA_TAB set to 1.
        assertEquals(1, go(NavigateItemType.ALBUM).getShortExtra(LockerConstants.EXTRA_TAB, (short) 0));
        go(NavigateItemType.SCAN);
        assertEquals(1, host.scans);
        // onNavigated ran once per mapped item, once more for the ALBUM call above and once for
        // SCAN: 14 + 2 = 16.
        assertEquals(targets.size() + 2, host.navigated);
    }

    @Test
    public void timeRulesSendRecentWorkToTheResultScreen() {
        // The first PhoneBooster visit alone is enough to send the second one to ResultActivity,
        // since the test sets no boost time.
        assertEquals(PhoneBoostActivity.class.getName(), screen(go(NavigateItemType.PhoneBooster)));
        Intent boost = go(NavigateItemType.PhoneBooster);
        assertEquals(ResultActivity.class.getName(), screen(boost));
        assertEquals(AppEntity.ProcessType.PHONE_BOOST, boost.getSerializableExtra(Constant.ProcessKey.ProcessType));

        long now = System.currentTimeMillis();
        // Marking CPU cooling, battery and clean as done just now sends each of those items to
        // ResultActivity with its own process type.
        AppSettings.getInstance().putLongValue(AppSettings.TallaRixKeys.LAST_TIME, now);
        AppSettings.getInstance().putLongValue(AppSettings.BatteryKeys.LAST_TIME, now);
        AppSettings.getInstance().putLongValue(AppSettings.CleanKeys.LAST_TIME, now);
        assertEquals(AppEntity.ProcessType.CPU_COOLER, go(NavigateItemType.CPUCOOL).getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertEquals(AppEntity.ProcessType.BATTERY, go(NavigateItemType.Batter).getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertEquals(AppEntity.ProcessType.CLEAN, go(NavigateItemType.Booster).getSerializableExtra(Constant.ProcessKey.ProcessType));
    }

    private static StatusBarNotification posted(String pkg, int id, int flags) {
        Notification notification = new Notification();
        notification.flags = flags;
        // The uid is 10001, and the post time is 1000 plus the id, so each notification differs.
        return new StatusBarNotification(pkg, pkg, id, null, 10001, 0, notification, Process.myUserHandle(), null, 1000L + id);
    }

    @Test
    public void notificationCleanerAsksForAccessThenClearsWhatTheListenerStored() {
        // The history is a shared singleton, so it is emptied first.
        HistoryStore.getInstance().clear();
        // Before listener access is granted, the cleaner opens the notification listener settings
        // instead.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, go(NavigateItemType.NOTIFICATION_CLEANER).getAction());

        // Listing the service's component in this secure setting grants it listener access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationInterceptService.class).flattenToString());
        NotificationInterceptService service = Robolectric.buildService(NotificationInterceptService.class).create().get();
        service.onNotificationPosted(posted("com.example.chat", 1, 0));
        service.onNotificationPosted(posted("com.example.music", 2, Notification.FLAG_ONGOING_EVENT));
        service.onNotificationPosted(posted("com.example.mail", 3, 0));
        // The ongoing music notification is not kept, which leaves two entries.
        assertEquals(2, HistoryStore.getInstance().getHistoryList().size());

        navigator.navigateTo(NavigateItemType.NOTIFICATION_CLEANER);
        // This result screen is started through the application context, so it is read from the
        // application's queue and not the host activity's.
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), screen(result));
        assertEquals(AppEntity.ProcessType.NOTIFY, result.getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertTrue(HistoryStore.getInstance().getHistoryList().isEmpty());
    }

    @Test
    public void shareUpdateAndOneTapBoost() {
        // Share wraps a send intent in a chooser, and its text is the share string from the
        // resource updater.
        Intent share = go(NavigateItemType.Share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppStateManager.getInstance().getResourceUpdater().getValue(TextConstants.SHARE_KEY), sent.getStringExtra(Intent.EXTRA_TEXT));

        // With the config's version not newer, Update only shows the no-update toast.
        go(NavigateItemType.Update);
        assertEquals(app.getString(R.string.upgrade_no_update), ShadowToast.getTextOfLatestToast());
        // Raising versionCode to 1000 makes Update open a market link naming this package, save
        // 1000 as the update version and call onUpdateStarted once.
        CloudConfig.getInstance(app).getUpdateConfigBean().versionCode = 1000;
        try {
            Intent market = go(NavigateItemType.Update);
            assertTrue(market.getDataString(), market.getDataString().contains(app.getPackageName()));
            assertEquals(1000L, AppSettings.getInstance().getUpdateVersion());
            assertEquals(1, host.updates);
        } finally {
            // The finally block puts versionCode back to 0 on the shared config, so later tests
            // see no update.
            CloudConfig.getInstance(app).getUpdateConfigBean().versionCode = 0;
        }

        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.example.game", 200, new String[]{"com.example.game"});
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 100, new String[]{app.getPackageName()});
        // One process besides this app is running, and the toast is formatted with 1, so this
        // app's own process is not counted.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(own, other));
        navigator.navigateTo(NavigateItemType.OneTap);
        assertEquals(app.getString(R.string.one_tap_done, 1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeOpenedForARescanStartsAScan() {
        HomePresenter presenter = new HomePresenterImpl(navigator);
        // A plain intent starts no scan; only the rescan type passed to onNewIntent starts one,
        // once.
        presenter.init(new Intent());
        assertEquals(0, host.scans);
        presenter.onNewIntent(new Intent().putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_RESCAN));
        assertEquals(1, host.scans);
    }
}
