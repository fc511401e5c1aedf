/*
 * Tests the full scan result screen. setUp plants three packages, two browser items and one search
 * item, sets a clipboard text and writes a 40,000-byte junk file. It then runs a full scan and
 * opens the screen. click finds a row by the start of its title and presses one of its buttons.
 * The first test checks how each resolve or ignore changes ScanManager's maps, today's counters
 * and the SecurityLevel. The second test checks that leaving saves the day and the level once: the
 * home updates, and a later result screen does not count the scan again. tearDown drops the junk
 * scanner.
 */
package ui.scan.result;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.AppSettings;
import com.milelia.HistoryLoader;
import com.milelia.SecurityLevel;
import com.skiny.huey.okata.R;
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.mgr.ScanTestSupport;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import app.main.TestSupport;
import clean.home.CleanMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanResultScreenTest {
    private ScanManager manager;
    private ActivityController<ScanResultActivity> controller;
    private ScanResultActivity screen;
    private Application app;
    private File junkFile;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = ScanTestSupport.freshScanManager();
        AppSettings.getInstance().setRealTimeProtection(true);
        ScanTestSupport.plantPackage(ScanTestSupport.TROJAN, "Trojan");
        ScanTestSupport.plantPackage(ScanTestSupport.SPYWARE, "Spyware");
        ScanTestSupport.plantPackage(ScanTestSupport.ADWARE, "Adware");
        ScanTestSupport.plantHistory(2, 1);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setText("secret");
        junkFile = new File(Environment.getExternalStorageDirectory(), "Download/old.log");
        junkFile.getParentFile().mkdirs();
        // 40,000 zero bytes; the saved junkSize later equals this size.
        Files.write(junkFile.toPath(), new byte[40000]);
        // The scan ends before the screen is built, so the rows list its findings.
        ScanTestSupport.fullScan(manager);
        controller = Robolectric.buildActivity(ScanResultActivity.class).setup();
        screen = controller.get();
    }

    /**
     * Clicks the given button in the first row whose title starts with titleStart. A missing row
     * throws with the title instead of passing.
     */
    private void click(String titleStart, int buttonId) {
        LinearLayout list = (LinearLayout) screen.findViewById(R.id.ll_result_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_item_title)).getText().toString().startsWith(titleStart)) {
                row.findViewById(buttonId).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + titleStart);
    }

    @After
    public void tearDown() throws Exception {
        ScanTestSupport.dropJunkScanner();
    }

    @Test
    public void resolvingAndIgnoringChangeMapsCountersAndLevel() {
        // Two viruses and a risk start at DANGER; ignoring the only risk drops the level to RISKY
        // while viruses remain.
        assertEquals(SecurityLevel.DANGER, manager.getSecurityLevel());
        click("Risk: Adware", R.id.btn_item_ignore);
        assertTrue(manager.getRiskMap().isEmpty());
        assertEquals(1, manager.getTodayResult().ignoreRiskNum);
        assertEquals(SecurityLevel.RISKY, manager.getSecurityLevel());

        // Resolving a virus starts ACTION_DELETE on its package: URI and counts one uninstall.
        click("Virus: Trojan", R.id.btn_item_resolve);
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + ScanTestSupport.TROJAN, uninstall.getDataString());
        assertEquals(1, manager.getTodayResult().uninstallVirusNum);
        click("Virus: Spyware", R.id.btn_item_ignore);
        assertFalse(manager.hasVirus());
        assertEquals(1, manager.getTodayResult().ignoreVirusNum);

        // Resolving browser history deletes both items and counts 2; ignoring search history
        // leaves its single item.
        click("Browser history", R.id.btn_item_resolve);
        assertEquals(0, HistoryLoader.loadBrowserItems(app).size());
        assertEquals(2, manager.getTodayResult().browserHistoryNum);
        click("Search history", R.id.btn_item_ignore);
        assertEquals(1, HistoryLoader.loadSearchItems(app).size());
        click("Clipboard", R.id.btn_item_resolve);
        assertEquals("", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // The junk row is untouched, so the level is OPTIMIZABLE if the scan found junk and SECURE
        // if not.
        assertEquals(manager.hasJunk() ? SecurityLevel.OPTIMIZABLE : SecurityLevel.SECURE, manager.getSecurityLevel());
    }

    @Test
    public void leavingSavesTheDayAndTheLevelOncePerScan() {
        // The home as the full scan's end leaves it.
        AppSettings.getInstance().setFirstScan(false);
        // saveOutcome stores the still-DANGER state, so the home opens on the danger title before
        // anything is resolved.
        AppSettings.getInstance().putLongValue(AppSettings.ScanKeys.LAST_SCAN_TIME, System.currentTimeMillis());
        ScanResultActivity.saveOutcome(manager);
        // Storage is fixed at 1000 blocks with 750 free and available, and memory gets 8 << 30 =
        // 8,589,934,592, so the home's figures do not depend on the host.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 750, 750);
        TestSupport.setMemory(8L << 30, 0);
        CleanMainActivity home = Robolectric.buildActivity(CleanMainActivity.class).setup().get();
        TextView title = (TextView) home.findViewById(R.id.tv_title);
        assertEquals(app.getString(R.string.message_title_danger), title.getText().toString());
        // All viruses resolves both virus packages, counting 2 uninstalls, and the junk row
        // deletes the file.
        click("All viruses", R.id.btn_item_resolve);
        click("Risk: Adware", R.id.btn_item_resolve);
        click("Junk files", R.id.btn_item_resolve);
        assertFalse(junkFile.exists());
        // Finishing and then pausing is the leave that saves; with only privacy items left, the
        // level saved is RISKY.
        screen.finish();
        controller.pause();
        assertEquals(2, manager.getWeekResult().uninstallVirusNum);
        assertEquals(2, manager.getGlobalResult().uninstallVirusNum);
        assertEquals(40000, manager.getWeekResult().junkSize);
        assertEquals("RISKY", manager.getSavedLevel());
        // The live home takes the new level and problem count without being rebuilt.
        assertEquals(app.getString(R.string.message_title_risky), title.getText().toString());
        assertEquals("4 " + app.getString(R.string.message_problems),
                ((TextView) home.findViewById(R.id.tv_detail)).getText().toString());

        // A second screen for the same scan adds nothing: scanNum stays 1 and the global figures
        // match the first save.
        ActivityController<ScanResultActivity> again = Robolectric.buildActivity(ScanResultActivity.class).setup();
        again.get().finish();
        again.pause();
        assertEquals(1, manager.getWeekResult().scanNum);
        assertEquals(2, manager.getGlobalResult().uninstallVirusNum);
        assertEquals(40000, manager.getGlobalResult().junkSize);
    }
}
