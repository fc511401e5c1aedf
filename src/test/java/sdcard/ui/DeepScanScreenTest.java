/*
 * Runs the SD card deep scan screen against real files and planted packages, then checks what
 * ScanManager records. The first test writes a test-virus file under external storage, starts the
 * screen, polls until the file's path is in the virus map, and then reads the threat list rows.
 * The second test plants two packages and white-lists one. It checks that an ignored threat does
 * not come back on a later deep scan. Each test starts from ScanTestSupport.freshScanManager, and
 * the helper waits on hasDeepResult so assertions see a finished scan.
 */
package sdcard.ui;

import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.ThreatManager;
import com.skiny.huey.okata.R;
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.mgr.ScanTestSupport;

import app.main.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeepScanScreenTest {

    @Test
    public void deepScanListsTheEicarFileWithItsPath() throws Exception {
        final ScanManager manager = ScanTestSupport.freshScanManager();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        // mkdirs makes sure the folder exists; FileOutputStream would throw otherwise.
        dir.mkdirs();
        File eicar = new File(dir, "eicar.com");
        FileOutputStream out = new FileOutputStream(eicar);
        // Written as US-ASCII bytes, so the file holds exactly the constant's characters.
        out.write(ScanTestSupport.EICAR.getBytes("US-ASCII"));
        out.close();
        // The absolute path is the key in the virus map and the text the row must contain.
        final String path = eicar.getAbsolutePath();

        SdCardScanActivity screen = Robolectric.buildActivity(SdCardScanActivity.class).setup().get();
        // runUntil polls the condition, so the checks below wait until the file has been found.
        TestSupport.runUntil(() -> manager.getVirusMap().containsKey(path));

        assertTrue(manager.hasDeepResult());
        LinearLayout list = (LinearLayout) screen.findViewById(R.id.ll_deep_threats);
        // One row only, because the planted file is the one threat on the fresh manager.
        assertEquals(1, list.getChildCount());
        String row = ((TextView) list.getChildAt(0)).getText().toString();
        assertTrue(row.contains("EICAR-Test-File") && row.contains(path));
    }

    @Test
    public void whiteListedPackagesAreSkippedAndIgnoredEntriesStayIgnored() throws Exception {
        ScanManager manager = ScanTestSupport.freshScanManager();
        ScanTestSupport.plantPackage(ScanTestSupport.TROJAN, "Trojan");
        ScanTestSupport.plantPackage(ScanTestSupport.ADWARE, "Adware");
        // White-listing ADWARE before the scan leaves TROJAN as the only entry, and the risk map
        // stays empty.
        ThreatManager.getInstance().setWhiteList(Collections.singletonList(ScanTestSupport.ADWARE));

        deepScan(manager);
        assertEquals(1, manager.getVirusMap().size());
        assertTrue(manager.getRiskMap().isEmpty());
        // Ignoring removes the entry from the virus map and adds one to today's ignoreVirusNum.
        manager.ignoreThreat(manager.getVirusMap().get(ScanTestSupport.TROJAN));
        assertTrue(manager.getVirusMap().isEmpty());
        assertEquals(1, manager.getTodayResult().ignoreVirusNum);

        // The rescan meets the same planted TROJAN, yet hasVirus stays false, so the ignore lasts
        // across scans.
        deepScan(manager);
        assertFalse(manager.hasVirus());
    }

    /**
     * Each call builds a new screen, which starts a deep scan, then waits for hasDeepResult; the
     * activity is not kept.
     */
    private static void deepScan(ScanManager manager) throws Exception {
        Robolectric.buildActivity(SdCardScanActivity.class).setup();
        TestSupport.runUntil(manager::hasDeepResult);
    }
}
