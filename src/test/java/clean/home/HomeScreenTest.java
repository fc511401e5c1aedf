/*
 * Robolectric tests of CleanMainActivity, the home screen, run with fixed storage and memory
 * figures. setUp builds the activity fresh for each test and drains one second of main-looper
 * work. Helpers read texts, click views while capturing the activity they start, and drive the
 * drawer's slide. The tests cover the two usage cards, the time rules that send recent work to the
 * result screen, the sidebar, the back key and the status shown after a scan.
 */
package clean.home;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milelia.AppSettings;
import com.milelia.AssetCopier;
import com.milelia.EventHub;
import com.milelia.SecurityLevel;
import com.skiny.huey.okata.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.event.ScanResultEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;

import app.battery.BatterySelectActivity;
import app.main.TestSupport;
import app.tallarix.CpuCoolActivity;
import boost.phone.scan.PhoneBoostActivity;
import junk.clean.scan.ui.JunkScanActivity;
import com.valbelix.sty.mgr.ScanTestSupport;

import result.ResultActivity;
import virus.scan.VirusScanActivity;
import wifi.ui.WifiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * One gibibyte in bytes, used to state the faked memory sizes.
     */
    private static final long GB = 1024L * 1024 * 1024;
    private ActivityController<CleanMainActivity> controller;
    private CleanMainActivity home;

    @Before
    public void setUp() throws Exception {
        ScanTestSupport.dropJunkScanner();
        // 1000 blocks with 750 free and 750 available means 250 of 1000 are used, the 25 that the
        // storage card shows.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 750, 750);
        // 8 GB total with 6 GB available leaves 2 GB used, which is 25 percent.
        TestSupport.setMemory(8 * GB, 6 * GB);
        controller = Robolectric.buildActivity(CleanMainActivity.class).setup();
        home = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the drawer's slide the way drawing frames would. */
    private static void settle(DrawerLayout drawer) {
        // Sixty steps of 20 ms give 1.2 s of frames; computeScroll moves the drawer one step after
        // each, since no real frames are drawn.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        // Clearing the queue first means the returned intent is the one this click started, or
        // null if it started none.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void showsStorageAndMemoryOfTheDeviceAndNoRatingPromptOnAFreshInstall() {
        assertEquals(null, home.promptDialog);
        // The storage total is the block count times Robolectric's block size, and used is a
        // quarter of it, matching the 25 percent.
        long storage = 1000L * ShadowStatFs.BLOCK_SIZE;
        assertEquals("25", text(R.id.txt));
        assertEquals(AssetCopier.formatSize(storage / 4), text(R.id.keeper_item_used1));
        assertEquals(AssetCopier.formatSize(storage), text(R.id.keeper_item_total1));
        assertEquals("25", text(R.id.txt2));
        assertEquals(AssetCopier.formatSize(2 * GB), text(R.id.keeper_item_used2));
        assertEquals(AssetCopier.formatSize(8 * GB), text(R.id.keeper_item_total2));

        // With 2 GB of 8 GB free, used memory is 6 GB, or 75 percent; after the lifecycle round
        // trip the card shows the new figure.
        TestSupport.setMemory(8 * GB, 2 * GB);
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals("75", text(R.id.txt2));
    }

    @Test
    public void cardsAndTilesOpenTheirScreensOnBothSidesOfTheirTimeRules() {
        // txt2 (memory) sits in ll_card1 and txt (storage) sits in ll_card2, so card1 is the
        // memory card that opens PhoneBoostActivity and card2 is the storage card that opens
        // JunkScanActivity.
        assertEquals(R.id.ll_card1, ((View) home.findViewById(R.id.txt2).getParent()).getId());
        assertEquals(R.id.ll_card2, ((View) home.findViewById(R.id.txt).getParent()).getId());
        assertOpens(PhoneBoostActivity.class, click(R.id.ll_card1));
        assertOpens(JunkScanActivity.class, click(R.id.ll_card2));
        assertOpens(JunkScanActivity.class, click(R.id.keep_rl_file));
        assertOpens(BatterySelectActivity.class, click(R.id.keep_rl_battery));
        assertOpens(CpuCoolActivity.class, click(R.id.keep_rl_cool));
        assertOpens(VirusScanActivity.class, click(R.id.keep_rl_virus));
        assertOpens(VirusScanActivity.class, click(R.id.rl_scan));
        assertOpens(VirusScanActivity.class, click(R.id.tv_title));

        // Boost and battery done 60 s ago and clean done just now all count as recent, so those
        // entries open ResultActivity with their own process type. The cool tile still opens its
        // own screen, as its time is not set here.
        long now = System.currentTimeMillis();
        AppSettings.getInstance().putLongValue(AppSettings.BoostKeys.LAST_TIME, now - 60000L);
        AppSettings.getInstance().putLongValue(AppSettings.BatteryKeys.LAST_TIME, now - 60000L);
        AppSettings.getInstance().putLongValue(AppSettings.CleanKeys.LAST_TIME, now);
        Intent boost = click(R.id.ll_card1);
        assertOpens(ResultActivity.class, boost);
        assertEquals(AppEntity.ProcessType.PHONE_BOOST, boost.getSerializableExtra(Constant.ProcessKey.ProcessType));
        Intent junk = click(R.id.ll_card2);
        assertOpens(ResultActivity.class, junk);
        assertEquals(AppEntity.ProcessType.CLEAN, junk.getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertOpens(ResultActivity.class, click(R.id.keep_rl_file));
        Intent battery = click(R.id.keep_rl_battery);
        assertOpens(ResultActivity.class, battery);
        assertEquals(AppEntity.ProcessType.BATTERY, battery.getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertOpens(CpuCoolActivity.class, click(R.id.keep_rl_cool));

        // Boost done 301 s ago and battery done 181 s ago are past their windows, so both open
        // their own screens again.
        AppSettings.getInstance().putLongValue(AppSettings.BoostKeys.LAST_TIME, now - 301000L);
        AppSettings.getInstance().putLongValue(AppSettings.BatteryKeys.LAST_TIME, now - 181000L);
        assertOpens(PhoneBoostActivity.class, click(R.id.ll_card1));
        assertOpens(BatterySelectActivity.class, click(R.id.keep_rl_battery));
    }

    @Test
    public void sidebarRowNavigatesAndClosesTheDrawer() {
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.rl_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        ViewGroup rows = (ViewGroup) home.findViewById(R.id.nav_list);
        // The list has 19 rows, and the loop keeps the one whose text is the WiFi label.
        assertEquals(19, rows.getChildCount());
        View wifiRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (home.getString(R.string.nav_wifi).equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                wifiRow = rows.getChildAt(i);
            }
        }
        shadowOf(home).clearNextStartedActivities();
        wifiRow.performClick();
        settle(drawer);
        assertOpens(WifiActivity.class, shadowOf(home).getNextStartedActivity());
        assertFalse(drawer.isDrawerOpen(Gravity.END));
    }

    private void pressBack() {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backClosesTheDrawerFirstThenASecondPressWithinTwoSecondsExits() throws Exception {
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.END);
        settle(drawer);
        // The first back press only closes the open drawer and leaves the screen running.
        pressBack();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertFalse(home.isFinishing());

        // With the drawer closed, this press only records its time.
        pressBack();
        assertFalse(home.isFinishing());
        // lastBackPressTime is private and is set by reflection, so it must stay a long field with
        // that name.
        Field lastPress = CleanMainActivity.class.getDeclaredField("lastBackPressTime");
        lastPress.setAccessible(true);
        // Moving the recorded press 2.1 s into the past puts it outside the two-second window. The
        // next press then again only records its time, and the one after it, within the window,
        // finishes the screen.
        lastPress.setLong(home, System.currentTimeMillis() - 2100);
        // A key other than back is not consumed, so onKeyDown returns false.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        pressBack();
        assertFalse(home.isFinishing());
        pressBack();
        assertTrue(home.isFinishing());
    }

    @Test
    public void statusIsRecomputedWhenAScanEnds() throws Exception {
        // The setup is a scan finished just now with the DANGER level and 10 problems; the
        // HandleDatas event, delivered once the main looper runs, makes the screen recompute its
        // status.
        AppSettings.getInstance().setFirstScan(false);
        AppSettings.getInstance().putLongValue(AppSettings.ScanKeys.LAST_SCAN_TIME, System.currentTimeMillis());
        AppSettings.getInstance().putStringValue(AppSettings.ScanKeys.LAST_LEVEL, "" + SecurityLevel.DANGER);
        AppSettings.getInstance().setProblemNums(10);
        EventHub.getInstance().post(new ScanResultEvent.HandleDatas());
        idle();
        assertEquals(SecurityLevel.DANGER, scanState());
        assertEquals(home.getString(R.string.message_title_danger), text(R.id.tv_title));
        assertEquals("10 " + home.getString(R.string.message_problems), text(R.id.tv_detail));

        AppSettings.getInstance().putStringValue(AppSettings.ScanKeys.LAST_LEVEL, "" + SecurityLevel.OPTIMIZABLE);
        EventHub.getInstance().post(new ScanResultEvent.HandleDatas());
        idle();
        // A saved OPTIMIZABLE level puts scanState at SECURE, while the title uses the optimizable
        // text.
        assertEquals(SecurityLevel.SECURE, scanState());
        assertEquals(home.getString(R.string.message_title_optimizable), text(R.id.tv_title));

        // A scan 13 hours old turns the state RISKY, with OPTIMIZABLE still saved.
        AppSettings.getInstance().putLongValue(AppSettings.ScanKeys.LAST_SCAN_TIME, System.currentTimeMillis() - 13 * 3600000L);
        EventHub.getInstance().post(new ScanResultEvent.HandleDatas());
        idle();
        assertEquals(SecurityLevel.RISKY, scanState());
    }

    private SecurityLevel scanState() throws Exception {
        // scanState is private and read by reflection, so the field must keep that name and hold a
        // SecurityLevel.
        Field field = CleanMainActivity.class.getDeclaredField("scanState");
        field.setAccessible(true);
        return (SecurityLevel) field.get(home);
    }
}
