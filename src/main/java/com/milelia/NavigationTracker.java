package com.milelia;

/** Marks an in-app navigation while it starts the next screen. */
public class NavigationTracker {
    private static final NavigationTracker INSTANCE = new NavigationTracker();
    private volatile boolean inTransition;

    public static NavigationTracker getInstance() {
        return INSTANCE;
    }

    public void beginTransition() {
        inTransition = true;
    }

    public void endTransition() {
        inTransition = false;
    }
}
