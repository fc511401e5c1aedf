/*
 * Drives the home screen of a phone-cleaning app. It shows a security status header, storage and
 * RAM usage cards, and tiles that open the virus scan, junk clean, boost, battery and CPU cooling
 * screens. Lifecycle calls are forwarded to a HomePresenterImpl built around a HomeNavigator, and
 * the navigation drawer fragment shares that presenter. The header status is rebuilt from the
 * saved scan level and last scan time in AppSettings and ScanManager each time it refreshes,
 * including when a HandleDatas event arrives. Card taps either run a task screen or show a result
 * screen, depending on how recently that task last ran or whether a junk scan is needed.
 */
package clean.home;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.CleanCardEntity;
import com.valbelix.sty.entity.EventBusEvent;
import com.valbelix.sty.event.ScanResultEvent;
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.view.fragment.NavigationFragment;
import com.valbelix.sty.view.widget.CleanHeaderCard;
import com.milelia.EventHub;
import com.milelia.BaseActivity;
import com.milelia.AdManager;
import com.milelia.ActivityStack;
import com.milelia.JunkScanner;
import com.milelia.HomePresenter;
import com.milelia.HomePresenterImpl;
import com.milelia.HomeView;
import com.milelia.HomeNavigator;
import com.milelia.AppSettings;
import com.milelia.PromptDialog;
import com.milelia.PromptPolicy;
import com.milelia.MemoryStats;
import com.milelia.Tracker;
import com.milelia.AssetCopier;
import com.milelia.NumberAnimator;
import com.milelia.AnimatorUtils;
import com.milelia.AppScanner;
import com.milelia.ExitHelper;
import com.milelia.SecurityLevel;
import com.skiny.huey.okata.R;

import boost.phone.scan.PhoneBoostActivity;

import result.ResultActivity;

import java.util.List;

import virus.scan.VirusScanActivity;

import app.tallarix.CpuCoolActivity;

import app.battery.BatterySelectActivity;

import junk.clean.scan.ui.JunkScanActivity;

/**
 * Serves as the HomeView and the click listener for its own views; the presenter is built from a
 * HomeNavigator that wraps this activity.
 */
public class CleanMainActivity extends BaseActivity implements View.OnClickListener, HomeView {


    private RelativeLayout headLayout;
    private RelativeLayout topLayout;
    private Toolbar toolbar;
    private RelativeLayout menuLayout;

    private DrawerLayout drawerLayout;
    private NavigationFragment navigationFragment;

    private RelativeLayout virusLayout = null;
    private RelativeLayout coolLayout = null;
    private RelativeLayout batteryLayout = null;
    private RelativeLayout fileLayout = null;

    private LinearLayout cardOneLayout;
    private LinearLayout cardTwoLayout;
    private TextView cardOnePercent;
    private TextView cardOneUsed;
    private TextView cardOneTotal;
    private TextView cardTwoPercent;
    private TextView cardTwoUsed;
    private TextView cardTwoTotal;


    /**
     * Held so it can be cancelled on handler message 1, during initViews and in onDestroy.
     */
    private AnimatorSet animatorSet;
    /**
     * Message code 1 cancels the animator; every other code is ignored. Pending messages are
     * removed in onDestroy.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    cancelAnimator();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Last level written by setScanState; it starts as RISKY before the first refresh.
     */
    private SecurityLevel scanState = SecurityLevel.RISKY;

    /**
     * Builds the detail line under the header from the same level that computeScanState returns,
     * so title and detail agree. DANGER gives the saved threat count with a singular or plural
     * word, RISKY tells how stale the last scan is, and any other level says protected.
     */
    private String buildSummaryText() {

        SecurityLevel state = computeScanState();
        int threatCount = ScanManager.getInstance().getSavedCount();
        String content;
        if (state == SecurityLevel.DANGER) {

            if (threatCount > 1) {

                content = threatCount + " " + getString(R.string.message_problems);
            } else {
                content = threatCount + " " + getString(R.string.message_problem);
            }
            return content;
        }

        if (state == SecurityLevel.RISKY) {
            // A stored time of 0 means no scan was recorded. Example: a scan 13 hours ago gives
            // 46,800,000 ms, which is below the one-day mark of 86,400,000 but at least
            // 43,200,000, so the 12-hour message is chosen.
            long millis = AppSettings.getInstance().getLongValue(AppSettings.ScanKeys.LAST_SCAN_TIME, 0L);
            if (millis == 0) {

                return getString(R.string.message_never);
            } else {
                long timeDiff = System.currentTimeMillis() - millis;
                if (timeDiff >= 86400000L) {

                    return getString(R.string.message_day);
                } else if (timeDiff >= 43200000L) {

                    return getString(R.string.message_tiem_12);
                } else {

                    // Reached when the last scan is under 12 hours old but the level is still
                    // RISKY, as when the first-scan flag is set or the saved level is RISKY. A
                    // count of 0 or 1 takes the singular word.
                    if (threatCount > 1) {

                        return threatCount + " " + getString(R.string.message_problems);
                    } else {
                        return threatCount + " " + getString(R.string.message_problem);
                    }

                }
            }

        }


        // Covers SECURE, including a saved OPTIMIZABLE level, which computeScanState maps to
        // SECURE.
        return getString(R.string.message_protected);

    }

    /**
     * Returns "Unknown" for null or any SecurityLevel not listed here.
     */
    private String getStateTitle(SecurityLevel state) {


        String text = "Unknown";

        if (state == SecurityLevel.SECURE) {
            text = getString(R.string.message_title_secure);
        } else if (state == SecurityLevel.OPTIMIZABLE) {
            text = getString(R.string.message_title_optimizable);
        } else if (state == SecurityLevel.RISKY) {
            text = getString(R.string.message_title_risky);
        } else if (state == SecurityLevel.DANGER) {
            text = getString(R.string.message_title_danger);
        }
        return text;
    }

    /**
     * Both are set in onCreate. Every lifecycle override below forwards to mainPresenter, so none
     * of them can work before onCreate has run.
     */
    HomeNavigator viewHelper;
    HomePresenter mainPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_main);


        // Paired with EventHub.getInstance().unregister(this) in onDestroy.
        EventHub.getInstance().register(this);


        // The presenter must exist before initViews, which hands it to the navigation fragment.
        // Its init reads the launching intent before any view is bound.
        viewHelper = new HomeNavigator(this);
        mainPresenter = new HomePresenterImpl(viewHelper);
        mainPresenter.init(getIntent());
        initViews();
        Tracker.ping();
        // Runs last, once every view and listener is in place.
        mainPresenter.onCreated();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Requests two ad slots ahead of use, one with a card layout and one with a dialog layout.
        AdManager.getInstance().loadPageAd(Constant.AD_SLOT_NAME.SLOT_RESULT_ONE, R.layout.item_card_ad_content_layout, null);
        AdManager.getInstance().loadAd(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN, R.layout.dialog_result_ad_layout, null);
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    public void initViews() {


        // Views must be bound before refreshCards and refreshStatus, which write into them.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.nav_view);
        navigationFragment.setPresenter(mainPresenter);
        headLayout = (RelativeLayout) findViewById(R.id.ll_main_head);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setFocusableInTouchMode(true);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        menuLayout = (RelativeLayout) findViewById(R.id.rl_menu);
        menuLayout.setOnClickListener(this);
        virusLayout = (RelativeLayout) findViewById(R.id.keep_rl_virus);
        coolLayout = (RelativeLayout) findViewById(R.id.keep_rl_cool);
        batteryLayout = (RelativeLayout) findViewById(R.id.keep_rl_battery);
        fileLayout = (RelativeLayout) findViewById(R.id.keep_rl_file);

        cardOneLayout = (LinearLayout) findViewById(R.id.ll_card1);
        cardTwoLayout = (LinearLayout) findViewById(R.id.ll_card2);

        cardOnePercent = (TextView) findViewById(R.id.txt);
        cardOneUsed = (TextView) findViewById(R.id.keeper_item_used1);
        cardOneTotal = (TextView) findViewById(R.id.keeper_item_total1);

        cardTwoPercent = (TextView) findViewById(R.id.txt2);
        cardTwoUsed = (TextView) findViewById(R.id.keeper_item_used2);
        cardTwoTotal = (TextView) findViewById(R.id.keeper_item_total2);
        // Fills both usage cards before the click listeners are attached.
        refreshCards();

        virusLayout.setOnClickListener(this);
        batteryLayout.setOnClickListener(this);
        coolLayout.setOnClickListener(this);
        fileLayout.setOnClickListener(this);
        cardOneLayout.setOnClickListener(this);
        cardTwoLayout.setOnClickListener(this);


        // Clears any running animator, writes the header from the current saved scan data, and
        // then may show the prompt dialog.
        cancelAnimator();
        refreshStatus();

        showPromptDialog();
        Tracker.trace();
    }


    /**
     * Cancels the current set through AnimatorUtils and drops the reference.
     */
    private void cancelAnimator() {
        AnimatorUtils.cancel(animatorSet);
        animatorSet = null;
    }


    /**
     * Java evaluates the three arguments left to right, and each of them reads AppSettings and
     * ScanManager again.
     */
    public void refreshStatus() {

        Tracker.note();
        this.setScanState(this.computeScanState(), this.getHeaderTitle(), this.buildSummaryText());
    }


    /**
     * Keeps the level in scanState and writes the title and detail into tv_title and tv_detail,
     * which are looked up on each call.
     */
    private void setScanState(SecurityLevel state, String stateTitle, String stateDetail) {
        scanState = state;
        ((TextView) findViewById(R.id.tv_title)).setText(stateTitle);
        ((TextView) findViewById(R.id.tv_detail)).setText(stateDetail);
    }


    /**
     * Storage is drawn first, then RAM. This also runs from onRestart.
     */
    private void refreshCards() {
        updateStorageCard();
        Tracker.tick();
        updateRamCard();
    }

    // A scan older than 12 hours, or none at all, counts as risky.
    private SecurityLevel computeScanState() {

        // The first-scan flag wins over any saved level or scan time.
        if (AppSettings.getInstance().isFirstScan()) {

            return SecurityLevel.RISKY;
        } else {

            Tracker.tick();
            // Compares the saved level string with the string form of the constant. DANGER is
            // checked before the age test, so a danger result stays no matter how old the scan is.
            if (ScanManager.getInstance().getSavedLevel().equals("" + SecurityLevel.DANGER)) {
                return SecurityLevel.DANGER;
            } else {
                long millis = AppSettings.getInstance().getLongValue(AppSettings.ScanKeys.LAST_SCAN_TIME, 0L);
                if (millis == 0) {
                    return SecurityLevel.RISKY;
                } else {
                    long timeDiff = System.currentTimeMillis() - millis;
                    if (timeDiff >= 86400000L) {
                        return SecurityLevel.RISKY;
                    } else if (timeDiff >= 43200000L) {
                        return SecurityLevel.RISKY;
                    } else {
                        // For a scan under 12 hours old, the saved level decides: RISKY stays,
                        // while OPTIMIZABLE and anything else show as SECURE.
                        if (ScanManager.getInstance().getSavedLevel().equals("" + SecurityLevel.RISKY)) {
                            return SecurityLevel.RISKY;
                        } else if (ScanManager.getInstance().getSavedLevel().equals("" + SecurityLevel.OPTIMIZABLE)) {
                            return SecurityLevel.SECURE;
                        } else {
                            return SecurityLevel.SECURE;
                        }

                    }
                }

            }
        }

    }


    private String getHeaderTitle() {
        // For SECURE, the saved level is checked again, so a saved OPTIMIZABLE shows the
        // optimizable title and anything else shows the secure title. Other levels map through
        // getStateTitle.
        SecurityLevel state = this.computeScanState();

        return state == SecurityLevel.SECURE ? (ScanManager.getInstance().getSavedLevel().equals("" + SecurityLevel.OPTIMIZABLE) ? this.getString(R.string.message_title_optimizable) : this.getString(R.string.message_title_secure)) : this.getStateTitle(state);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
            case R.id.rl_title:
                startScan(0L);
                break;
            case R.id.rl_scan:
                startScan(0L);
                Tracker.mark();
                break;
            case R.id.rl_menu:

                Tracker.ping();
                drawerLayout.openDrawer(Gravity.END);

                break;
            case R.id.ll_card1:

                // A missing boost time reads as 0, so the elapsed time is huge and the boost
                // screen opens. Example: a boost 4 minutes ago gives 240,000 ms, which is not over
                // 300,000, so the result screen opens with zero freed space and memory.
                long lastBoostTime = AppSettings.getInstance().getLongValue(AppSettings.BoostKeys.LAST_TIME, 0L);

                long boostElapsed = System.currentTimeMillis() - lastBoostTime;
                if (boostElapsed > 300000L) {


                    Intent cleanMain1 = new Intent(this, PhoneBoostActivity.class);

                    Tracker.ping();
                    cleanMain1.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    startActivity(cleanMain1);

                } else {

                    Tracker.note();
                    Intent cleanMain1 = new Intent(this, ResultActivity.class);
                    cleanMain1.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);

                    cleanMain1.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
                    cleanMain1.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
                    cleanMain1.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
                    startActivity(cleanMain1);
                }
                break;
            case R.id.ll_card2:

                Tracker.touch();
                // isScanNeeded chooses between a fresh junk scan and the clean result screen with
                // zero cleaned space.
                if (JunkScanner.getInstance().isScanNeeded()) {


                    Intent cleanMain2 = new Intent(this, JunkScanActivity.class);
                    cleanMain2.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    startActivity(cleanMain2);

                } else {

                    Tracker.mark();
                    Intent cleanMain2 = new Intent(this, ResultActivity.class);
                    cleanMain2.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    cleanMain2.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
                    cleanMain2.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
                    startActivity(cleanMain2);
                }


                break;
            case R.id.keep_rl_virus:

                startScan(0L);
                break;
            case R.id.keep_rl_file:

                // Uses the same routing as the second card, with different tracking calls.
                if (JunkScanner.getInstance().isScanNeeded()) {


                    Intent cleanMain2 = new Intent(this, JunkScanActivity.class);
                    cleanMain2.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    startActivity(cleanMain2);

                    Tracker.trace();
                } else {

                    Tracker.note();
                    Intent cleanMain2 = new Intent(this, ResultActivity.class);
                    cleanMain2.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    cleanMain2.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
                    cleanMain2.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
                    startActivity(cleanMain2);
                }

                break;
            case R.id.keep_rl_battery:

                // Example: a battery save 2 minutes ago gives 120,000 ms, which is not over
                // 180,000, so the result screen opens. Otherwise the selection screen opens, and
                // the return ends onClick just as break would.
                long lastSaveTime = AppSettings.getInstance().getLongValue(AppSettings.BatteryKeys.LAST_TIME, 0L);
                long saveElapsed = System.currentTimeMillis() - lastSaveTime;
                if (saveElapsed > 180000L) {


                    Intent batteryIntent = new Intent(this, BatterySelectActivity.class);
                    batteryIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
                    startActivity(batteryIntent);

                    Tracker.touch();
                    return;
                } else {

                    Tracker.tick();
                    Intent batteryIntent = new Intent(this, ResultActivity.class);
                    // getSaveTime must return at least two entries: hours at index 0 and minutes
                    // at index 1.
                    List<Integer> batteryTimeLeft = AppScanner.getSaveTime(this);

                    batteryIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
                    batteryIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
                    batteryIntent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
                    batteryIntent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, batteryTimeLeft.get(0));
                    batteryIntent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, batteryTimeLeft.get(1));
                    batteryIntent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, AppScanner.getPhoneTimeOn(this));
                    batteryIntent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, AppScanner.getWifiTimeOn(this));
                    batteryIntent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, AppScanner.getVideoTimeOn(this));
                    startActivity(batteryIntent);
                    // Turns off the transition animation for the result screen.
                    overridePendingTransition(0, 0);


                }
                break;
            case R.id.keep_rl_cool:

                // Always opens the cooling screen, with the fromhome source instead of the sidebar
                // or home-card source used by the other tiles.
                Intent coolIntent = new Intent(this, CpuCoolActivity.class);

                coolIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromhome);
                startActivity(coolIntent);

                Tracker.mark();
                break;
        }
    }


    @Override
    public int getMode() {
        // viewType is not declared in this class, so it comes from a supertype.
        return viewType;
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isInForeground() {
        return true;
    }

    @Override
    public void onNavigated(boolean isOpen) {
        // true closes the end-side drawer, which the menu tile opens; false closes the start side.
        if (isOpen) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            drawerLayout.closeDrawer(Gravity.START);
        }
        Tracker.mark();
    }

    @Override
    public void onUpdateStarted() {
        // The fragment stays null until initViews binds it.
        if (navigationFragment != null) {
            navigationFragment.refresh();
        }
    }

    @Override
    public void startScan(long delayTime) {
        // Opens the virus scan screen at once.
        VirusScanActivity.start(this);
    }

    // Back closes the drawer first; otherwise a second press within two seconds exits.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);

            } else if (((System.currentTimeMillis() - lastBackPressTime) > 2000)) {
                lastBackPressTime = System.currentTimeMillis();

            } else {
                // When ExitHelper can show, only this activity finishes, from its close callback.
                // Otherwise the presenter is told, every activity in ActivityStack is finished,
                // and the default back handling runs.
                if (ExitHelper.canShow()) {
                    ExitHelper.show(new ExitHelper.Callback() {
                        @Override
                        public void onClose() {
                            finish();
                        }
                    });
                } else {

                    mainPresenter.onExit();
                    ActivityStack.getInstance().finishAll();
                    super.onKeyDown(keyCode, event);
                }
            }
        }
        // Back is always reported as handled; its default handling runs only through the super
        // call in the exit branch above. Other keys get their default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Starts at 0, so the first back press outside the drawer only stores the time. Example:
     * presses at t and t+1500 ms lead to exit, while presses at t and t+2500 ms just restart the
     * window.
     */
    private long lastBackPressTime = 0;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tracker.trace();
        // Results from screens started here are handled by the presenter after the base class sees
        // them.
        mainPresenter.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards a relaunch intent to the presenter.
        mainPresenter.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwards the start and pause callbacks to the presenter.
        mainPresenter.onStart();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mainPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainPresenter.onDestroy();
        Tracker.tick();

        // Drops every pending message so the handler does not reach views after destruction.
        handler.removeCallbacksAndMessages(null);

        EventHub.getInstance().unregister(this);

        // Cancels the animator without clearing the field, since the activity is going away.
        AnimatorUtils.cancel(animatorSet);

        // Lets ExitHelper free whatever it holds for this screen.
        ExitHelper.release();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Tracker.note();
        // Permission results are handled by the presenter after the base class sees them.
        mainPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);


    }

    /**
     * Receives CloseScreenAd events while registered with EventHub; only a tracking call runs.
     */
    public void onEventMainThread(EventBusEvent.CloseScreenAd event) {
        Tracker.note();
    }


    public void onEventMainThread(ScanResultEvent.HandleDatas event) {


        // Rebuilds the header title and detail from the saved scan data.
        refreshStatus();

    }

    /**
     * Both of these events only trigger tracking calls; the cards are not redrawn here.
     */
    public void onEventMainThread(ScanResultEvent.ProcessFinishedChangeBackground event) {

        Tracker.tick();
    }

    public void onEventMainThread(ScanResultEvent.UpdateHomeCardEvent event) {

        Tracker.touch();
    }


    /**
     * Starts the screen with a plain intent and no extra flags.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CleanMainActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the usage cards when the user returns from another screen. The header is left as
        // it was.
        refreshCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Created lazily and reused on later calls.
     */
    PromptDialog promptDialog = null;

    private void showPromptDialog() {
        // All three policy checks must pass, and PromptPolicy.get is called once for each check.
        if (PromptPolicy.get(this).isEnabled() && PromptPolicy.get(this).isDue() && PromptPolicy.get(this).isAllowed()) {
            if (promptDialog == null) {
                promptDialog = new PromptDialog(this);

            }
            // A dialog that is already showing is dismissed first, then shown again.
            if (promptDialog.isShowing()) {
                promptDialog.dismiss();
            }
            promptDialog.show();


        }
    }


    void updateStorageCard() {


        // Uses the stored used percentage when there is one. Example: a total of 64,000,000,000
        // bytes at 50 percent gives 32,000,000,000. Otherwise it asks MemoryStats for the used
        // storage directly.
        long usedStorage = MemoryStats.hasUsedPercent() ? (long) (MemoryStats.getTotalStorage() * (MemoryStats.getUsedPercent() / 100.0F)) : MemoryStats.getUsedStorage(this);

        final CleanCardEntity entity = new CleanCardEntity(CleanHeaderCard.KeepCardType.STORAGE, usedStorage, MemoryStats.getTotalStorage(), R.color.keeper_storage_item_color);
        // Percentage of used over total; for example, 32 out of 64 gives 50.
        final float pec = (float) ((entity.getUsedVol() * 100L) / entity.getTotalVol());


        // Each update writes the whole-number part of the final percentage, not an intermediate
        // value.
        NumberAnimator animator = new NumberAnimator(new NumberAnimator.Listener() {
            @Override
            public void onUpdate() {
                cardOnePercent.setText("" + (int) pec);
            }
        });
        Tracker.touch();
        cardOnePercent.setVisibility(View.VISIBLE);
        // Makes the percent visible and animates it over 500 ms.
        animator.animate(cardOnePercent, pec, 500);
        // Used and total sizes are formatted by AssetCopier.formatSize.
        cardOneUsed.setText(AssetCopier.formatSize(entity.getUsedVol()));
        cardOneTotal.setText(AssetCopier.formatSize(entity.getTotalVol()));


    }

    void updateRamCard() {

        // Works like the storage card, but uses RAM figures and writes to the second card's views.
        final CleanCardEntity entity = new CleanCardEntity(CleanHeaderCard.KeepCardType.RAM, MemoryStats.getUsedRam(), MemoryStats.getTotalRam(), R.color.keeper_ram_item_color);
        final float pec = (float) ((entity.getUsedVol() * 100L) / entity.getTotalVol());


        NumberAnimator animator = new NumberAnimator(new NumberAnimator.Listener() {
            @Override
            public void onUpdate() {
                cardTwoPercent.setText("" + (int) pec);
            }
        });
        Tracker.ping();
        cardTwoPercent.setVisibility(View.VISIBLE);
        animator.animate(cardTwoPercent, pec, 500);
        cardTwoUsed.setText(AssetCopier.formatSize(entity.getUsedVol()));
        cardTwoTotal.setText(AssetCopier.formatSize(entity.getTotalVol()));


    }


}
