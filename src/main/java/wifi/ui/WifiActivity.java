/*
 * Hosts a two-step flow in a single container. onCreate shows the security-check fragment. The
 * HostCallback onTaskFinished then swaps in the speed-test fragment when TASK_SECURITY_CHECK
 * arrives, and writes the formatted result into resultView when TASK_SPEED_TEST arrives. Any other
 * type value is ignored.
 */
package wifi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.milelia.BaseActivity;
import com.milelia.SecurityCheckFragment;
import com.milelia.SpeedTestFragment;
import com.skiny.huey.okata.R;

import app.ui.HostCallback;

/**
 * The Wi-Fi screen (sidebar Wi-Fi, Wi-Fi pop): runs the security check, then the speed test, and
 * keeps the final speed on the screen.
 */
public class WifiActivity extends BaseActivity implements HostCallback
{
    public static final int TASK_SECURITY_CHECK = 1;

    public static final int TASK_SPEED_TEST = 2;

    private TextView resultView;

    @Override
    protected boolean isHaveToolbar()
    {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        setTitle(R.string.wifi_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        resultView = (TextView) findViewById(R.id.tv_wifi_result);
        // This runs only on a fresh start. After recreation the fragment manager restores
        // whichever step was showing, and replacing it here would send the flow back to the
        // security check.
        if (savedInstanceState == null)
        {
            showFragment(new SecurityCheckFragment());
        }
    }

    private void showFragment(Fragment fragment)
    {
        // replace keeps a single fragment in the container. commitAllowingStateLoss lets the swap
        // go through even when the callback arrives after the activity saved its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.wifi_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onTaskFinished(int type, String result)
    {
        if (type == TASK_SECURITY_CHECK)
        {
            showFragment(new SpeedTestFragment());
        }
        else if (type == TASK_SPEED_TEST)
        {
            resultView.setText(getString(R.string.wifi_speed_result, result));
        }
    }
}
