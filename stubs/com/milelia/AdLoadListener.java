package com.milelia;

/**
 * Stand-in for the ad SDK's load listener; subclasses override what they need.
 */
public class AdLoadListener<T> {

    public void onAdLoaded(T ad) {
    }

    public void onAdShown(T ad) {
    }

    public void onAdClicked(T ad) {
    }

    public void onAdFailed(T ad, int errorCode, String message, Object payload) {
    }
}
