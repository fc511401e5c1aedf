package com.milelia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.valbelix.sty.mgr.ScanManager;

import app.virus.VirusPopActivity;

/**
 * Real-time protection: while started, checks each newly installed package with ThreatManager.
 * A virus opens VirusPopActivity with its entry under "AppInfo"; a risk shows ScanManager's popup.
 */
public class ProtectionMonitor {
    private static ProtectionMonitor instance;

    private Context context;
    private BroadcastReceiver receiver;

    public static synchronized ProtectionMonitor getInstance() {
        if (instance == null) {
            instance = new ProtectionMonitor();
        }
        return instance;
    }

    public synchronized void start(Context context) {
        if (receiver != null) {
            return;
        }
        this.context = context.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPackageAdded(context, intent.getData());
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        this.context.registerReceiver(receiver, filter);
    }

    public synchronized void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void onPackageAdded(Context context, Uri data) {
        if (data == null) {
            return;
        }
        ScanEntry entry = ThreatManager.getInstance().check(data.getSchemeSpecificPart());
        if (entry == null) {
            return;
        }
        if (entry.getRiskLevel() == RiskLevel.VIRUS.getCode()) {
            Intent intent = new Intent(context, VirusPopActivity.class);
            intent.putExtra("AppInfo", entry);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ScanManager.getInstance().showThreatPopup(entry, PopupView.STATUS_INSTALLED);
        }
    }
}
