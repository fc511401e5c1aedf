/*
 * Implements HomeView as a wrapper around a host HomeView: the activity, foreground state, mode
 * and scan start are all forwarded to it. Around that it adds home-screen behaviour: onVisible
 * runs the full-screen ad and guide-dialog logic, showUpdateDialog gates the update dialog on
 * UpdateChecker, and navigateTo maps each sidebar item to an activity or action and then reports
 * host.onNavigated(true). Several items choose between a scan screen and ResultActivity from the
 * time since a LAST_TIME value in AppSettings.
 */
package com.milelia;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.constant.PrefConstants;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.UIBean;
import com.google.android.gms.cl.manager.SensorManager;
import com.skiny.huey.okata.R;

import app.main.MainApplication;

import app.battery.BatterySelectActivity;

import junk.clean.scan.ui.JunkScanActivity;

import app.tallarix.CpuCoolActivity;

import feedback.mail.compose.ui.FeedbackActivity;

import java.util.List;

import locker.LockerActivity;

import monitor.ui.MonitorActivity;

import msglocker.ui.MessageLockerActivity;

import boost.phone.scan.PhoneBoostActivity;

import privacy.browser.ui.BrowserLockActivity;

import result.ResultActivity;

import sdcard.ui.SdCardScanActivity;

import security.scan.realtime.ui.RealtimeScanActivity;

import settings.ui.SettingsActivity;

import wifi.ui.WifiActivity;

public class HomeNavigator implements HomeView {
    /**
     * Every HomeView query is forwarded here without a null check, so it must be non-null.
     */
    HomeView host;

    /**
     * Created on first use in showUpdateDialog and reused afterwards. showStartupAd skips the ad
     * while it is showing.
     */
    UpdateDialog updateDialog = null;

    /**
     * 引导弹窗tipDialog
     */
    private GuideDialog tipDialog = null;


    public HomeNavigator(HomeView host){
        this.host = host;
    }





    /**
     * Does nothing on a first launch, marked by the IS_FIRST_LAUNCH extra. Otherwise it closes a
     * showing guide dialog before deciding on the ad.
     */
    private void showStartupAd() {

        boolean isFirstLaunch = false;

        // getIntent may be null; the extra then defaults to false, as if not a first launch.
        if (host.getActivity().getIntent() != null) {
            isFirstLaunch = host.getActivity().getIntent().getBooleanExtra(Constant.Pref.IS_FIRST_LAUNCH, false);
        }

        if (!isFirstLaunch) {
            // The reference is cleared only when the dialog was showing; a hidden dialog keeps its
            // reference.
            if (tipDialog != null) {
                if (tipDialog.isShowing()) {
                    tipDialog.dismiss();
                    tipDialog = null;
                }
            }

            //全屏广告逻辑
            //全屏广告显示限制：当应用处于前台+更新窗口消失+引导框消失的情况下才显示
            if (!(updateDialog != null && updateDialog.isShowing()) && isInForeground()) {
                // A consumed page slot loads the ad at once. Failing that, the ad loads when
                // MainApplication is not in the background. If AppStateManager reports background,
                // the guide is shown and the time recorded first. If neither holds, nothing loads.
                if (AdManager.getInstance().consumePageAdSlot(Constant.AD_SLOT_NAME.SLOT_SCREEN_AD_ONE)) {
                    AdManager.getInstance().loadAd(Constant.AD_SLOT_NAME.SLOT_SCREEN_AD_ONE, R.layout.start_full_ad_content_layout, null);
                } else {
                    if (!MainApplication.getInstance().isInBackground()) {
                        AdManager.getInstance().loadAd(Constant.AD_SLOT_NAME.SLOT_SCREEN_AD_ONE, R.layout.start_full_ad_content_layout, null);
                    } else if (AppStateManager.getInstance().isInBackground()) {
                        StatsReporter.reportGuideShown();
                        showTipDialog();

                        // Stores the current time under SCREEN_AD_SHOW_TIME before the ad is
                        // requested.
                        PrefHelper.putLong(MainApplication.getAppContext(),
                                Constant.Pref.SCREEN_AD_SHOW_TIME,
                                System.currentTimeMillis());

                        AdManager.getInstance().loadAd(Constant.AD_SLOT_NAME.SLOT_SCREEN_AD_ONE, R.layout.start_full_ad_content_layout, null);
                    }
                }
            }
        }
    }





    /**
     * 显示引导弹窗
     */
    private void showTipDialog() {
        // Replaces the field, so dismissTipDialog and showStartupAd later act only on this newest
        // dialog.
        tipDialog = new GuideDialog(host.getActivity());
        tipDialog.show();
    }

    /**
     * Runs the ad check again on each call, with no guard against repeats.
     */
    public void onVisible() {
        //全屏广告逻辑
        showStartupAd();
    }


    @Override
    public boolean isInForeground() {
        return host.isInForeground();
    }

    /**
     * Empty here; navigateTo's Update case calls the host's onUpdateStarted, not this one.
     */
    @Override
    public void onUpdateStarted() {

    }


    /**
     * 版本更新对话框显示
     */
    public void showUpdateDialog() {
        // All three UpdateChecker checks must pass. A showing dialog is dismissed and shown again
        // rather than stacked.
        if (UpdateChecker.getInstance(getActivity()).hasUpdate()) {
            if (UpdateChecker.getInstance(getActivity()).isDialogEnabled()) {
                if (UpdateChecker.getInstance(getActivity()).isDialogDue()) {
                    if (updateDialog == null) {
                        updateDialog = new UpdateDialog(getActivity());
                    }
                    if (updateDialog.isShowing()) {
                        updateDialog.dismiss();
                    }
                    updateDialog.show();
                }
            }
        }
    }

    /**
     * Forwards to the host; the SCAN item passes 0.
     */
    @Override
    public void startScan(long time) {

        host.startScan(time);
    }

    public void navigateTo(UIBean.NavigateItemType type) {

        switch (type) {
            case RealtimeScan:
                Intent intentRealTime = new Intent(host.getActivity(), RealtimeScanActivity.class);
                host.getActivity().startActivity(intentRealTime);
                break;
            case SCAN:
                startScan(0);
                break;
            case MSG_LOCKER:
                Intent intent2MsgLocker = new Intent(host.getActivity(), MessageLockerActivity.class);
                host.getActivity().startActivity(intent2MsgLocker);
                break;
            case APPLOCKER:
                StatsReporter.reportSidebarClick("0");
                // The clicked flag is saved before the locker opens.
                AppSettings.getInstance().setAppLockClicked(true);
                Intent intent2AppLocker = new Intent(host.getActivity(), LockerActivity.class);
                intent2AppLocker.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                host.getActivity().startActivity(intent2AppLocker);
                break;
            case Booster:
                StatsReporter.reportSidebarClick("1");
                // overridePendingTransition(0, 0) turns off the transition animation whenever the
                // result screen is shown from the sidebar.
                if (CleanStatus.getInstance().needsClean()) {
                    Intent junkScanIntent = new Intent(host.getActivity(), JunkScanActivity.class);
                    junkScanIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    host.getActivity().startActivity(junkScanIntent);
                } else {
                    Intent intent = new Intent(host.getActivity(), ResultActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
                    intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
                    host.getActivity().startActivity(intent);
                    host.getActivity().overridePendingTransition(0, 0);
                }
                break;
            case PhoneBooster:
                StatsReporter.reportSidebarClick("2");
                // 5 * 60 * 1000 = 300000 ms. Unlike the other timed items, this case writes
                // LAST_TIME when it opens the scan. A tap at t opens PhoneBoostActivity, and a
                // second tap at t + 120000 gets 120000 ≤ 300000 and opens ResultActivity.
                // BoostPopupShow reads the same key.
                long timeDifference1 = System.currentTimeMillis() - AppSettings.getInstance().getLongValue(AppSettings.BoostKeys.LAST_TIME, 0L);
                if(timeDifference1 > 5 * 60 *1000){
                    Intent intent2PhoneBooster = new Intent(host.getActivity(), PhoneBoostActivity.class);
                    intent2PhoneBooster.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    host.getActivity().startActivity(intent2PhoneBooster);
                    AppSettings.getInstance().putLongValue(AppSettings.BoostKeys.LAST_TIME, System.currentTimeMillis());
                }else{

                    Intent intent = new Intent(host.getActivity(), ResultActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
                    intent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
                    intent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
                    host.getActivity().startActivity(intent);
                    host.getActivity().overridePendingTransition(0, 0);
                }
                break;
            case Setting:
                StatsReporter.reportSidebarClick("10");
                Intent intentSetting = new Intent(host.getActivity(), SettingsActivity.class);
                host.getActivity().startActivity(intentSetting);
                break;

            case CPUCOOL:
                StatsReporter.reportSidebarClick("11");
                // TallaRixKeys.LAST_TIME is read but not written in this case.
                long timeDifference = System.currentTimeMillis() - AppSettings.getInstance().getLongValue(AppSettings.TallaRixKeys.LAST_TIME, 0L);
                // 5 * 60 * 1000 = 300000 ms, also five minutes. Inside that window the result
                // screen gets the current CPU temperature and a drop of 0.
                if (timeDifference > 5 * 60 * 1000) {
                    Intent intentCooler = new Intent(host.getActivity(), CpuCoolActivity.class);
                    intentCooler.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    host.getActivity().startActivity(intentCooler);
                } else {
                    Intent intent = new Intent(host.getActivity(), ResultActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
                    intent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, SensorManager.getCpuTemp());
                    intent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, 0);
                    intent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY);
                    host.getActivity().startActivity(intent);
                    host.getActivity().overridePendingTransition(0, 0);
                }

                break;


            case Batter:
                StatsReporter.reportSidebarClick("3");
                Intent batterIntent;


                long timeRes = System.currentTimeMillis() - AppSettings.getInstance()
                        .getLongValue(AppSettings.BatteryKeys.LAST_TIME, 0L);

                // 180 * 1000 = 180000 ms, the same window and key as BatteryPopupShow.onOkClick,
                // so the sidebar and the popup choose alike.
                if(timeRes > 180*1000) {
                    batterIntent = new Intent(getActivity(), BatterySelectActivity.class);
                    batterIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    getActivity().startActivity(batterIntent);
                } else{
                    Intent intent = new Intent(host.getActivity(), ResultActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    // Hours come from index 0 and minutes from index 1, so fewer than two entries
                    // throws IndexOutOfBoundsException.
                    List<Integer> time = AppScanner.getSaveTime(host.getActivity());
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
                    intent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
                    intent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, time.get(0));
                    intent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, time.get(1));
                    intent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, AppScanner.getPhoneTimeOn(host.getActivity()));
                    intent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, AppScanner.getWifiTimeOn(host.getActivity()));
                    intent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, AppScanner.getVideoTimeOn(host.getActivity()));
                    host.getActivity().startActivity(intent);
                    host.getActivity().overridePendingTransition(0, 0);
                }
                break;

            case NOTIFICATION_CLEANER:
                // With permission, the cleaner opens on the application context and is given
                // ResultActivity's class name. Without it, only the permission request is made.
                if (PopGate.hasPermission(host.getActivity())) {
                    PopGate.openCleaner(MainApplication.getAppContext(), Constant.ProcessKey.ProcessTypeFromSource.fromsidebar,
                            ResultActivity.class.getName());
                } else {
                    PopGate.requestPermission(host.getActivity());
                }
                break;

            case Share:
                StatsReporter.reportSidebarClick("9");
                // The share text is looked up under SHARE_KEY; the literal strings are passed
                // through unchanged.
                AssetCopier.share(host.getActivity(),
                        AppStateManager.getInstance().getResourceUpdater().getValue(TextConstants.SHARE_KEY),
                        "", "title", "subject",
                        host.getActivity().getString(R.string.share_title));
                break;


            case SdScan:
                StatsReporter.reportSidebarClick("5");
                Intent cardClearIntent = new Intent(host.getActivity(), SdCardScanActivity.class);
                cardClearIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                host.getActivity().startActivity(cardClearIntent);
                break;

            case ALBUM:
                Intent intentAlbum = new Intent(host.getActivity(), LockerActivity.class);
                // Reuses LockerActivity, opened on its album tab through EXTRA_TAB.
                intentAlbum.putExtra(LockerConstants.EXTRA_TAB, LockerConstants.TAB_ALBUM);
                host.getActivity().startActivity(intentAlbum);
                break;






            case Privacy:
                Intent intent2BrowserLock = new Intent(host.getActivity(), BrowserLockActivity.class);
                host.getActivity().startActivity(intent2BrowserLock);
                // An empty event is posted after the activity is started; Monitor does the same.
                EventHub.getInstance().post(new Values.Empty());
                break;
            case Monitor:
                Intent intent2Monitor = new Intent(host.getActivity(), MonitorActivity.class);
                host.getActivity().startActivity(intent2Monitor);
                EventHub.getInstance().post(new Values.Empty());
                break;
            case WIFI:
                Intent intent2Wifi = new Intent(host.getActivity(), WifiActivity.class);
                host.getActivity().startActivity(intent2Wifi);
                break;
            case Update:
                StatsReporter.reportSidebarClick("6");
                // The latest version is stored before the market opens. Without an update, a long
                // toast sits at the bottom, 30 px up.
                if (UpdateChecker.getInstance(host.getActivity()).hasUpdate()) {
                    AppSettings.getInstance().setUpdateVersion(UpdateChecker.getInstance(host.getActivity()).getLatestVersion());
                    host.onUpdateStarted();
                    AppLauncher.openMarket(host.getActivity(), MainApplication.getInstance().getPackageName());
                } else {
                    Toast toast = Toast.makeText(host.getActivity(), host.getActivity().getResources().getString(R.string.upgrade_no_update), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 30);
                    toast.show();

                }
                break;
            case FeedBack:
                Intent mailIntent = new Intent(getActivity(), FeedbackActivity.class);
                getActivity().startActivity(mailIntent);
                break;
            case OneTap:
                OneTapBooster.getInstance().start(MainApplication.getAppContext(), PrefConstants.MAIN);
                break;


        }


        // Reached after every case, and also for item types matched by no case.
        host.onNavigated(true);
    }

    public void onStateChanged(String state, int progress, int countTemp) {

    }

    /**
     * Empty here; navigateTo reports to the host's onNavigated instead.
     */
    @Override
    public void onNavigated(boolean b) {

    }

    @Override
    public Activity getActivity() {
        return host.getActivity();
    }

    @Override
    public int getMode() {
        return host.getMode();
    }

    /**
     * Shown only once the privacy copy is finished. Both buttons record the tip time; confirm also
     * sets the clicked flag and opens LockerActivity from the home tip source.
     */
    public void showTipIfNeeded() {
        if (AssetCopier.isPrivacyCopyFinished(getActivity())) {
            StatsReporter.reportPrivacyTipShown("0");
            PrivacyPasswordDialog privacyPasswdDialog = new PrivacyPasswordDialog(getActivity(), new PrivacyPasswordDialog.Listener() {
                @Override
                public void onConfirm() {
                    StatsReporter.reportPrivacyTipClick("1");
                    AppSettings.getInstance().setAppLockTipTime(System.currentTimeMillis());
                    AppSettings.getInstance().setAppLockClicked(true);
                    // HomeNavigator.this.getActivity() asks the host at click time, so it uses
                    // whatever activity the host holds then.
                    Intent intent2AppLocker = new Intent(HomeNavigator.this.getActivity(), LockerActivity.class);
                    intent2AppLocker.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeTipDilog);
                    HomeNavigator.this.getActivity().startActivity(intent2AppLocker);
                }

                @Override
                public void onCancel() {
                    StatsReporter.reportPrivacyTipClick("0");
                    AppSettings.getInstance().setAppLockTipTime(System.currentTimeMillis());
                }
            });
            privacyPasswdDialog.show();
        }
    }

    public void showNotification() {
        // If the status-bar show throws, startNotifyService is skipped too, and the exception is
        // dropped.
        try {
            StatusBarNotifier.getInstance(MainApplication.getAppContext()).show();
            AssetCopier.startNotifyService(MainApplication.getAppContext(), AssetCopier.getNotifyConfig());
        } catch (Exception e) {
        }
    }

    /**
     * Same guard as in showStartupAd: only a showing dialog is dismissed and cleared.
     */
    public void dismissTipDialog() {
        if (tipDialog != null) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
                tipDialog = null;
            }
        }
    }

}
