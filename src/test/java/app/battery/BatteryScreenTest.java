/*
 * Robolectric tests of BatterySelectActivity. setUp fakes a discharging battery at level 60 of
 * scale 100 through a sticky ACTION_BATTERY_CHANGED broadcast, installs four packages (two plain,
 * one stopped, one system), and replaces RootDetector.isRooted with a static flag. Each test opens
 * the screen through open() and then drives the grid, the optimize button and the dialogs it
 * shows. It checks the listed names, the package the ActivityManager shadow records as killed, the
 * ResultActivity intent and its extras, and the callbacks left pending on the main looper.
 */
package app.battery;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import com.milelia.AppSettings;
import com.skiny.huey.okata.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.BatteryBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

import app.util.RootDetector;
import result.ResultActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatteryScreenTest.ShadowRootDetector.class)
public class BatteryScreenTest {

    @Implements(RootDetector.class)
    public static class ShadowRootDetector {
        /**
         * The field is static so the static shadow method can read it. setUp resets it to false,
         * because otherwise one test's value would carry into the next.
         */
        static boolean rooted;

        @Implementation
        public static boolean isRooted() {
            return rooted;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowRootDetector.rooted = false;
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 60);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // The broadcast is sticky, so a receiver registered later, when the screen opens, still
        // receives the 60% level.
        app.sendStickyBroadcast(battery);
        install("com.example.mail", "Mail", 0);
        install("com.example.maps", "Maps", 0);
        // FLAG_STOPPED and FLAG_SYSTEM mark the two packages that the first test expects the grid
        // to leave out.
        install("com.example.idle", "Idle", ApplicationInfo.FLAG_STOPPED);
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
    }

    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label set here is the name the tests later read back through getAppName.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private ActivityController<BatterySelectActivity> controller;

    private BatterySelectActivity open() {
        Intent intent = new Intent(app, BatterySelectActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
        // setup() takes the activity through create, start, resume and visible, so the grid is
        // laid out and getChildAt returns views. The controller is kept for tests that later
        // destroy the screen or deliver a new intent.
        controller = Robolectric.buildActivity(BatterySelectActivity.class, intent).setup();
        return controller.get();
    }

    private BatteryBean item(BatterySelectActivity activity, int position) {
        return (BatteryBean) ((GridView) activity.findViewById(R.id.grid_view)).getAdapter().getItem(position);
    }

    private String names(BatterySelectActivity activity) {
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(item(activity, i).getAppName()).append(' ');
        }
        // Joins the names with spaces, trimming the trailing one. The result is searched with
        // contains and also used as the assertion message.
        return names.toString().trim();
    }

    @Test
    public void screenListsRunningUserAppsAndTapTogglesThem() {
        BatterySelectActivity activity = open();
        String names = names(activity);
        assertTrue(names, names.contains("Mail") && names.contains("Maps"));
        assertFalse(names, names.contains("Idle") || names.contains("System"));
        // The count formatted into running_apps is 2, that is Mail and Maps only.
        assertEquals(app.getString(R.string.running_apps, 2), ((TextView) activity.findViewById(R.id.tv_appnum)).getText().toString());
        assertTrue(item(activity, 0).getIsSelected());

        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        // Two clicks on the first cell show that each tap flips isSelected, starting from
        // selected.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertFalse(item(activity, 0).getIsSelected());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(item(activity, 0).getIsSelected());
    }

    @Test
    public void batteryPictureAndTimeLeftFollowTheLevel() {
        BatterySelectActivity activity = open();
        float density = app.getResources().getDisplayMetrics().density;
        // The width is 105 dp scaled by density and then by the 60% level, rounded. At density 1.0
        // that is round(105 * 60 / 100) = 63 px.
        assertEquals(Math.round(105 * density * 60 / 100f), activity.standbyView.percentImage.getLayoutParams().width);
        // 3000 mAh default capacity at 60% and a 250 mA default drain: 432 minutes.
        assertEquals(app.getString(R.string.draining_fast, 432), ((TextView) activity.findViewById(R.id.tv_draining)).getText().toString());
    }

    @Test
    public void optimizeOnRootedDeviceWithAccessStopsSelectedAppsAndOpensResult() {
        ShadowRootDetector.rooted = true;
        // Root and overlay access are both present, so this test follows the path where the click
        // asks for nothing.
        ShadowSettings.setCanDrawOverlays(true);
        BatterySelectActivity activity = open();
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        // Tapping the second cell deselects it, so only the first cell's package should end up as
        // the killed package.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        String kept = item(activity, 0).getPackageName();

        activity.findViewById(R.id.tv_optimize).performClick();

        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        assertEquals(kept, am.getBackgroundPackage());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.BATTERY, result.getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertEquals(Constant.ProcessKey.ProcessTypeFromSource.fromsidebar, result.getSerializableExtra(Constant.ProcessKey.ProcessTypeSource));
        assertEquals(1, result.getIntExtra(Constant.ProcessKey.Battery.SaveTimeHour, -1));
        assertEquals(4, result.getIntExtra(Constant.ProcessKey.Battery.SaveTimeMinute, -1));
        long stored = AppSettings.getInstance().getLongValue(AppSettings.BatteryKeys.LAST_TIME, 0L);
        // LAST_TIME must have been written within the last 10 seconds, that is, by this click.
        assertTrue(System.currentTimeMillis() - stored < 10000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notRootedShowsTheTipAndItsOptimizeStillStopsApps() {
        BatterySelectActivity activity = open();
        activity.findViewById(R.id.tv_optimize).performClick();

        // Without root, the click shows a tip dialog instead of starting the result screen, as the
        // null check below confirms.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertTrue(tip.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((AlertDialog) tip).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main thread before the started activity is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(ResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTipsRootRequestPollsUntilTheScreenIsDestroyed() {
        BatterySelectActivity activity = open();
        activity.findViewById(R.id.tv_optimize).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // After the negative button and 1600 ms of looper time, pollOptimizeRunnable is still
        // pending, so it keeps re-posting itself. Destroying the screen must remove it.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertTrue(activity.handler.hasCallbacks(activity.pollOptimizeRunnable));
        controller.pause().stop().destroy();
        assertFalse(activity.handler.hasCallbacks(activity.pollOptimizeRunnable));
    }

    @Test
    public void rootedWithoutOverlayOrUsageAccessAsksForOverlayAndOptimizesOnceGranted() {
        ShadowRootDetector.rooted = true;
        ShadowSettings.setCanDrawOverlays(false);
        // Overlay is denied and the usage-stats op is set to MODE_IGNORED for this app's uid, so
        // both kinds of access are missing.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        BatterySelectActivity activity = open();
        activity.findViewById(R.id.tv_optimize).performClick();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's positive button sends the user to the overlay permission settings.
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Once overlay is granted, 600 ms of looper time lets the activity notice and start itself
        // again. That intent is then fed back through newIntent, which leads on to the result
        // screen.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatterySelectActivity.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back);
        assertEquals(ResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
