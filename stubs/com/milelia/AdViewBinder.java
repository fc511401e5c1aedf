package com.milelia;

import android.content.Context;

/**
 * Stand-in for the ad SDK's view binder: takes the layout of an ad and the ids
 * of its parts; with no ads to show, it keeps none of them.
 */
public class AdViewBinder {

    public AdViewBinder(Context context) {
    }

    public AdViewBinder setLayoutId(int id) {
        return this;
    }

    public AdViewBinder setIconViewId(int id) {
        return this;
    }

    public AdViewBinder setTitleViewId(int id) {
        return this;
    }

    public AdViewBinder setBodyViewId(int id) {
        return this;
    }

    public AdViewBinder setCallToActionViewId(int id) {
        return this;
    }

    public AdViewBinder setImagePanelId(int id) {
        return this;
    }

    public AdViewBinder setImageViewId(int id) {
        return this;
    }

    public AdViewBinder setChoicesPanelId(int id) {
        return this;
    }

    public AdViewBinder setPrivacyViewId(int id) {
        return this;
    }

    public AdViewBinder setMopubPrivacyViewId(int id) {
        return this;
    }
}
