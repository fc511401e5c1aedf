package com.milelia;

/**
 * Stand-in for the feature SDK's run-mode holder: keeps the mode the app sets.
 */
public class RunModeManager {

    private static final RunModeManager instance = new RunModeManager();
    private volatile int mode;

    public static RunModeManager getInstance() {
        return instance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
