/*
 * Tests PrivacySettingsPage against ScanManager. With text on the clipboard, the third row's
 * checkbox starts checked and a full scan reports clipboard text. Clicking that row unchecks it,
 * clears isClipboardNeedScan, leaves isBrowsingNeedScan set, and makes the next scan skip the
 * clipboard. The unchecked state then survives reopening the page.
 */
package app.privacy;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.milelia.AppSettings;
import com.milelia.ScanCallback;
import com.milelia.ScanEntry;
import com.milelia.SecurityLevel;
import com.milelia.ScanStatus;
import com.skiny.huey.okata.R;
import com.valbelix.sty.mgr.ScanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest {

    private boolean fullScanReadsClipboard() {
        // init runs before every scan. The callback ignores all events, because only
        // hasClipboardText, read after startFullScan returns, is checked.
        ScanManager.init(RuntimeEnvironment.getApplication());
        ScanManager.getInstance().startFullScan(new ScanCallback() {
            public void onStart() { }
            public void onItemCount(int count) { }
            public void onJunkSize(long junkSize) { }
            public void onProgress(float progress) { }
            public void onStatus(ScanStatus status) { }
            public void onScanFile(String path) { }
            public void onResult(Map<String, ScanEntry> riskMap, Map<String, ScanEntry> virusMap, long scanTime) { }
            public void onStateChanged(SecurityLevel oldLevel, SecurityLevel newLevel) { }
        });
        return ScanManager.getInstance().hasClipboardText();
    }

    @Test
    public void aToggleShowsPersistsItsFlagAndTheFullScanHonoursIt() {
        Context app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setText("card 4242");
        PrivacySettingsPage page = Robolectric.buildActivity(PrivacySettingsPage.class).setup().get();
        LinearLayout rows = (LinearLayout) page.findViewById(R.id.layout_content);
        // Row 2 drives the clipboard flag. Row 0 is checked again after reopening, to show that
        // only the clicked row changed.
        assertEquals(3, rows.getChildCount());
        CheckBox clipboard = (CheckBox) rows.getChildAt(2).findViewById(R.id.cb_action);
        assertTrue(clipboard.isChecked());
        assertTrue(fullScanReadsClipboard());

        // The click lands on the row, not the checkbox, so the row's own handler must flip both
        // the box and the stored flag.
        rows.getChildAt(2).performClick();
        assertFalse(clipboard.isChecked());
        assertFalse(AppSettings.getInstance().isClipboardNeedScan());
        assertTrue(AppSettings.getInstance().isBrowsingNeedScan());
        assertFalse(fullScanReadsClipboard());

        // A fresh page instance has to read the flag back from AppSettings, which proves the
        // change was stored.
        PrivacySettingsPage reopened = Robolectric.buildActivity(PrivacySettingsPage.class).setup().get();
        LinearLayout reopenedRows = (LinearLayout) reopened.findViewById(R.id.layout_content);
        assertFalse(((CheckBox) reopenedRows.getChildAt(2).findViewById(R.id.cb_action)).isChecked());
        assertTrue(((CheckBox) reopenedRows.getChildAt(0).findViewById(R.id.cb_action)).isChecked());
    }
}
