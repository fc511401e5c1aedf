/*
 * Runs a whole full scan, from VirusScanActivity.start to its end, and checks what ScanManager,
 * AppSettings and the preferences hold afterwards. The nested Subscriber counts HandleDatas events
 * from EventHub while it is registered, so the test can see how many result posts the scan made.
 * The screen is built from the intent that start fires, and the test polls until the screen
 * finishes. The screen must then have started ScanResultActivity. tearDown drops the junk scanner.
 */
package virus.scan;

import android.app.Application;
import android.content.Intent;

import com.milelia.AppSettings;
import com.milelia.EventHub;
import com.milelia.PrefHelper;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.event.ScanResultEvent;
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.mgr.ScanTestSupport;

import app.main.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.scan.result.ScanResultActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VirusScanScreenTest {

    public static class Subscriber {
        /**
         * Counts each HandleDatas event delivered while the subscriber is registered.
         */
        int posts;

        public void onEventMainThread(ScanResultEvent.HandleDatas event) {
            posts++;
        }
    }

    @After
    public void tearDown() throws Exception {
        ScanTestSupport.dropJunkScanner();
    }

    @Test
    public void fullScanFindsAPlantedVirusAndStoresWhatTheHomeReads() throws Exception {
        final ScanManager manager = ScanTestSupport.freshScanManager();
        AppSettings.getInstance().setRealTimeProtection(true);
        ScanTestSupport.plantPackage(ScanTestSupport.TROJAN, "Sample Trojan");
        ScanTestSupport.plantHistory(1, 0);
        Subscriber subscriber = new Subscriber();
        EventHub.getInstance().register(subscriber);
        Application app = RuntimeEnvironment.getApplication();

        VirusScanActivity.start(app);
        // start only fires an intent, so the test takes it from the shadow and builds the activity
        // from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        final VirusScanActivity screen = Robolectric.buildActivity(VirusScanActivity.class, intent).setup().get();
        // The screen finishes itself when the scan is done, so polling isFinishing waits out the
        // whole scan.
        TestSupport.runUntil(screen::isFinishing);
        // Unregistering before the checks keeps the count to this one scan.
        EventHub.getInstance().unregister(subscriber);

        assertTrue(manager.getVirusMap().containsKey(ScanTestSupport.TROJAN));
        assertEquals(1, manager.getBrowserHistory().size());
        assertEquals("RISKY", manager.getSavedLevel());
        // 2 plus 1 when the scan also found junk, so the figure holds whatever junk the storage
        // has.
        assertEquals(2 + (manager.hasJunk() ? 1 : 0), manager.getSavedCount());
        assertFalse(AppSettings.getInstance().isFirstScan());
        // The first-scan time is what the rating's day rule reads.
        assertTrue(PrefHelper.getLong(app, Constant.Pref.FIRST_SCAN_TIME) > 0);
        assertTrue(AppSettings.getInstance().getLongValue(AppSettings.ScanKeys.LAST_SCAN_TIME, 0L) > 0);
        assertEquals(1, subscriber.posts);
        assertEquals(ScanResultActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
