/*
 * Drives the Wi-Fi screen from its security check into its speed test. The first test starts a
 * ConfigServer for the app and sets a connection named HomeNet. It advances the main looper past
 * the check, waits in real time for a speed result, and then feeds showFinalSpeed a known
 * measurement; tearDown stops the server when one was started. The second test detaches and
 * reattaches the check fragment to recreate its view, and checks that the posted steps run on the
 * new rows. currentFragment reads the container, which is how the change from one fragment to the
 * other is seen.
 */
package wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milelia.SecurityCheckFragment;
import com.milelia.SpeedTestFragment;
import com.milelia.server.ConfigServer;
import com.valbelix.sty.entity.TestSpeedResult;
import com.skiny.huey.okata.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WifiScreenTest
{
    /**
     * Set only by the first test, so tearDown checks for null.
     */
    private ConfigServer server;

    @After
    public void tearDown()
    {
        if (server != null)
        {
            server.stop();
        }
    }

    @Test
    public void securityCheckThenSpeedTestShowsTheMeasuredSpeed() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        server = ConfigServer.startFor(app);
        // A shadow-built WifiInfo set as the connection gives the SSID that the speed test shows.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        ActivityController<WifiActivity> controller = Robolectric.buildActivity(WifiActivity.class).setup();
        WifiActivity activity = controller.get();
        assertTrue(currentFragment(activity) instanceof SecurityCheckFragment);

        // Five steps of at most 1199 ms each run the four checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // 5 × 1199 = 5,995 ms fits in the 7 seconds, so the container now holds the speed test.
        assertTrue(currentFragment(activity) instanceof SpeedTestFragment);
        assertEquals("HomeNet", ((TextView) activity.findViewById(R.id.tv_ssid)).getText().toString());

        TextView result = (TextView) activity.findViewById(R.id.tv_wifi_result);
        // The speed result does not arrive on the looper's clock, so the loop sleeps in real time
        // and idles to deliver UI updates, stopping after 20 seconds.
        long deadline = System.currentTimeMillis() + 20000;
        while (result.getText().length() == 0 && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String speed = ((TextView) activity.findViewById(R.id.tv_speed)).getText().toString();
        // A whole KB/s figure without a leading zero, or MB/s with one decimal; the speed text is
        // the failure message.
        assertTrue(speed, speed.matches("[1-9]\\d*KB/s|\\d+\\.\\dMB/s"));
        assertEquals(activity.getString(R.string.wifi_speed_result, speed), result.getText().toString());

        // 1,024,000 bytes in 1999 ms are 500 KB a second.
        TestSpeedResult measured = new TestSpeedResult();
        // Only the 1999 ms difference between the times matters.
        measured.curTime = measured.startTime + 1999;
        measured.downloadedSize = 1024000;
        ((SpeedTestFragment) currentFragment(activity)).showFinalSpeed(measured);
        shadowOf(Looper.getMainLooper()).idle();
        // 1,024,000 ÷ 1024 = 1000 KB over 1.999 s is 500.25, shown as whole KB/s.
        assertEquals("500KB/s", ((TextView) activity.findViewById(R.id.tv_speed)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void securityCheckStepsThroughTheRowsOfARecreatedView()
    {
        // With animations off no frames move the clock, so only the posted steps run.
        ValueAnimator.setDurationScale(0);
        WifiActivity activity = Robolectric.buildActivity(WifiActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment check = currentFragment(activity);
        // Detach and attach with commitNow recreate the fragment's view at once, so later steps
        // must find the new rows.
        activity.getSupportFragmentManager().beginTransaction().detach(check).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(check).commitNow();
        // This idle runs the next posted step against the recreated view.
        shadowOf(Looper.getMainLooper()).idle();
        // The step after the first one shows the second row's spinner (the first child is a blank row).
        View second = ((ViewGroup) check.getView().findViewById(R.id.rl_security)).getChildAt(2);
        assertEquals(View.VISIBLE, second.findViewById(R.id.pr_loading).getVisibility());
    }

    private static Fragment currentFragment(WifiActivity activity)
    {
        // Returns whichever fragment currently sits in the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.wifi_container);
    }
}
