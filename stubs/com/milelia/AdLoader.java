package com.milelia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's loader. There is no ad network: every load reports no fill to its
 * listener on the main thread and the request's container is hidden.
 */
public class AdLoader {

    private static AdLoader instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    public boolean hasAd(String slotId) {
        return false;
    }

    public void load(Context context, final Request request, final AdLoadListener<NativeAd> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideContainer(request);
                if (listener != null) {
                    listener.onAdFailed(null, 0, request.slotId + ": no fill", null);
                }
            }
        });
    }

    public void loadAndShow(Context context, Request request, AdLoadListener<NativeAd> listener) {
        load(context, request, listener);
    }

    public void show(final Request request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideContainer(request);
            }
        });
    }

    private void hideContainer(Request request) {
        if (request.container != null) {
            request.container.setVisibility(View.GONE);
        }
    }

    public static class Request {
        final String slotId;
        final ViewGroup container;

        Request(Builder builder) {
            slotId = builder.slotId;
            container = builder.container;
        }

        public static class Builder {
            final String slotId;
            ViewGroup container;

            public Builder(Context context, String slotId) {
                this.slotId = slotId;
            }

            public Builder setContainer(ViewGroup container) {
                this.container = container;
                return this;
            }

            public Builder setPreload(boolean preload) {
                return this;
            }

            public Builder setViewBinder(AdViewBinder viewBinder) {
                return this;
            }

            public Builder setSize(int width, int height) {
                return this;
            }

            public Request build() {
                return new Request(this);
            }
        }
    }
}
