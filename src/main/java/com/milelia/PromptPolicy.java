package com.milelia;

import android.content.Context;

import com.cm.clnlib.config.jsonbean.AppConfigBean;
import com.valbelix.sty.constant.Constant;

/**
 * When the home may ask for a rating: the score config switches it on, ScoreManager's score rules
 * say when it is due, and a rating already given ends it.
 */
public class PromptPolicy {

    private final Context context;
    private final AppConfigBean.ScoreConfigBean config;

    private PromptPolicy(Context context) {
        this.context = context.getApplicationContext();
        this.config = CloudConfig.getInstance(this.context).getScoreConfigBean();
    }

    public static PromptPolicy get(Context context) {
        return new PromptPolicy(context);
    }

    public boolean isEnabled() {
        return config != null && config.isAvailable();
    }

    public boolean isDue() {
        return ScoreManager.getInstance(context).shouldShowScore();
    }

    public boolean isAllowed() {
        return !PrefHelper.getBoolean(context, Constant.Pref.IS_ALREADY_SCORE, false);
    }
}
