/*
 * Robolectric tests of the battery figures that AppScanner and BatteryUtil compute. Their inputs
 * are a faked sticky ACTION_BATTERY_CHANGED intent plus the BatteryManager charge counter and
 * current-now properties.
 */
package com.milelia;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryFiguresTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The last two values are in micro units, so 2000000 is 2000 mAh and -500000 is a 500 mA
     * current.
     */
    private void battery(int level, int scale, int status, int chargeMicroAh, int currentMicroA) {
        Intent state = new Intent(Intent.ACTION_BATTERY_CHANGED);
        state.putExtra(BatteryManager.EXTRA_LEVEL, level);
        state.putExtra(BatteryManager.EXTRA_SCALE, scale);
        state.putExtra(BatteryManager.EXTRA_STATUS, status);
        app.sendStickyBroadcast(state);
        BatteryManager manager = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, chargeMicroAh);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, currentMicroA);
    }

    @Test
    public void measuredChargeAndDrainGiveTheTimes() {
        // 50% of a 4000 mAh battery (2 Ah left) drawing 500 mA lasts 4 h; saving is 15% of that.
        battery(100, 200, BatteryManager.BATTERY_STATUS_DISCHARGING, 2000000, -500000);
        // A level of 100 on a scale of 200 is reported as 50 percent, and as 0.5 when given as a
        // fraction.
        assertEquals(50, AppScanner.getBatteryInfo(app).getLevel());
        assertEquals(0.5f, BatteryUtil.getInstance(app).getLevel(), 0.001f);
        assertEquals(Arrays.asList(4, 0), AppScanner.getRemainingTime(app));
        assertEquals(Arrays.asList(0, 36), AppScanner.getSaveTime(app));
        // 2000 mAh at 300, 400 and 550 mA.
        assertEquals("6h 40m", AppScanner.getPhoneTimeOn(app));
        assertEquals("5h 0m", AppScanner.getWifiTimeOn(app));
        assertEquals("3h 38m", AppScanner.getVideoTimeOn(app));
    }

    @Test
    public void chargingOrUnknownReadingsFallBackToTypicalCapacityAndDrain() {
        // The charge current says nothing about drain: 80% of 3000 mAh at 250 mA is 576 minutes.
        battery(80, 100, BatteryManager.BATTERY_STATUS_CHARGING, 0, 1200000);
        // 576 minutes splits into 9 h 36 m, and 15 percent of 576 is 86.4 minutes, shown as 1 h 26
        // m.
        assertEquals(Arrays.asList(9, 36), AppScanner.getRemainingTime(app));
        assertEquals(Arrays.asList(1, 26), AppScanner.getSaveTime(app));
    }
}
