package com.milelia;

/**
 * The battery checker's rule, its pop shown in the fake-notification style.
 */
public class FakeBatteryChecker extends BatteryChecker {

    public FakeBatteryChecker(CheckCallback callback) {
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
