package com.dorlelor.adsdk.action;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.listener.BaseAdListener;
import com.dorlelor.adsdk.model.AdResponse;
import com.dorlelor.adsdk.model.NativeAdData;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of native renderers: the app draws the ad in its own view, binds the ad to it, then
 * attaches it so impressions and clicks are tracked.
 */
public abstract class SimpleAdHandler<L extends BaseAdListener> extends AdHandler<L> {
    private final Map<View, NativeAdData> boundAds = new WeakHashMap<>();

    protected SimpleAdHandler(Context context) {
        super(context);
    }

    public void bindAd(NativeAdData adData, View view) {
        boundAds.put(view, adData);
    }

    /**
     * Clicks on the view open the bound ad; its impression is reported once the view is on
     * screen.
     */
    public void attachView(View view) {
        final NativeAdData adData = boundAds.get(view);
        if (!(adData instanceof AdResponse.NativeAd.NativeVideoAd)) {
            return;
        }
        final AdResponse.NativeAd.NativeVideoAd ad = (AdResponse.NativeAd.NativeVideoAd) adData;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(ad);
            }
        });
        if (view.getWindowToken() != null) {
            reportImpression(ad);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    reportImpression(ad);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
