/*
 * Forwards the home's lifecycle steps to the navigator: on creation the update dialog and
 * notification are shown, and the app-lock tip once a day has passed since the tip time in
 * AppSettings; the first intent and each new one start a scan when they carry the rescan type.
 */
package com.milelia;

import android.content.Intent;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.UIBean;

/**
 * The home's presenter: shows the home dialogs through the navigator, starts a scan when the home
 * is opened with the rescan request, and hands sidebar taps to the navigator.
 */
public class HomePresenterImpl implements HomePresenter {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    static final long TIP_INTERVAL = 24 * 60 * 60 * 1000L;

    private final HomeNavigator navigator;

    public HomePresenterImpl(HomeNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void init(Intent intent) {
        handleRescan(intent);
    }

    @Override
    public void onCreated() {
        navigator.showUpdateDialog();
        navigator.showNotification();
        if (System.currentTimeMillis() - AppSettings.getInstance().getAppLockTipTime() >= TIP_INTERVAL) {
            navigator.showTipIfNeeded();
        }
    }

    @Override
    public void onStart() {
        navigator.onVisible();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Destroy and exit both dismiss the tip, so it is not left showing over a closing screen.
        navigator.dismissTipDialog();
    }

    @Override
    public void onExit() {
        navigator.dismissTipDialog();
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleRescan(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void navigateTo(UIBean.NavigateItemType type) {
        navigator.navigateTo(type);
    }

    private void handleRescan(Intent intent) {
        // Calling equals on the constant also handles a missing extra; any other intent starts
        // nothing.
        if (intent != null && Constant.IntentAction.INTNT_TYPE_RESCAN.equals(intent.getStringExtra(Constant.IntentAction.INTNT_TYPE))) {
            navigator.startScan(0);
        }
    }
}
