/*
 * Sets the process type to CLEAN and starts a JunkScanner scan, showing each scanned path in the
 * status line. When the scan finishes it builds one checkable row per junk group. A tap on the
 * clean button collects the ticked groups, cleans them on a worker thread, and posts the freed
 * byte count back to the main thread. onCleaned then saves the clean time and statistics, opens
 * ResultActivity and finishes. The scanning and cleaning flags block the button while a scan runs
 * and after a clean has begun.
 */
package junk.clean.scan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cl.data.JunkType;
import com.milelia.AppSettings;
import com.milelia.AssetCopier;
import com.milelia.BaseActivity;
import com.milelia.JunkScanner;
import com.skiny.huey.okata.R;
import com.valbelix.sty.Iface.CleanScanCallBack;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.JunkHeadInfo;
import com.valbelix.sty.mgr.ScanManager;

import java.util.ArrayList;
import java.util.List;

import result.ResultActivity;
import ui.widget.view.button.ActionButton;

/**
 * Scans for junk, shows its groups with their sizes, deletes the selected groups and opens the
 * result screen with the space cleaned.
 */
public class JunkScanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound to the main looper so the worker thread's result reaches onCleaned on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept parallel to checks: checks.get(i) is the box of heads.get(i), and showGroups clears and
     * refills both together.
     */
    private final List<JunkHeadInfo> heads = new ArrayList<>();
    private final List<CheckBox> checks = new ArrayList<>();
    private LinearLayout groupList;
    private TextView sizeText;
    private TextView statusText;
    private ActionButton cleanButton;
    /**
     * True from startScan until showGroups runs; onClick refuses to clean while it is set.
     */
    private boolean scanning;
    /**
     * Never cleared, since the activity finishes after a clean; it keeps a second tap from
     * starting another clean.
     */
    private boolean cleaning;

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_scan);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        sizeText = (TextView) findViewById(R.id.tv_junk_size);
        statusText = (TextView) findViewById(R.id.tv_junk_status);
        cleanButton = (ActionButton) findViewById(R.id.btn_junk_clean);
        cleanButton.setBtnTitle(getString(R.string.junk_clean));
        cleanButton.setOnClickListener(this);
        // Stays disabled until showGroups has built the rows.
        cleanButton.setEnabled(false);
        groupList = (LinearLayout) findViewById(R.id.ll_junk_groups);
        // Set before scanning so that the CLEAN statistics saved in onCleaned match this run.
        ScanManager.getInstance().setProcessType(AppEntity.ProcessType.CLEAN);
        startScan();
    }

    private void startScan() {
        scanning = true;
        statusText.setText(R.string.junk_scanning);
        JunkScanner.getInstance().scan(this, new CleanScanCallBack() {
            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanFileChange(String path) {
                // Callbacks may arrive after the user has left; isFinishing keeps them off a
                // closing screen.
                if (!isFinishing()) statusText.setText(path);
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onAllFinish() {
                if (!isFinishing()) showGroups();
            }
        });
    }

    private void showGroups() {
        scanning = false;
        heads.clear();
        checks.clear();
        groupList.removeAllViews();
        heads.addAll(JunkScanner.getInstance().getJunkHeadInfos());
        for (JunkHeadInfo head : heads) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_junk_group, groupList, false);
            ((TextView) row.findViewById(R.id.tv_group_name)).setText(head.name);
            ((TextView) row.findViewById(R.id.tv_group_size)).setText(AssetCopier.formatSizeText(head.getTotal()));
            CheckBox check = (CheckBox) row.findViewById(R.id.cb_group);
            // Empty groups start unticked: a total of 0 leaves the box clear, while 2048 bytes
            // ticks it.
            check.setChecked(head.getTotal() > 0);
            checks.add(check);
            groupList.addView(row);
        }
        // The header shows the scanner's own total, not the sum of the group totals.
        long junk = JunkScanner.getInstance().getJunkSize();
        sizeText.setText(AssetCopier.formatSizeText(junk));
        statusText.setText(junk > 0 ? R.string.junk_found : R.string.junk_none);
        cleanButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps during a scan or once a clean has started, so a double tap cannot run two
        // cleans.
        if (scanning || cleaning) {
            return;
        }
        cleaning = true;
        cleanButton.setEnabled(false);
        statusText.setText(R.string.junk_cleaning);
        final List<JunkType> types = new ArrayList<>();
        for (int i = 0; i < heads.size(); i++) {
            // Box i is mapped to JunkType.values()[i], so the scanner's groups must come in the
            // same order as JunkType's constants, and there must be no more groups than constants.
            if (checks.get(i).isChecked()) types.add(JunkType.values()[i]);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                long freed = 0;
                for (JunkType type : types) {
                    long bytes = JunkScanner.getInstance().clean(type);
                    // Memory junk is cleaned but not counted: 300 freed by other types plus 200 of
                    // MEMORYJUNK reports 300.
                    if (type != JunkType.MEMORYJUNK) freed += bytes;
                }
                final long cleaned = freed;
                // onCleaned changes the UI and starts an activity, so it is posted to the
                // main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCleaned(cleaned);
                    }
                });
            }
        }, "junk-clean").start();
    }

    private void onCleaned(long freed) {
        // Records the clean time in settings and in ScanManager, with the CLEAN statistics, before
        // leaving.
        AppSettings.getInstance().putLongValue(AppSettings.CleanKeys.LAST_TIME, System.currentTimeMillis());
        ScanManager.getInstance().saveJunkScanTime();
        ScanManager.getInstance().saveStatistics(AppEntity.ProcessType.CLEAN);
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, launchSource);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
        intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, freed);
        startActivity(intent);
        // Finishing keeps Back from returning to a screen whose junk has already been cleaned.
        finish();
    }
}
