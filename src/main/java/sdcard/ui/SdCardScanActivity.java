/*
 * Runs a deep threat scan on opening and lists each threat with its path. ScanManager reports
 * through the listener field: found files are appended live, progress moves the bar, and the final
 * result clears the list and rebuilds it from the virus and risk lists. The done flag records that
 * the scan ended, by result or by failing to start, so onDestroy resets the scanner only for a
 * scan left running.
 */
package sdcard.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milelia.BaseActivity;
import com.milelia.ScanEntry;
import com.milelia.ScanResultListener;
import com.skiny.huey.okata.R;
import com.valbelix.sty.mgr.ScanManager;

import java.io.IOException;
import java.util.List;

/**
 * The deep scan: runs ScanManager.startDeepScan over the installed apps and the files on storage
 * and lists the threats found with their paths.
 */
public class SdCardScanActivity extends BaseActivity {
    private ProgressBar progressBar;
    private TextView summary;
    private LinearLayout threats;
    /**
     * True once the scan has delivered its result or has failed to start.
     */
    private boolean done;

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdcard_scan);
        progressBar = (ProgressBar) findViewById(R.id.pb_deep);
        summary = (TextView) findViewById(R.id.tv_deep_summary);
        threats = (LinearLayout) findViewById(R.id.ll_deep_threats);
        try {
            ScanManager.getInstance().startDeepScan(listener);
        } catch (IOException e) {
            done = true;
            summary.setText(R.string.deep_scan_failed);
        } catch (InterruptedException e) {
            done = true;
            summary.setText(R.string.deep_scan_failed);
            // Restores the interrupt flag cleared when InterruptedException was thrown, so code
            // further up the thread can still see it.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!done) {
            ScanManager.getInstance().resetThreatScanner();
        }
    }

    /**
     * Field initializers run before onCreate, so the listener exists when startDeepScan receives
     * it, even though it is declared below.
     */
    private final ScanResultListener listener = new ScanResultListener() {
        @Override
        public void onStart(long checkTime) {
            summary.setText(R.string.deep_scan_running);
        }

        @Override
        public void onFileFound(String threat, String filePath, String checkResult) {
            addThreat(threat, filePath);
        }

        @Override
        public void onProgress(float progress, long checkTime) {
            // Progress is truncated to a whole percent, so 42.7 shows as 42.
            progressBar.setProgress((int) progress);
        }

        @Override
        public void onResult(List<ScanEntry> riskList, List<ScanEntry> virusList, long scanTime, boolean deepResult) {
            done = true;
            progressBar.setProgress(100);
            // Clears the rows added live by onFileFound, so the list shows only the final result:
            // viruses first, then risks.
            threats.removeAllViews();
            for (ScanEntry entry : virusList) {
                addThreat(entry.getThreatName(), entry.getKey());
            }
            for (ScanEntry entry : riskList) {
                addThreat(entry.getThreatName(), entry.getKey());
            }
            summary.setText(getString(R.string.scan_found, riskList.size() + virusList.size()));
        }
    };

    private void addThreat(String threat, String path) {
        TextView view = new TextView(this);
        view.setText(getString(R.string.deep_threat, threat, path));
        // Padding is given in pixels.
        view.setPadding(0, 8, 0, 8);
        threats.addView(view);
    }
}
