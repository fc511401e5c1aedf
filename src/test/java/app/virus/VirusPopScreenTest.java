/*
 * Robolectric test of VirusPopActivity opened with a ScanEntry for a planted package under the
 * "AppInfo" extra. It checks the name shown, then that clicking btn_clip_cancel finishes the
 * screen and starts a package delete request, while clicking rl_cancel finishes it and starts
 * nothing.
 */
package app.virus;

import android.content.Intent;

import com.milelia.RiskLevel;
import com.milelia.ScanEntry;
import com.skiny.huey.okata.R;
import com.valbelix.sty.mgr.ScanTestSupport;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VirusPopScreenTest {

    /**
     * Each call plants the package again and builds a new activity, so the second half of the test
     * reads a started-activity queue with nothing left over from the first.
     */
    private VirusPopActivity open() {
        ScanTestSupport.plantPackage(ScanTestSupport.TROJAN, "Trojan");
        ScanEntry entry = new ScanEntry(ScanTestSupport.TROJAN, null, "Trojan", "Test.Trojan", RiskLevel.VIRUS.getCode());
        Intent intent = new Intent().putExtra("AppInfo", entry);
        return Robolectric.buildActivity(VirusPopActivity.class, intent).setup().get();
    }

    @Test
    public void cleanOpensTheUninstallPromptAndCancelOnlyCloses() {
        VirusPopActivity pop = open();
        assertEquals("Trojan", ((TextView) pop.findViewById(R.id.tv_virus_name)).getText().toString());
        pop.findViewById(R.id.btn_clip_cancel).performClick();
        assertTrue(pop.isFinishing());
        Intent uninstall = shadowOf(pop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + ScanTestSupport.TROJAN, uninstall.getDataString());

        pop = open();
        pop.findViewById(R.id.rl_cancel).performClick();
        assertTrue(pop.isFinishing());
        assertNull(shadowOf(pop).getNextStartedActivity());
    }
}
