package com.milelia;

/**
 * The battery checker's rule, its pop shown in the fake-notification style.
 */
public class BatteryChecker2 extends BatteryChecker {

    public BatteryChecker2(CheckCallback callback) {
        super(callback);
    }

    @Override
    public String getType() {
        return PopType.BATTERY_2;
    }

    @Override
    protected boolean isFakeStyle() {
        return true;
    }
}
