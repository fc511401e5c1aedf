/*
 * Exercises the pop-up system from trigger to target screen. Each test rewrites the cloud pop
 * config through rule() or the glob rule, and fakes device state: a sticky battery broadcast, an
 * installed package, memory, wifi shadows and stored timestamps. It then drives PopManager with an
 * unlock broadcast, showRandomPop, a hand-built WeightedPicker or startChecker. Results are read
 * back from the manager's current pop, from activities the shadow application recorded as started,
 * and from the daily count. Checks run off the test thread, so helpers drain the check queue or
 * poll while idling the main looper before asserting. Time limits are tested by moving stored
 * timestamps back instead of waiting.
 */
package com.milelia;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.cm.clnlib.LibConstants;
import com.cm.clnlib.config.jsonbean.AppConfigBean;
import com.google.android.gms.cl.data.AbstractJunkInfo;
import com.notice.intercept.mvp.model.data.HistoryBean;
import com.skiny.huey.okata.R;
import com.valbelix.sty.constant.PrefConstants;
import com.valbelix.sty.entity.ProcessInfoBean;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.valbelix.sty.pop.checker.BasePopChecker.PopType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.battery.BatterySelectActivity;
import app.main.TestSupport;
import app.tallarix.CpuCoolActivity;
import boost.phone.scan.PhoneBoostActivity;
import clean.home.CleanMainActivity;
import locker.LockerActivity;
import result.ResultActivity;
import wifi.ui.WifiActivity;
import app.popup.PopupActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopsTest {
    /**
     * One hour in milliseconds, 3,600,000; used to place install and pop times relative to now.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Tests change the returned bean in place and rely on the pop code reading that same instance
     * through CloudConfig.
     */
    private AppConfigBean.PopConfigBean config() {
        return CloudConfig.getInstance(app).getPopConfigBean();
    }

    /**
     * Replaces the whole rule map, so the given type is the only one a draw can pick; a weight or
     * maxCount of zero makes it unpickable, as the rules test shows.
     */
    private void rule(String type, int weight, int maxCount) {
        config().mRules = new HashMap<>();
        config().mRules.put(type, new PopRule(type, weight, maxCount));
    }

    /**
     * Sticky, so receivers registered later still get this last level. With scale 100 the level
     * reads as a percentage: battery(15) gives the "Battery is at 15%" title.
     */
    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * Posts a marker task to the named queue and waits up to five seconds for it to run, failing
     * the test on timeout. Callers use it to let work posted earlier on that queue get through
     * before they assert.
     */
    private static void drain(String queue) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        PopupManager.getQueue(queue).post(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    /** Waits for the app scan thread and runs the main looper until a pop is current. */
    private AbstractPopupShow awaitPop() throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper so
        // callbacks posted there by the scan run; returns null if no pop appears in time.
        for (int i = 0; i < 500 && PopManager.getInstance(app).getCurrentPop() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return PopManager.getInstance(app).getCurrentPop();
    }

    private AbstractPopupShow randomPop() throws InterruptedException {
        // Clearing the current pop first keeps a pop from an earlier call from being read as this
        // draw's result; null means the draw showed nothing.
        PopManager.getInstance(app).setCurrentPop(null);
        PopManager.getInstance(app).showRandomPop();
        drain(PrefConstants.CHECK_POP);
        return PopManager.getInstance(app).getCurrentPop();
    }

    /** Moves the stored check and pop times back, as if that much time had passed. */
    private void later(long ms) {
        // Both keys move together so interval checks see the same elapsed time. A key never
        // written reads 0 and becomes -ms.
        for (String key : new String[]{PrefConstants.POP_CHECK_V_TIME, PrefConstants.V_LAST_POP_V_TIME}) {
            PrefHelper.putLong(app, key, PrefHelper.getLong(app, key, 0) - ms);
        }
    }

    /**
     * Registers a bare package, with only its name and application info set, in the shadow package
     * manager; both battery tests do this before their draw.
     */
    private void installRunningApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void unlockWithLowBatteryShowsBatteryPopWhoseOkOpensTheSaver() throws Exception {
        rule(PopType.BATTERY, 10, 2);
        battery(15);
        installRunningApp();
        // The unlock broadcast is the trigger. Idling delivers it on the main looper, and draining
        // the check queue lets the work it queued run.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        drain(PrefConstants.CHECK_POP);
        assertTrue(awaitPop() instanceof BatteryPopupShow);
        // The shadow application hands out started activities in order, so this is the first one
        // the pop launched.
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());

        // Built with the launched intent, so the screen shows the pop that PopManager holds as
        // current.
        PopupActivity screen = Robolectric.buildActivity(PopupActivity.class, popup).setup().get();
        assertEquals("Battery is at 15%", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals(BatterySelectActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Reaching this point records one pop in today's count.
        assertEquals(1, PopManager.getInstance(app).getDailyPopCount());
    }

    @Test
    public void intervalAndDailyLimitStopTheNextPop() throws Exception {
        rule(PopType.APP_LOCK, 10, 2);
        assertTrue(randomPop() instanceof AppLockChecker.AppLockPop);
        // Two minutes after a shown pop is still too soon, so the next draw shows nothing.
        later(2 * 60 * 1000);
        assertNull(randomPop());
        // A first-day limit of 1 is already used up by the pop above, so even two hours later the
        // draw is refused.
        config().getGlobRule().firstDayLimit = 1;
        later(2 * HOUR);
        assertNull(randomPop());
        config().getGlobRule().firstDayLimit = 2;
        // No time shift is needed here: the refused draw before it did not restart the interval,
        // and a limit of 2 leaves room.
        assertTrue(randomPop() instanceof AppLockChecker.AppLockPop);
        config().getGlobRule().firstDayLimit = 5;
        // With popEnabled false the draw is refused even though time has passed and the limit has
        // room.
        config().getGlobRule().popEnabled = false;
        later(2 * HOUR);
        assertNull(randomPop());
    }

    @Test
    public void rulesWithoutWeightOrCountAreNeverPicked() throws Exception {
        // Weight 0 and then maxCount 0 each keep the only rule out of the draw; the draw succeeds
        // only with both set above zero.
        rule(PopType.APP_LOCK, 0, 2);
        assertNull(randomPop());
        rule(PopType.APP_LOCK, 5, 0);
        later(2 * 60 * 1000);
        assertNull(randomPop());
        rule(PopType.APP_LOCK, 5, 2);
        later(2 * 60 * 1000);
        assertTrue(randomPop() instanceof AppLockChecker.AppLockPop);
    }

    @Test
    public void dayWindowsStartAtTheInstallTime() {
        PopManager manager = PopManager.getInstance(app);
        AppConfigBean.PopGlobRule glob = config().getGlobRule();
        long now = System.currentTimeMillis();
        PrefHelper.putLong(app, LibConstants.PrefKeys.INSTALL_TIME, now - HOUR);
        // The three install ages land in three windows: 1 h is the first day, 30 h falls under the
        // early-days limit, and 80 h under the regular daily limit.
        assertEquals(glob.getFirstDayLimit(), manager.getDailyLimit());
        PrefHelper.putLong(app, LibConstants.PrefKeys.INSTALL_TIME, now - 30 * HOUR);
        assertEquals(glob.getEarlyDaysLimit(), manager.getDailyLimit());
        PrefHelper.putLong(app, LibConstants.PrefKeys.INSTALL_TIME, now - 80 * HOUR);
        assertEquals(glob.getDailyLimit(), manager.getDailyLimit());

        // Installed 30 h ago: today began 6 h ago, so a count from 5 h ago stands, one from 7 h ago not.
        PrefHelper.putLong(app, LibConstants.PrefKeys.INSTALL_TIME, now - 30 * HOUR);
        PrefHelper.putInt(app, PrefConstants.ALL_POP_V_NUM, 3);
        PrefHelper.putLong(app, PrefConstants.ALL_POP_V_TIME, now - 5 * HOUR);
        assertEquals(3, manager.getDailyPopCount());
        PrefHelper.putLong(app, PrefConstants.ALL_POP_V_TIME, now - 7 * HOUR);
        assertEquals(0, manager.getDailyPopCount());
    }

    @Test
    public void checkersPassAndFailOnTheirRules() throws Exception {
        battery(80);
        // At 80% battery the battery checker fails.
        assertEquals(BatteryChecker.CheckerState.FAILED, new BatteryChecker(null).doCheck());

        // The two setMemory settings flip the memory checker from passing to failing.
        TestSupport.setMemory(4000, 400);
        assertEquals(MemoryChecker.CheckerState.PASSED, new MemoryChecker(null).doCheck());
        TestSupport.setMemory(4000, 3000);
        assertEquals(MemoryChecker.CheckerState.FAILED, new MemoryChecker(null).doCheck());

        assertEquals(AppLockChecker.CheckerState.PASSED, new AppLockChecker(null).doCheck());
        // Once the app lock has been clicked, its checker fails.
        AppSettings.getInstance().setAppLockClicked(true);
        assertEquals(AppLockChecker.CheckerState.FAILED, new AppLockChecker(null).doCheck());

        // History needs getMinHistoryCount entries. With a minimum of 3, two entries fail and a
        // third passes, and the newest entry, posted at 99, comes first in historyItems.
        int needed = config().getGlobRule().getMinHistoryCount();
        for (int i = 0; i < needed - 1; i++) {
            HistoryStore.getInstance().add(new HistoryBean("k" + i, "com.example.chat", i));
        }
        assertEquals(HistoryPopChecker.CheckerState.FAILED, new HistoryPopChecker(null).doCheck());
        HistoryStore.getInstance().add(new HistoryBean("last", "com.example.chat", 99));
        HistoryPopChecker history = new HistoryPopChecker(null);
        assertEquals(HistoryPopChecker.CheckerState.PASSED, history.doCheck());
        assertEquals(99, history.historyItems.get(0).getPostTime());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The platform reports "<unknown ssid>" when no SSID is readable; the checker treats it as
        // no network. A quoted name, as the platform returns SSIDs, passes.
        shadowOf(info).setSSID("<unknown ssid>");
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals(WifiPopChecker.CheckerState.FAILED, new WifiPopChecker(null).doCheck());
        shadowOf(info).setSSID("\"Home\"");
        WifiPopChecker wifiChecker = new WifiPopChecker(null);
        assertEquals(WifiPopChecker.CheckerState.PASSED, wifiChecker.doCheck());
        // A network lost after the check leaves the pop the one that was checked.
        shadowOf(wifi).setConnectionInfo(null);
        // The pop is built from what the checker captured, so it still shows the checked SSID
        // after the connection info is cleared.
        AbstractPopupShow wifiPop = wifiChecker.createView();
        wifiPop.createView();
        assertEquals(info.getSSID(), ((TextView) wifiPop.popView.findViewById(R.id.tv_ssid)).getText().toString());
    }

    @Test
    public void oneDrawShowsOnePopThoughBothBatteryCheckersPassAfterTheirScans() throws Exception {
        battery(20);
        installRunningApp();
        PopManager manager = PopManager.getInstance(app);
        HashMap<String, PopManager.WeightRange> ranges = new HashMap<>();
        ranges.put(PopType.BATTERY, manager.new WeightRange());
        ranges.put(PopType.BATTERY_2, manager.new WeightRange());
        // Every draw lands in both ranges, so the draw runs both checkers while their scans run.
        manager.new WeightedPicker(ranges, 1).execute();
        // After the first pop, the loop idles about 30 more rounds so the second checker's result
        // can arrive. Exactly one activity start and a daily count of 1 show it was not shown
        // again.
        awaitPop();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(PopupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, manager.getDailyPopCount());

        // Running BATTERY_2 alone yields a WrapperPop keyed as BATTERY whose OK button reads the
        // booster string.
        manager.setCurrentPop(null);
        manager.startChecker(PopType.BATTERY_2);
        AbstractPopupShow pop = awaitPop();
        assertTrue(pop instanceof WrapperPop);
        assertEquals(BasePopChecker.PopKey.BATTERY, pop.getPopKey());
        pop.createView();
        assertEquals(app.getString(R.string.booster), ((TextView) pop.getOkButton()).getText().toString());
    }

    @Test
    public void eachPopBindsItsLayoutAndItsOkOpensItsScreen() throws Exception {
        BatteryPopupShow battery = new BatteryPopupShow(app, "20%", null);
        // The battery pop's content is prepared first, because FakePop wraps this same instance.
        battery.prepareContent();
        JunkPop junk = new JunkPop(app, "12 MB", null);
        // showFake makes the manager's current pop the wrapped junk pop, which the table picks up
        // next.
        junk.showFake(app);
        AbstractPopupShow wrapped = PopManager.getInstance(app).getCurrentPop();
        List<ProcessInfoBean> processes = Arrays.asList(new ProcessInfoBean("com.example.game", "Game", 12f));
        // Each row pairs a pop with the activity its OK button must open.
        Object[][] pops = {
                {new BoostPopupShow(app, null), PhoneBoostActivity.class},
                {new CpuCoolListPop(app, "45", "\u00b0C", processes), CpuCoolActivity.class},
                {new JunkCleanPop(app, new ArrayList<AbstractJunkInfo>()), ResultActivity.class},
                {junk, ResultActivity.class},
                {wrapped, ResultActivity.class},
                {new FakePop(app, battery), BatterySelectActivity.class},
                {new WifiPop(app, new ScanEntry(null, null, "Home", null, 0)), CleanMainActivity.class},
                {new ConnectedWifiPop(app, ShadowWifiInfo.newInstance()), WifiActivity.class},
                {new AppLockChecker.AppLockPop(app), LockerActivity.class}};
        for (Object[] pop : pops) {
            // The popup activity shows whatever pop is current, so that pop is set before the
            // activity is built.
            PopManager.getInstance(app).setCurrentPop((AbstractPopupShow) pop[0]);
            PopupActivity screen = Robolectric.buildActivity(PopupActivity.class).setup().get();
            // Discards any activity starts recorded so far, so the next read returns only the one
            // from the OK click.
            while (shadowOf(app).getNextStartedActivity() != null) { }
            ((AbstractPopupShow) pop[0]).getOkButton().performClick();
            assertEquals(((Class<?>) pop[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
        // Cancel on a wrapped pop runs the inner pop's cancel, which opens nothing.
        new WrapperPop(app, battery).onCancelClick();
        new FakePop(app, battery).onCancelClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // After the App Lock pop's OK click in the loop, the app lock checker fails.
        assertEquals(AppLockChecker.CheckerState.FAILED, new AppLockChecker(null).doCheck());
    }
}
