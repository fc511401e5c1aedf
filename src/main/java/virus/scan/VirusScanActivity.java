/*
 * Starts a full scan on opening and mirrors its callbacks in the progress, level, status, file and
 * found views, treating the junk size report as the end of the scan. finishScan then stores the
 * security level and problem count, the scan times and the first-scan flag, posts the refresh
 * event, opens the results screen and closes this one. The finished flag makes that sequence run
 * at most once, and lets onDestroy tell a scan left running from a completed one.
 */
package virus.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milelia.AppSettings;
import com.milelia.BaseActivity;
import com.milelia.EventHub;
import com.milelia.PrefHelper;
import com.milelia.ScanCallback;
import com.milelia.ScanEntry;
import com.milelia.SecurityLevel;
import com.milelia.ScanStatus;
import com.skiny.huey.okata.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.event.ScanResultEvent;
import com.valbelix.sty.mgr.ScanManager;

import java.util.Map;

import ui.scan.result.ScanResultActivity;

/**
 * The full scan: runs ScanManager.startFullScan, shows its progress, then stores the outcome the
 * home reads and opens the results.
 */
public class VirusScanActivity extends BaseActivity {
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView levelText;
    private TextView statusText;
    private TextView fileText;
    private TextView foundText;
    /**
     * Set by finishScan or by onDestroy; once it is true, finishScan does nothing.
     */
    private boolean finished;

    public static void start(Context context) {
        Intent intent = new Intent(context, VirusScanActivity.class);
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virus_scan);
        progressBar = (ProgressBar) findViewById(R.id.pb_scan);
        progressText = (TextView) findViewById(R.id.tv_scan_progress);
        levelText = (TextView) findViewById(R.id.tv_scan_level);
        statusText = (TextView) findViewById(R.id.tv_scan_status);
        fileText = (TextView) findViewById(R.id.tv_scan_file);
        foundText = (TextView) findViewById(R.id.tv_scan_found);
        ScanManager.getInstance().startFullScan(callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Handles leaving before the scan finished. The flag is set first so a late onJunkSize
        // cannot open the results, then the scanner is reset and startScan(true) is called.
        if (!finished) {
            finished = true;
            ScanManager.getInstance().resetThreatScanner();
            ScanManager.getInstance().startScan(true);
        }
    }

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onStart() {
            // The scan_levels array is indexed by SecurityLevel ordinal, so its entries must
            // follow the enum's order and count.
            levelText.setText(getResources().getStringArray(R.array.scan_levels)[ScanManager.getInstance().getSecurityLevel().ordinal()]);
        }

        @Override
        public void onItemCount(int count) {
            foundText.setText(getString(R.string.scan_items, count));
        }

        @Override
        public void onJunkSize(long junkSize) {
            // The junk size report is taken as the scan's completion; its value is not used here.
            finishScan();
        }

        @Override
        public void onProgress(float progress) {
            progressBar.setProgress((int) progress);
            // Progress is truncated, so 99.6 shows as 99%.
            progressText.setText((int) progress + "%");
        }

        @Override
        public void onStatus(ScanStatus status) {
            // Any status other than START shows the finish text.
            statusText.setText(status == ScanStatus.START ? R.string.scan_status_start : R.string.scan_status_finish);
        }

        @Override
        public void onScanFile(String path) {
            fileText.setText(path);
        }

        @Override
        public void onResult(Map<String, ScanEntry> riskMap, Map<String, ScanEntry> virusMap, long scanTime) {
            foundText.setText(getString(R.string.scan_found, riskMap.size() + virusMap.size()));
        }

        @Override
        public void onStateChanged(SecurityLevel oldLevel, SecurityLevel newLevel) {
            levelText.setText(getResources().getStringArray(R.array.scan_levels)[newLevel.ordinal()]);
        }
    };

    private void finishScan() {
        if (finished) {
            return;
        }
        finished = true;
        ScanManager manager = ScanManager.getInstance();
        ScanResultActivity.saveOutcome(manager);
        AppSettings.getInstance().putLongValue(AppSettings.ScanKeys.LAST_SCAN_TIME, System.currentTimeMillis());
        // isFirstScan is read before setFirstScan(false) below; reversing the two would never
        // record the first scan time.
        if (AppSettings.getInstance().isFirstScan()) {
            PrefHelper.putLong(this, Constant.Pref.FIRST_SCAN_TIME, System.currentTimeMillis());
        }
        AppSettings.getInstance().setFirstScan(false);
        manager.saveVirusScanTime();
        EventHub.getInstance().post(new ScanResultEvent.HandleDatas());
        // The results open before finish, and finish leads to onDestroy with finished already
        // true, so the scanner is not reset.
        startActivity(new Intent(this, ScanResultActivity.class));
        finish();
    }
}
