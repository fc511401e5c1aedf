package app.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.milelia.ThreadUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Before each test's application starts (registered in META-INF/services), lets the last test's
 * background work end and drops every singleton it left, so no test sees another's state.
 */
public class TestSupport implements TestEnvironmentLifecyclePlugin {
    private static final String[] SINGLETONS = {"com.milelia.AppSettings", "com.milelia.CloudConfig",
            "com.milelia.PushManager", "com.milelia.PopManager", "com.milelia.HistoryStore",
            "com.valbelix.sty.mgr.ScanManager", "com.milelia.ThreatManager", "com.milelia.ProtectionMonitor",
            "com.milelia.JunkScanner", "com.milelia.ScoreManager", "com.milelia.UpdateChecker",
            "com.milelia.PhotoRecycler", "com.milelia.AdManager", "com.milelia.AdIntervalManager",
            "com.milelia.AppStateManager", "com.milelia.EventHub", "com.milelia.OneTapBooster",
            "com.milelia.BatteryRepository", "com.valbelix.sty.mgr.NetWiFiManager", "com.milelia.StatusBarNotifier",
            "com.milelia.ActivityStack", "com.milelia.ImageLoader", "com.milelia.ImageEngine",
            "com.milelia.StatsTracker", "com.milelia.TrackingConfig", "com.milelia.AdLoader"};

    @Override
    public void onSetupApplicationState() {
        try {
            awaitBackgroundWork();
            for (String name : SINGLETONS) {
                reset(Class.forName(name));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the app's background thread ran everything queued so far (the start task). */
    public static void awaitBackgroundWork() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.runInBackground(done::countDown);
        done.await(20, TimeUnit.SECONDS);
    }

    /** Drops the singletons, as a new start of the app would find them. */
    public static void reset(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Gives the device this much memory in all and free, in bytes. */
    public static void setMemory(long total, long avail) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = avail;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(info);
    }

    /** Runs the main looper in 100 ms steps of clock time until the condition holds. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }
    }
}
