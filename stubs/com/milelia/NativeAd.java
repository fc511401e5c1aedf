package com.milelia;

/**
 * Stand-in for the ad SDK's native ad. The stand-in loader never fills, so none is ever made.
 */
public class NativeAd {
}
