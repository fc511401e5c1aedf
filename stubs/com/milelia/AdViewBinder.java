package com.milelia;

import android.content.Context;

/**
 * Stand-in for the ad SDK's view binder: the layout of an ad and the ids of its parts.
 */
public class AdViewBinder {

    int layoutId;
    int iconViewId;
    int titleViewId;
    int bodyViewId;
    int callToActionViewId;
    int imagePanelId;
    int imageViewId;
    int choicesPanelId;
    int privacyViewId;
    int mopubPrivacyViewId;

    public AdViewBinder(Context context) {
    }

    public AdViewBinder setLayoutId(int id) {
        layoutId = id;
        return this;
    }

    public AdViewBinder setIconViewId(int id) {
        iconViewId = id;
        return this;
    }

    public AdViewBinder setTitleViewId(int id) {
        titleViewId = id;
        return this;
    }

    public AdViewBinder setBodyViewId(int id) {
        bodyViewId = id;
        return this;
    }

    public AdViewBinder setCallToActionViewId(int id) {
        callToActionViewId = id;
        return this;
    }

    public AdViewBinder setImagePanelId(int id) {
        imagePanelId = id;
        return this;
    }

    public AdViewBinder setImageViewId(int id) {
        imageViewId = id;
        return this;
    }

    public AdViewBinder setChoicesPanelId(int id) {
        choicesPanelId = id;
        return this;
    }

    public AdViewBinder setPrivacyViewId(int id) {
        privacyViewId = id;
        return this;
    }

    public AdViewBinder setMopubPrivacyViewId(int id) {
        mopubPrivacyViewId = id;
        return this;
    }
}
