/*
 * Lists every finding of the last scan as a row with resolve and ignore buttons and keeps the
 * stored outcome in step. refresh rebuilds the whole list from ScanManager's current state:
 * viruses, risks, junk, browser and search history, clipboard, the danger card, protection and
 * usage access. addRow creates each row, and bind attaches its actions. Every button runs its
 * action and then calls refresh, so the list and summary are rebuilt from the manager after each
 * action. saveOutcome is also called by the full scan screen before it opens this one.
 */
package ui.scan.result;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.BaseActivity;
import com.milelia.EventHub;
import com.milelia.ScanEntry;
import com.milelia.ThreatDetail;
import com.skiny.huey.okata.R;
import com.valbelix.sty.event.ScanResultEvent;
import com.valbelix.sty.mgr.ScanManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * What the last scan found, each finding with resolve and ignore through ScanManager. Leaving the
 * screen saves the statistics of what was not saved yet (once per scan) and the level the home reads,
 * and tells the home to read it again.
 */
public class ScanResultActivity extends BaseActivity {
    private LinearLayout list;
    private TextView summary;

    /**
     * Stores the current level and problem count for the home.
     */
    public static void saveOutcome(ScanManager manager) {
        // The recomputed security level is saved before the problem count.
        manager.saveSecurityLevel(manager.updateSecurityLevel());
        manager.saveProblemCount(problemCount(manager));
    }

    private static int problemCount(ScanManager manager) {
        // The sum of the risk map size, the total count and the total problem count, plus one when
        // there is junk; for example, 2 risks, 3 and 1 with junk give 7. The summary in refresh
        // uses the same sum.
        return manager.getRiskMap().size() + manager.getTotalCount() + manager.getTotalProblemCount()
                + (manager.hasJunk() ? 1 : 0);
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        list = (LinearLayout) findViewById(R.id.ll_result_list);
        summary = (TextView) findViewById(R.id.tv_result_summary);
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing is true only when the screen is closing, not when it is merely covered, so
        // the saves below run only on leaving.
        if (isFinishing()) {
            // Statistics are saved before resetStatistics, which would otherwise clear them
            // unsaved.
            ScanManager.getInstance().saveDailyStatistics();
            ScanManager.getInstance().resetStatistics();
            saveOutcome(ScanManager.getInstance());
            // Posted after the saves, so a reader of the stored level and count sees the new
            // values.
            EventHub.getInstance().post(new ScanResultEvent.HandleDatas());
        }
    }

    private void refresh() {
        final ScanManager manager = ScanManager.getInstance();
        list.removeAllViews();
        // A copy, so the resolve-all action iterates a fixed list even if resolving changes the
        // virus map.
        final Collection<ScanEntry> viruses = new ArrayList<>(manager.getVirusMap().values());
        // The combined row appears only for two or more viruses; a single virus has just its own
        // row.
        if (viruses.size() > 1) {
            addRow(getString(R.string.result_all_viruses, viruses.size()), null, R.string.btn_resolve, () -> {
                for (ScanEntry entry : viruses) {
                    uninstall(entry);
                }
                // The uninstall screens for each virus package are started first, and
                // resolveAllVirusThreats runs right after without waiting for the user to finish
                // them.
                manager.resolveAllVirusThreats();
            }, manager::ignoreAllVirusThreats);
        }
        addEntries(viruses, R.string.result_virus);
        addEntries(manager.getRiskMap().values(), R.string.result_risk);
        if (manager.hasJunk()) {
            addRow(getString(R.string.result_junk, Formatter.formatFileSize(this, manager.getJunkSize())), null,
                    R.string.btn_clean, manager::cleanJunk, manager::ignoreJunk);
        }
        if (manager.hasBrowserHistory()) {
            addRow(getString(R.string.result_browser, manager.getBrowserHistory().size()), null, R.string.btn_clean,
                    manager::cleanBrowserHistory, manager::ignoreBrowserHistory);
        }
        if (manager.hasSearchHistory()) {
            addRow(getString(R.string.result_search, manager.getSearchHistory().size()), null, R.string.btn_clean,
                    manager::cleanSearchHistory, manager::ignoreSearchHistory);
        }
        if (manager.hasClipboardText()) {
            addRow(getString(R.string.result_clipboard), null, R.string.btn_clean, manager::clearClipboard,
                    manager::ignoreClipboard);
        }
        if (manager.isDangerCardShown()) {
            // With no resolve action and text 0, bind hides the resolve button, so only ignore is
            // offered.
            addRow(getString(R.string.result_danger), null, 0, null, manager::ignoreFondRiskWarning);
        }
        if (manager.getProtectionOffCount() > 0) {
            // There is no ignore action, so only the enable button shows.
            addRow(getString(R.string.result_protection), null, R.string.btn_enable, manager::enableProtection, null);
        }
        if (manager.needsUsageAccess()) {
            addRow(getString(R.string.result_usage), null, R.string.btn_grant, () -> {
                // open swallows a missing settings screen, and the guide is still marked handled
                // with true.
                open(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                manager.handleSpecialScan(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, true);
            }, () -> manager.handleSpecialScan(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false));
        }
        int count = problemCount(manager);
        // Zero shows the no-problem text; any other count fills the summary format.
        summary.setText(count == 0 ? getString(R.string.result_none) : getString(R.string.result_summary, count));
    }

    private void addEntries(Collection<ScanEntry> entries, int titleFormat) {
        final ScanManager manager = ScanManager.getInstance();
        // Iterates a copy, so the rows are built from a fixed snapshot of the manager's map.
        for (final ScanEntry entry : new ArrayList<>(entries)) {
            ThreatDetail detail = manager.getThreatDetail(entry.getKey());
            // The name from ThreatDetail is preferred; the entry's own threat name is used when
            // there is no detail for its key.
            String name = detail != null ? detail.getThreatName() : entry.getThreatName();
            // The detail line puts the threat name above the entry's key.
            addRow(getString(titleFormat, entry.getLabel()), name + "\n" + entry.getKey(), R.string.btn_resolve, () -> {
                uninstall(entry);
                manager.resolveThreat(entry);
            }, () -> manager.ignoreThreat(entry));
        }
    }

    /**
     * A row with its title, an optional detail line and the two actions; a null action hides its
     * button. Each action refreshes the list.
     */
    private void addRow(String title, String detail, int resolveText, final Runnable resolve, final Runnable ignore) {
        // The list is passed as parent for layout parameters, but the row is attached only by
        // addView below.
        View row = LayoutInflater.from(this).inflate(R.layout.item_scan_result, list, false);
        ((TextView) row.findViewById(R.id.tv_item_title)).setText(title);
        TextView detailView = (TextView) row.findViewById(R.id.tv_item_detail);
        detailView.setText(detail);
        // A null detail collapses the line with GONE, so it takes no space.
        detailView.setVisibility(detail == null ? View.GONE : View.VISIBLE);
        bind((Button) row.findViewById(R.id.btn_item_resolve), resolveText, resolve);
        bind((Button) row.findViewById(R.id.btn_item_ignore), R.string.btn_ignore, ignore);
        list.addView(row);
    }

    private void bind(Button button, int text, final Runnable action) {
        // A null action hides the button and leaves its text unset, which is why callers may pass
        // 0 as the text.
        if (action == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(v -> {
            action.run();
            // The list is rebuilt after every action, which replaces this row and button along
            // with all the others.
            refresh();
        });
    }

    private void uninstall(ScanEntry entry) {
        // Entries without a package name open no uninstall screen; the manager call that follows
        // still runs.
        if (entry.getPackageName() != null) {
            open(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + entry.getPackageName())));
        }
    }

    private void open(Intent intent) {
        try {
            // ActivityNotFoundException is ignored, so on a device without the target screen this
            // step is just skipped.
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
