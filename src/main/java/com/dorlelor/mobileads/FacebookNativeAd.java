package com.dorlelor.mobileads;

import com.dorlelor.adsdk.model.NativeAdData;
import com.facebook.ads.NativeAd;

/**
 * A Facebook Audience Network native ad; its media is shown through a MediaView.
 */
public class FacebookNativeAd extends NativeAdData {
    private final NativeAd nativeAd;

    public FacebookNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.mNetworkName = "facebook";
        this.mTitle = nativeAd.getAdTitle();
        this.mDescription = nativeAd.getAdBody();
        this.mCallToAction = nativeAd.getAdCallToAction();
    }

    public NativeAd getNativeAd() {
        return this.nativeAd;
    }
}
