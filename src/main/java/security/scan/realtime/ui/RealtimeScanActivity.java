/*
 * Shows whether real-time protection is on and lets the switch turn it on or off. The switch
 * starts from the AppSettings value, and the state text follows each change.
 */
package security.scan.realtime.ui;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.milelia.AppSettings;
import com.milelia.BaseActivity;
import com.skiny.huey.okata.R;
import com.valbelix.sty.mgr.ScanManager;

/**
 * Shows and switches real-time protection, which checks each newly installed app.
 */
public class RealtimeScanActivity extends BaseActivity {
    private TextView stateText;

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_scan);
        stateText = (TextView) findViewById(R.id.tv_protection_state);
        Switch protectionSwitch = (Switch) findViewById(R.id.sw_protection);
        boolean on = AppSettings.getInstance().isRealTimeProtection();
        // The checked state is set before the listener is attached, so restoring it does not call
        // enableProtection.
        protectionSwitch.setChecked(on);
        showState(on);
        protectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning protection on goes through ScanManager.enableProtection, while turning
                // it off only writes the setting in AppSettings.
                if (isChecked) {
                    ScanManager.getInstance().enableProtection();
                } else {
                    AppSettings.getInstance().setRealTimeProtection(false);
                }
                // The label follows the switch at once, whatever the calls above did.
                showState(isChecked);
            }
        });
    }

    private void showState(boolean on) {
        stateText.setText(on ? R.string.realtime_on : R.string.realtime_off);
    }
}
