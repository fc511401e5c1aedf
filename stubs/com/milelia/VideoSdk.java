package com.milelia;

import android.content.Context;

/**
 * Stand-in for the video SDK: keeps the settings it is given; apply() marks it ready.
 */
public class VideoSdk {

    private static final VideoSdk instance = new VideoSdk();

    private Context context;
    private String configUrl;
    private String productId;
    private String videoHost;
    private String sdkName;
    private int sdkIcon;
    private boolean applied;

    public static VideoSdk getInstance() {
        return instance;
    }

    public VideoSdk with(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public VideoSdk setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
        return this;
    }

    public VideoSdk setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public VideoSdk setVideoHost(String videoHost) {
        this.videoHost = videoHost;
        return this;
    }

    public VideoSdk setSdkInfo(String name, int icon) {
        sdkName = name;
        sdkIcon = icon;
        return this;
    }

    public void apply() {
        applied = true;
    }
}
