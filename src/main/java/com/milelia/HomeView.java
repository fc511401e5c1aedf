package com.milelia;

import android.app.Activity;

/**
 * What the home screen offers to its navigator and presenter.
 */
public interface HomeView {

    Activity getActivity();

    int getMode();

    boolean isInForeground();

    void onNavigated(boolean closeDrawer);

    void onUpdateStarted();

    void startScan(long delayTime);
}
