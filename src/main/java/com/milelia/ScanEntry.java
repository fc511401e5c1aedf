package com.milelia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.Serializable;

/**
 * One finding of a scan: an installed package or a file,
 * its risk level (RiskLevel code) and what the user did with it (ResultAction code).
 */
public class ScanEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final String packageName;
    private final String path;
    private final String label;
    private final String threatName;
    private final int riskLevel;
    private int action = ResultAction.NONE.getCode();

    public ScanEntry(String packageName, String path, String label, String threatName, int riskLevel) {
        this.key = packageName != null ? packageName : path;
        this.packageName = packageName;
        this.path = path;
        this.label = label;
        this.threatName = threatName;
        this.riskLevel = riskLevel;
    }

    public String getKey() {
        return key;
    }

    public String getNotifyKey() {
        return "threat_" + key;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getThreatName() {
        return threatName;
    }

    /**
     * The name the entry is shown under (a network's SSID for a Wi-Fi entry).
     */
    public String getSsid() {
        return label;
    }

    /**
     * The size in bytes of the entry's file, "0" when it has none.
     */
    public String getSizeValue() {
        return String.valueOf(path != null ? new File(path).length() : 0L);
    }

    /**
     * The package's icon, or the system's default app icon for files and removed packages.
     */
    public Drawable loadIcon(Context context) {
        PackageManager pm = context.getPackageManager();
        if (packageName != null) {
            try {
                return pm.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return pm.getDefaultActivityIcon();
    }
}
