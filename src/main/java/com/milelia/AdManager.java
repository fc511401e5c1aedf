/*
 * Wraps AdLoader for native ad slots, using the ad config held by CloudConfig to build requests
 * and to apply page-level rules. getInstance loads the config and then runs refreshAdTimeStep,
 * which fills the page rule map and native-ad settings and zeroes the stored daily show and click
 * counts when a new day begins. The request builders come in two pairs: createAdRequest and
 * createSimpleAdRequest switch preload off, while buildAdRequest and buildSimpleAdRequest leave
 * the builder default; only the non-simple ones set a size. The load and show methods pick one
 * builder and hand the request to AdLoader's load, loadAndShow or show. consumePageAdSlot combines
 * per-slot rules with a single toggle shared by all slots.
 */
package com.milelia;

import android.content.Context;
import android.view.ViewGroup;

import app.main.MainApplication;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.LibConstants;
import com.cm.clnlib.config.jsonbean.AppConfigBean;
import com.skiny.huey.okata.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager
{
    /**
     * This is the prefix of the preference key: recordAdShowTime appends an underscore and the
     * slot id, so slot "home" is stored under AD_SHOW_TIME_home.
     */
    final String showTimeKey = "AD_SHOW_TIME";

    private static AdManager instance = null;

    private DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * These are defaults, kept when adConfig is null; loadPageRules replaces them with the
     * nativeAd values.
     */
    private int topLimit = 4;

    private boolean nativeAdAvailable = true;

    private boolean firstTimeShow = false;

    private boolean adEnabled = true;

    /**
     * The map is keyed by each rule's mSlot. A later rule with the same slot replaces the earlier
     * one, and entries are never removed, so slots missing from a reloaded config keep their old
     * rule.
     */
    private Map<String, AppConfigBean.AdPageRule> pageRules = new HashMap<String, AppConfigBean.AdPageRule>();

    private AppConfigBean.AdConfigBean adConfig = null;

    public AdManager()
    {

    }

    public static AdManager getInstance()
    {
        // The order matters: refreshAdTimeStep returns at once while adConfig is null, so the
        // config has to be loaded first.
        if (instance == null)
        {
            instance = new AdManager();

            instance.loadAdConfig();

            instance.refreshAdTimeStep();
        }

        return instance;
    }

    private void loadPageRules()
    {
        if (adConfig != null)
        {
            List<AppConfigBean.AdPageRule> rules = adConfig.getAdPageRules();

            if (rules != null)
            {
                // The rules are copied into the map so that consumePageAdSlot can look a slot up
                // directly instead of scanning the list.
                for (AppConfigBean.AdPageRule mRule : rules)
                {
                    pageRules.put(mRule.mSlot, mRule);
                }
            }

            topLimit = adConfig.nativeAd.getTopLimit();

            nativeAdAvailable = adConfig.nativeAd.isAvailable();

            firstTimeShow = adConfig.nativeAd.isFirstTimeShow();
        }
    }

    public void refreshAdTimeStep()
    {
        // With no config, neither the page rules nor the daily counters are touched, so the counts
        // are never reset until a config loads.
        if (adConfig != null)
        {
            loadPageRules();

            String time_day = PrefHelper.getString(MainApplication.getAppContext(), Constant.Pref.PROMOTE_AD_TIME_STEP);

            // Only a positive difference counts as a new day; on zero, the stored date and both
            // counts stay as they are.
            boolean diffDay = TimeUtils.getDayDiff(time_day) > 0;

            if (diffDay)
            {
                time_day = dateFormat.format(new Date());

                PrefHelper.putString(MainApplication.getAppContext(), Constant.Pref.PROMOTE_AD_TIME_STEP, time_day);

                // Both daily counters go back to 0 in the same step as the date update, so they
                // always count from the stored date.
                PrefHelper.putInt(MainApplication.getAppContext(), LibConstants.AdPref.DAILY_SHOW_COUNT, 0);

                PrefHelper.putInt(MainApplication.getAppContext(), LibConstants.AdPref.DAILY_CLICK_COUNT, 0);
            }
        }
    }

    public boolean isAdLoaded(String slotId)
    {
        // Only AdLoader's cache is asked; no request is made.
        return AdLoader.getInstance(MainApplication.getAppContext()).hasAd(slotId);
    }

    /**
     * The container is passed only when isBind is true. Otherwise the request carries null.
     * Preload is switched off, and width and height go to setSize.
     */
    public AdLoader.Request createAdRequest(ViewGroup adContainer, String slotId, int viewId, int width, int height, boolean isBind)
    {
        if (!isBind || adContainer == null)
        {
            adContainer = null;
        }

        // The binder pairs the layout given as viewId with the same fixed asset view ids that the
        // other three request builders use.
        return new AdLoader.Request.Builder(MainApplication.getAppContext(), slotId)
                .setContainer(adContainer)
                .setPreload(false)
                .setViewBinder(new AdViewBinder(MainApplication.getAppContext()).setLayoutId(viewId).setIconViewId(R.id.ad_icon_view).setTitleViewId(R.id.ad_title_text)
                                                                    .setBodyViewId(R.id.ad_body_text)
                                                                    .setCallToActionViewId(R.id.ad_call_to_action_text)
                                                                    .setImagePanelId(R.id.ad_image_panel)
                                                                    .setImageViewId(R.id.ad_image_view)
                                                                    .setChoicesPanelId(R.id.ad_choices_panel)
                                                                    .setPrivacyViewId(R.id.ad_privacy_view).setMopubPrivacyViewId(
                                                R.id.ad_mopub_privacy_view))
                .setSize(width, height)
                .build();
    }

    public AdLoader.Request createSimpleAdRequest(ViewGroup adContainer, String slotId, int viewId, boolean isBind)
    {
        // This follows the same container rule as createAdRequest and also turns preload off, but
        // it calls no setSize, so the size is left to the builder.
        if (!isBind || adContainer == null)
        {
            adContainer = null;
        }

        return new AdLoader.Request.Builder(MainApplication.getAppContext(), slotId)
                .setContainer(adContainer)
                .setPreload(false)
                .setViewBinder(new AdViewBinder(MainApplication.getAppContext()).setLayoutId(viewId).setIconViewId(R.id.ad_icon_view).setTitleViewId(R.id.ad_title_text)
                                                                    .setBodyViewId(R.id.ad_body_text)
                                                                    .setCallToActionViewId(R.id.ad_call_to_action_text)
                                                                    .setImagePanelId(R.id.ad_image_panel)
                                                                    .setImageViewId(R.id.ad_image_view)
                                                                    .setChoicesPanelId(R.id.ad_choices_panel)
                                                                    .setPrivacyViewId(R.id.ad_privacy_view).setMopubPrivacyViewId(
                                                R.id.ad_mopub_privacy_view))
                .build();
    }

    public void openPromoteAd(Context context, String slotId)
    {
        // The promote item is looked up by slot id in importAd.
        AppConfigBean.AdConfigBean.PromoteAdItem mPromoteItem =
                adConfig.importAd.get(slotId);

        String appPkg = mPromoteItem.getPackageName();

        if (PackageUtils.isInstalled(context, appPkg))
        {
            int version = PackageUtils.getVersionCode(context, appPkg);

            long newVersion = mPromoteItem.getAppVersion();

            // This is the configured version minus the installed one. For example, installed 12
            // and configured 15 give 3, so AppLauncher.open is used; 15 against 15 gives 0, so the
            // installed app is launched.
            long gen = newVersion - version;

            if (gen > 0)
            {
                AppLauncher.open(context, appPkg);
            }
            else
            {
                PackageUtils.launchApp(context, appPkg);
            }
        }
        else
        {
            // An app that is not installed always goes through AppLauncher.open.
            AppLauncher.open(context, appPkg);
        }
    }

    public void recordAdShowTime(String slotId)
    {
        // The value is epoch milliseconds, overwritten on every call for that slot.
        PrefHelper.putLong(MainApplication.getAppContext(), showTimeKey + "_" + slotId, System.currentTimeMillis());
    }

    public void loadAd(String slotId, int types, AdLoadListener<NativeAd> adLoadListener)
    {
        // The request carries only the context and slot id, with no container, binder or size, and
        // it is loaded without being shown; types is not passed on.
        AdLoader adLoader = AdLoader.getInstance(MainApplication.getAppContext());

        adLoader.load(MainApplication.getAppContext(),
                      new AdLoader.Request.Builder(MainApplication.getAppContext(), slotId).build(), adLoadListener);
    }

    public void loadAdWithListener(String slotId, ViewGroup adContainer, int viewId, int width, int height,
                                   AdLoadListener<NativeAd> adLoadListener, boolean isBind)
    {
        AdLoader adLoader = AdLoader.getInstance(MainApplication.getAppContext());

        // buildAdRequest leaves preload at the builder default; loadBuiltAd is the variant that
        // switches it off.
        AdLoader.Request adRequest = buildAdRequest(adContainer, slotId, viewId, width , height , isBind);

        adLoader.loadAndShow(MainApplication.getAppContext(), adRequest , adLoadListener);
    }

    public void showAd(String slotId, ViewGroup adContainer, int viewId, int width, int height, boolean isBind)
    {
        AdLoader adLoader = AdLoader.getInstance(MainApplication.getAppContext());

        AdLoader.Request adRequest = buildAdRequest(adContainer, slotId, viewId, width , height , isBind);

        // Shows through AdLoader with no listener, so the caller gets no callback.
        adLoader.show(adRequest);
    }

    public void loadSimpleAd(String slotId, ViewGroup adContainer, int viewId, AdLoadListener<NativeAd> adLoadListener, boolean isBind)
    {
        AdLoader adLoader = AdLoader.getInstance(MainApplication.getAppContext());

        // No size is set here, unlike loadAdWithListener.
        AdLoader.Request adRequest = buildSimpleAdRequest(adContainer, slotId, viewId, isBind);

        adLoader.loadAndShow(MainApplication.getAppContext(), adRequest , adLoadListener);
    }

    /**
     * Sets pageAdToggle, the flag consumePageAdSlot flips.
     */
    public void setPageAdToggle(boolean toggle)
    {
        // Setting true means the next available-slot call to consumePageAdSlot flips it to false
        // and returns false.
        pageAdToggle = toggle;
    }

    public long getAdCountDown()
    {
        // CloudConfig is read again on each call instead of using the cached adConfig, so the
        // value follows what CloudConfig holds now.
        CloudConfig cloudConfig =
                CloudConfig.getInstance(MainApplication.getAppContext());

        AppConfigBean.AdConfigBean config = cloudConfig.adConfigBean;

        return config.getScreenConfig().getAdCountDown();
    }

    public AdLoader.Request buildAdRequest(ViewGroup adContainer, String slotId, int viewId, int width, int height, boolean isBind)
    {
        // This matches createAdRequest except that setPreload is never called.
        if (!isBind || adContainer == null)
        {
            adContainer = null;
        }

        return new AdLoader.Request.Builder(MainApplication.getAppContext(), slotId)
                .setContainer(adContainer)
                .setViewBinder(new AdViewBinder(MainApplication.getAppContext()).setLayoutId(viewId).setIconViewId(R.id.ad_icon_view).setTitleViewId(R.id.ad_title_text)
                                                                    .setBodyViewId(R.id.ad_body_text)
                                                                    .setCallToActionViewId(R.id.ad_call_to_action_text)
                                                                    .setImagePanelId(R.id.ad_image_panel)
                                                                    .setImageViewId(R.id.ad_image_view)
                                                                    .setChoicesPanelId(R.id.ad_choices_panel)
                                                                    .setPrivacyViewId(R.id.ad_privacy_view).setMopubPrivacyViewId(
                                                R.id.ad_mopub_privacy_view))
                .setSize(width, height)
                .build();
    }

    public AdLoader.Request buildSimpleAdRequest(ViewGroup adContainer, String slotId, int viewId, boolean isBind)
    {
        // Same as buildAdRequest, but without setSize.
        if (!isBind || adContainer == null)
        {
            adContainer = null;
        }

        return new AdLoader.Request.Builder(MainApplication.getAppContext(), slotId)
                .setContainer(adContainer)
                .setViewBinder(new AdViewBinder(MainApplication.getAppContext()).setLayoutId(viewId).setIconViewId(R.id.ad_icon_view).setTitleViewId(R.id.ad_title_text)
                                                                    .setBodyViewId(R.id.ad_body_text)
                                                                    .setCallToActionViewId(R.id.ad_call_to_action_text)
                                                                    .setImagePanelId(R.id.ad_image_panel)
                                                                    .setImageViewId(R.id.ad_image_view)
                                                                    .setChoicesPanelId(R.id.ad_choices_panel)
                                                                    .setPrivacyViewId(R.id.ad_privacy_view).setMopubPrivacyViewId(
                                                R.id.ad_mopub_privacy_view))
                .build();
    }

    public void loadAdConfig()
    {
        try
        {
            CloudConfig cloudConfig =
                    CloudConfig.getInstance(MainApplication.getAppContext());

            adConfig = cloudConfig.adConfigBean;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void loadPageAd(String slotId, int viewId, AdLoadListener<NativeAd> adLoadListener)
    {
        AdLoader adLoader = AdLoader.getInstance(MainApplication.getAppContext());

        // A null container with isBind false means the request never gets a container, so the ad
        // is only loaded, not shown.
        AdLoader.Request adRequest = createSimpleAdRequest(null, slotId, viewId, false);

        adLoader.load(MainApplication.getAppContext() , adRequest ,adLoadListener);
    }

    public void loadBuiltAd(String slotId, ViewGroup adContainer, int viewId, int width, int height,
                             AdLoadListener<NativeAd> adLoadListener, boolean isBind)
    {
        AdLoader adLoader = AdLoader.getInstance(MainApplication.getAppContext());

        // This is the preload-off request with a size, shown as soon as it loads.
        AdLoader.Request adRequest = createAdRequest(adContainer, slotId, viewId, width , height , isBind);

        adLoader.loadAndShow(MainApplication.getAppContext(), adRequest , adLoadListener);
    }

    public void showBuiltAd(String slotId, ViewGroup adContainer, int viewId, int width, int height, boolean isBind)
    {
        AdLoader adLoader = AdLoader.getInstance(MainApplication.getAppContext());

        // This is the same request shape as loadBuiltAd, but shown without a listener.
        AdLoader.Request adRequest = createAdRequest(adContainer, slotId, viewId, width , height , isBind);

        adLoader.show(adRequest);
    }

    /**
     * This is one flag for all slots, starting true, so available slots share a single alternation
     * rather than one each.
     */
    boolean pageAdToggle = true;

    /**
     * Returns false for a slot with no rule and true for a slot whose rule is not available. An
     * available slot gets the flipped shared toggle: starting from true, the calls return false,
     * true, false and so on.
     */
    public boolean consumePageAdSlot(String slotId)
    {
        boolean consume = false;

        AppConfigBean.AdPageRule mRule = pageRules.get(slotId);

        if (mRule != null)
        {
            if (!mRule.isAvailable)
            {
                consume = true;
            }
            else
            {
                pageAdToggle = !pageAdToggle;

                consume = pageAdToggle;
            }
        }

        return consume;
    }

    public long getPageCountDown()
    {
        CloudConfig cloudConfig =
                CloudConfig.getInstance(MainApplication.getAppContext());

        AppConfigBean.AdConfigBean config = cloudConfig.adConfigBean;

        // Reads CloudConfig on each call, as getAdCountDown does.
        return config.getScreenConfig().getPageCountDown();
    }
}
