package com.milelia;

/**
 * An action run for a push (the PushHandler of PushManager): execute runs perform and reports
 * the push type.
 */
public abstract class PushActionBase {

    public void execute() {
        perform();
        StatsTracker.getInstance().trackEvent("push_action", getPushType());
    }

    public abstract void perform();

    public abstract String getPushType();
}
