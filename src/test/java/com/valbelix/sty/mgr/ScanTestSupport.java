/*
 * Helpers for the scan tests that rebuild ScanManager from persisted state, install apps, fill
 * browser history and run a full scan to its end. freshScanManager waits for start-up work, drops
 * ScanManager, ThreatManager, ProtectionMonitor and AppSettings, and only then calls
 * ScanManager.init, so each manager reads its state again. fullScan and dropJunkScanner wait
 * through TestSupport.runUntil on a condition. fullScan stops once the callback has seen a junk
 * size, and dropJunkScanner stops once JunkScanner's private scanning flag is false. Recorder
 * keeps just the start flag, the item count and whether a junk size arrived.
 */
package com.valbelix.sty.mgr;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.milelia.AppSettings;
import com.milelia.JunkScanner;
import com.milelia.ProtectionMonitor;
import com.milelia.ScanCallback;
import com.milelia.ScanEntry;
import com.milelia.SecurityLevel;
import com.milelia.ScanStatus;
import com.milelia.ThreatManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import app.main.TestSupport;
import browser.provider.BrowserHistoryProvider;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the security scan tests: fresh singletons, planted packages, looper pumping. */
public final class ScanTestSupport {
    /**
     * Package names the tests install through plantPackage and then look for in the scan results.
     */
    public static final String TROJAN = "com.avtest.sample.trojan";
    public static final String SPYWARE = "com.avtest.sample.spyware";
    public static final String ADWARE = "com.avtest.sample.adware";
    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    /** Waits for the app start's background work, then drops the scan singletons, as a restart would. */
    public static void resetSingletons() throws Exception {
        TestSupport.awaitBackgroundWork();
        // Waiting comes first so that work begun at app start has ended before these singletons
        // are dropped.
        TestSupport.reset(ScanManager.class, ThreatManager.class, ProtectionMonitor.class, AppSettings.class);
    }

    /** Lets a junk scan a full scan started end, then drops the scanner so later tests see none. */
    public static void dropJunkScanner() throws Exception {
        // scanning is private, so it is read by reflection. If it were renamed, getDeclaredField
        // would throw NoSuchFieldException and fail the test.
        final Field scanning = JunkScanner.class.getDeclaredField("scanning");
        scanning.setAccessible(true);
        TestSupport.runUntil(() -> {
            try {
                return !scanning.getBoolean(JunkScanner.getInstance());
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so the access failure is rethrown
                // as an AssertionError.
                throw new AssertionError(e);
            }
        });
        // The scanner is dropped only after its scan has ended, so a new instance does not start
        // alongside a running scan.
        TestSupport.reset(JunkScanner.class);
    }

    public static ScanManager freshScanManager() throws Exception {
        resetSingletons();
        ScanManager.init(RuntimeEnvironment.getApplication());
        return ScanManager.getInstance();
    }

    /**
     * The package is given a non-localized label, so the package manager can report a name without
     * any resources.
     */
    public static void plantPackage(String packageName, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Registers the browser-history stand-in holding the given pages and searches. */
    public static void plantHistory(int pages, int searches) {
        // The provider is registered under the "browser" authority, and rows are inserted on it
        // directly rather than through a ContentResolver.
        BrowserHistoryProvider provider = Robolectric.setupContentProvider(BrowserHistoryProvider.class, "browser");
        for (int i = 0; i < pages; i++) {
            ContentValues values = new ContentValues();
            values.put("title", "Page " + i);
            values.put("url", "https://site.example/" + i);
            // Dates of 1000 + i keep each row's timestamp distinct and increasing.
            values.put("date", 1000L + i);
            provider.insert(com.milelia.HistoryLoader.BOOKMARKS_URI, values);
        }
        for (int i = 0; i < searches; i++) {
            ContentValues values = new ContentValues();
            values.put("search", "term " + i);
            values.put("date", 1000L + i);
            provider.insert(com.milelia.HistoryLoader.SEARCHES_URI, values);
        }
    }

    /** Runs a full scan to its end through ScanManager and returns what its callback saw. */
    public static Recorder fullScan(ScanManager manager) throws InterruptedException {
        final Recorder recorder = new Recorder();
        manager.startFullScan(recorder);
        // This returns once onJunkSize has fired. Callbacks that were not recorded may still be
        // pending.
        TestSupport.runUntil(() -> recorder.junkReported);
        return recorder;
    }

    /**
     * The scan callbacks that are not recorded are left empty.
     */
    public static class Recorder implements ScanCallback {
        public boolean started;
        public boolean junkReported;
        /**
         * -1 marks that onItemCount has not been called.
         */
        public int itemCount = -1;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onItemCount(int count) {
            itemCount = count;
        }

        @Override
        public void onJunkSize(long junkSize) {
            junkReported = true;
        }

        @Override
        public void onProgress(float value) { }

        @Override
        public void onStatus(ScanStatus status) { }

        @Override
        public void onScanFile(String path) { }

        @Override
        public void onResult(Map<String, ScanEntry> riskMap, Map<String, ScanEntry> virusMap, long scanTime) { }

        @Override
        public void onStateChanged(SecurityLevel oldLevel, SecurityLevel newLevel) { }
    }
}
