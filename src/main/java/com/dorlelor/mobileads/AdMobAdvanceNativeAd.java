/*
 * Wraps either an AdMob content ad or an app-install ad, copying its headline, body and call to
 * action into NativeAdData's fields as strings under the network name "admob". Each constructor
 * sets exactly one of the two ad fields, and getAdType tells them apart by that.
 */
package com.dorlelor.mobileads;

import com.dorlelor.adsdk.model.NativeAdData;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * An AdMob advanced native ad: a content ad ("content") or an app-install ad ("install").
 */
public class AdMobAdvanceNativeAd extends NativeAdData {
    private NativeContentAd nativeContentAd;
    private NativeAppInstallAd nativeInstallAd;

    public AdMobAdvanceNativeAd(NativeContentAd ad) {
        this.nativeContentAd = ad;
        fill(ad.getHeadline(), ad.getBody(), ad.getCallToAction());
    }

    public AdMobAdvanceNativeAd(NativeAppInstallAd ad) {
        this.nativeInstallAd = ad;
        fill(ad.getHeadline(), ad.getBody(), ad.getCallToAction());
    }

    private void fill(CharSequence title, CharSequence body, CharSequence callToAction) {
        this.mNetworkName = "admob";
        // AdMob returns CharSequence values; null is kept as null, so a missing text stays
        // distinct from an empty one.
        this.mTitle = title == null ? null : title.toString();
        this.mDescription = body == null ? null : body.toString();
        this.mCallToAction = callToAction == null ? null : callToAction.toString();
    }

    public String getAdType() {
        // Only the content-ad constructor sets nativeContentAd, so null here means the install
        // constructor ran. Callers should use the getter that matches the type, because the other
        // one returns null.
        return this.nativeContentAd != null ? "content" : "install";
    }

    public NativeContentAd getNativeContentAd() {
        return this.nativeContentAd;
    }

    public NativeAppInstallAd getNativeInstallAd() {
        return this.nativeInstallAd;
    }
}
