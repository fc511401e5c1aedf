/*
 * Builds the boost list in onCreate from MemoryUsage.getRunningApps. Each ProcessInfo is wrapped
 * with its icon and its memory is added to the header total, then the same list goes to
 * ProcessListAdapter. onClick reads each wrapper's selected flag from that shared list and stops
 * the selected packages. It adds up their memory, records the boost time and statistics, and
 * passes the figures to ResultActivity before finishing.
 */
package boost.phone.scan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.cl.data.process.ProcessInfo;
import com.google.android.gms.cl.manager.AppManager;
import com.milelia.AppSettings;
import com.milelia.AssetCopier;
import com.milelia.BaseActivity;
import com.milelia.MemoryUsage;
import com.milelia.ProcessListAdapter;
import com.skiny.huey.okata.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;

import java.util.ArrayList;
import java.util.List;

import result.ResultActivity;
import ui.widget.view.button.ActionButton;

/**
 * Lists the running apps that are neither system apps nor this one, with their memory; boosting
 * stops the selected ones and opens the result screen.
 */
public class PhoneBoostActivity extends BaseActivity implements View.OnClickListener {
    private final List<AppEntity.ProcessInfoWrapper> apps = new ArrayList<>();
    private TextView memoryText;

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        memoryText = (TextView) findViewById(R.id.tv_boost_memory);
        ActionButton boostButton = (ActionButton) findViewById(R.id.btn_boost);
        boostButton.setBtnTitle(getString(R.string.boost_now));
        boostButton.setOnClickListener(this);
        // Marks the scan manager as being in a phone-boost flow; onClick later saves statistics
        // for the same type.
        ScanManager.getInstance().setProcessType(AppEntity.ProcessType.PHONE_BOOST);

        PackageManager pm = getPackageManager();
        long total = 0;
        for (ProcessInfo info : MemoryUsage.getRunningApps(this)) {
            AppEntity.ProcessInfoWrapper wrapper = new AppEntity.ProcessInfoWrapper();
            wrapper.processInfo = info;
            // An app removed between the scan and this lookup throws NameNotFoundException. Its
            // wrapper is still added, without an icon, and its memory still counts toward the
            // total.
            try {
                wrapper.appIcon = pm.getApplicationIcon(info.getProcess_PackgeName());
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            apps.add(wrapper);
            // The total is in whatever unit getMemory returns and is formatted by
            // AssetCopier.formatSizeText; three apps of 100, 200 and 300 give a total of 600 and a
            // count of 3.
            total += info.getMemory();
        }
        memoryText.setText(getString(R.string.boost_apps_found, apps.size(),
                AssetCopier.formatSizeText(total)));
        RecyclerView recycler = (RecyclerView) findViewById(R.id.rv_boost_apps);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        ProcessListAdapter adapter = new ProcessListAdapter(this);
        recycler.setAdapter(adapter);
        // setData receives the activity's own list, so the wrappers shown are the very objects
        // onClick iterates.
        adapter.setData(apps);
    }

    @Override
    public void onClick(View v) {
        // freed counts only selected wrappers: with apps of 100 and 300 and only the second
        // selected, freed is 300, taken from the recorded figures rather than measured after
        // killApp.
        long freed = 0;
        for (AppEntity.ProcessInfoWrapper wrapper : apps) {
            if (wrapper.selected) {
                AppManager.killApp(this, wrapper.processInfo.getProcess_PackgeName());
                freed += wrapper.processInfo.getMemory();
            }
        }
        // The boost time is stored even when nothing was selected; then freed stays 0 and no app
        // is stopped.
        AppSettings.getInstance().putLongValue(AppSettings.BoostKeys.LAST_TIME, System.currentTimeMillis());
        ScanManager.getInstance().saveStatistics(AppEntity.ProcessType.PHONE_BOOST);
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, launchSource);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
        intent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, freed);
        // The used-memory percent is read after the kills, so it reflects whatever the system
        // reports once the selected apps were stopped.
        intent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, MemoryUsage.getUsedPercent(this));
        startActivity(intent);
        // Finishing removes the boost list so going back from the result does not return to it.
        finish();
    }
}
