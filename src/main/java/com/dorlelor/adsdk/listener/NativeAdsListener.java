package com.dorlelor.adsdk.listener;

import com.dorlelor.adsdk.model.NativeAdData;

import java.util.List;

/**
 * Listener of a request for several native ads at once.
 */
public interface NativeAdsListener extends BaseAdListener {
    void onAdLoaded(List<NativeAdData> adData);
}
