/*
 * Delivers every ad in a response to a NativeAdsListener as a list of native ad data, in response
 * order. bindAd and attachView only pass through to SimpleAdHandler.
 */
package com.dorlelor.adsdk.action;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.listener.NativeAdsListener;
import com.dorlelor.adsdk.model.AdResponse;
import com.dorlelor.adsdk.model.NativeAdData;

import java.util.ArrayList;
import java.util.List;

public final class NativeListRenderer extends SimpleAdHandler<NativeAdsListener> {

    public NativeListRenderer(Context context) {
        super(context);
    }

    @Override
    protected void handleResponse(AdResponse response) {
        // With no listener the response is dropped without being converted.
        if (listener != null) {
            listener.onAdLoaded(collectAds(response));
        }
    }

    /**
     * Gets list of {@link NativeAdData} from {@link AdResponse}
     * @param adResponse The {@link AdResponse} holding the ads
     * @return List<NativeAdData> A list of {@link NativeAdData}
     */
    private List<NativeAdData> collectAds(AdResponse adResponse) {
        // The order matches getAds(), and each ad contributes its video data; an ad list of size
        // zero gives the listener an empty list.
        List<NativeAdData> list = new ArrayList<>();
        List<AdResponse.NativeAd> ads = adResponse.getAds();
        for (int i = 0; i < ads.size(); i++) {
            AdResponse.NativeAd ad = ads.get(i);
            NativeAdData adData = ad.getVideo();
            list.add(adData);
        }
        return list;
    }

    @Override
    public void bindAd(NativeAdData adData, View view) {
        super.bindAd(adData, view);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
    }
}
