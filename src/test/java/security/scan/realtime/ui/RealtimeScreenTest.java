/*
 * Checks real-time protection: an ACTION_PACKAGE_ADDED broadcast for a planted package leads to
 * the virus pop activity or to a popup view, depending on the package. setUp plants a trojan and
 * an adware package before each test. installed sends the broadcast and idles the main looper so
 * receivers run before any assertion. The first test flips the screen's switch on and off and
 * checks both states. The second turns protection on before ScanManager.init to cover the start-up
 * path, where adware yields a PopupView and no activity.
 */
package security.scan.realtime.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import com.milelia.AppSettings;
import com.milelia.PopupView;
import com.milelia.ScanEntry;
import com.skiny.huey.okata.R;
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.mgr.ScanTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.virus.VirusPopActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealtimeScreenTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ScanTestSupport.plantPackage(ScanTestSupport.TROJAN, "Trojan");
        ScanTestSupport.plantPackage(ScanTestSupport.ADWARE, "Adware");
    }

    private void installed(String packageName) {
        // The package: data URI is the form ACTION_PACKAGE_ADDED carries; idling delivers the
        // broadcast queued on the main looper.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchedOnProtectionOpensTheVirusPopForAnInstalledVirus() throws Exception {
        ScanTestSupport.freshScanManager();
        RealtimeScanActivity screen = Robolectric.buildActivity(RealtimeScanActivity.class).setup().get();
        // The click goes through the switch's listener, and that listener is what must set
        // AppSettings.
        screen.findViewById(R.id.sw_protection).performClick();
        assertTrue(AppSettings.getInstance().isRealTimeProtection());

        installed(ScanTestSupport.TROJAN);
        // The trojan's install starts VirusPopActivity with the entry as a serializable ScanEntry
        // under AppInfo.
        Intent pop = shadowOf(app).getNextStartedActivity();
        assertEquals(VirusPopActivity.class.getName(), pop.getComponent().getClassName());
        assertEquals(ScanTestSupport.TROJAN, ((ScanEntry) pop.getSerializableExtra("AppInfo")).getPackageName());

        screen.findViewById(R.id.sw_protection).performClick();
        assertFalse(AppSettings.getInstance().isRealTimeProtection());
        // With protection off, the same install starts nothing.
        installed(ScanTestSupport.TROJAN);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void protectionOnAtAppStartShowsThePopupForAnInstalledRisk() throws Exception {
        // Singletons are reset, then the flag is set before init, so ScanManager starts with
        // protection already on.
        ScanTestSupport.resetSingletons();
        AppSettings.getInstance().setRealTimeProtection(true);
        ScanManager.init(app);

        installed(ScanTestSupport.ADWARE);
        // The window manager shadow lists views added straight to the window, and the popup must
        // be the only one.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        assertTrue(windows.getViews().get(0) instanceof PopupView);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
