/*
 * Keeps one lazily created instance that reads the ad config from CloudConfig and copies an
 * interval and an enabled flag out of its hlg section. getInstance loads the config before
 * applying it, because applyConfig does nothing while adConfig is null. recordShowDay writes
 * today's date on every call, but it resets the hlg counters only when getDayDiff reports a
 * positive difference from the stored date.
 */
package com.milelia;

import android.view.ViewGroup;

import com.cm.clnlib.config.jsonbean.AppConfigBean;

import app.main.MainApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdIntervalManager
{
    private static AdIntervalManager instance = null;

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * This field is static, so every instance shares it, and it holds whatever the last
     * applyConfig run set.
     */
    private static int showInterval = 0;

    private boolean intervalEnabled = true;

    private ViewGroup adContainer = null;

    private AppConfigBean.AdConfigBean adConfig = null;

    public AdIntervalManager()
    {

    }

    public static AdIntervalManager getInstance()
    {
        if (instance == null)
        {
            instance = new AdIntervalManager();

            instance.loadAdConfig();

            instance.applyConfig();
        }

        return instance;
    }

    public void applyConfig()
    {
        if (adConfig != null)
        {
            showInterval = adConfig.getHlgAdConfig().getShowInterval();

            intervalEnabled = adConfig.getHlgAdConfig().isAvailable();
        }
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

    public void recordShowDay()
    {
        String lastDay = AppSettings.getInstance().getHlgDate();

        // A positive day difference starts a new day; the stored date is rewritten as yyyy-MM-dd
        // before the counters are cleared.
        if (TimeUtils.getDayDiff(lastDay) > 0)
        {
            lastDay = dateFormat.format(new Date());

            AppSettings.getInstance().setHlgDate(lastDay);

            AppSettings.getInstance().resetHlgCounters();
        }
        else
        {
            AppSettings.getInstance().setHlgDate(dateFormat.format(new Date()));
        }
    }
}
