/*
 * Loads one native ad for a NativeAdListener and lets the caller bind and show it. onAdResponse
 * keeps the response and hands over the ad at adIndex, bindView binds that ad to a caller view,
 * and renderView attaches the bound view. The three must be called in that order.
 */
package com.dorlelor.adsdk.action;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.listener.NativeAdListener;
import com.dorlelor.adsdk.model.AdResponse;
import com.dorlelor.adsdk.model.NativeAdData;

public class SingleNativeRenderer extends SimpleAdHandler<NativeAdListener> {
    private AdResponse response;
    private View adView;

    public SingleNativeRenderer(Context context) {
        super(context);
    }

    @Override
    protected void onAdResponse(AdResponse response) {
        super.onAdResponse(response);
        this.response = response;
        if(listener != null) {
            NativeAdData adData = response.getAds().get(adIndex).getVideo();
            listener.onAdLoaded(adData);
        }
    }

    public void bindView(View view) {
        // Needs a prior response; the view is stored for renderView.
        bindAd(response.getAds().get(adIndex).getVideo(), view);
        adView = view;
    }

    public void renderView() {
        // Before bindView the stored view is null.
        attachView(adView);
    }

}
