package com.google.android.gms.cl.manager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.google.android.gms.cl.CleanAgent;

import java.io.File;

/**
 * Stand-in for the clean engine's sensor manager: the CPU temperature in degrees Celsius from the
 * thermal zones under /sys/class/thermal, else the battery temperature, else 0.
 */
public class SensorManager {

    public static int getCpuTemp() {
        int best = -1;
        int any = -1;
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones != null) {
            for (File zone : zones) {
                if (!zone.getName().startsWith("thermal_zone")) continue;
                int temp = readTemp(new File(zone, "temp"));
                if (temp <= 0 || temp > 150) continue;
                String type = CPUManager.read(new File(zone, "type"));
                type = type == null ? "" : type.toLowerCase();
                if ((type.contains("cpu") || type.contains("soc") || type.contains("tsens") || type.contains("x86_pkg")) && temp > best) {
                    best = temp;
                }
                if (any < 0) any = temp;
            }
        }
        if (best > 0) return best;
        if (any > 0) return any;
        return batteryTemp();
    }

    private static int readTemp(File file) {
        String text = CPUManager.read(file);
        if (text == null) return -1;
        try {
            long value = Long.parseLong(text.trim());
            return (int) (value >= 1000 ? value / 1000 : value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int batteryTemp() {
        Context context = CleanAgent.getInstance().getContext();
        if (context == null) return 0;
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }
}
