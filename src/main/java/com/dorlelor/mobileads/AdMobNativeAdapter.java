/*
 * loadNative builds an AdLoader for the configured unit that accepts both content and app-install
 * ads. It wraps whichever arrives in AdMobAdvanceNativeAd and passes it to the listener. Load
 * failures are mapped onto the SDK's error codes, and clicks are forwarded through the same
 * AdListener. View registration and destroy do nothing, because AdMob's own ad views record
 * interaction.
 */
package com.dorlelor.mobileads;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.ads.NativeAdapter;
import com.dorlelor.adsdk.constant.AdErrorCode;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Map;

/**
 * Native source for AdMob advanced native ads (content and app-install). Config param: "unit_id".
 */
public class AdMobNativeAdapter extends NativeAdapter {

    @Override
    public void loadNative(Context context, Map<String, String> adParams, final NativeAdListener listener) {
        // Both format listeners are registered, so the server may answer with either kind. Each
        // result reaches listener.onAdLoaded the same way.
        new AdLoader.Builder(context, adParams.get("unit_id"))
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        listener.onAdLoaded(new AdMobAdvanceNativeAd(ad));
                    }
                })
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        listener.onAdLoaded(new AdMobAdvanceNativeAd(ad));
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Only AdMob's no-fill code becomes ERROR_NO_FILL. Every other failure,
                        // such as an invalid request or an internal error, is reported as
                        // ERROR_NETWORK.
                        listener.onAdError(errorCode == AdRequest.ERROR_CODE_NO_FILL
                                ? AdErrorCode.ERROR_NO_FILL.getValue() : AdErrorCode.ERROR_NETWORK.getValue());
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked();
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * AdMob tracks clicks through the app's NativeContentAdView or NativeAppInstallAdView itself.
     */
    @Override
    public void registerNativeView(View view) {
    }

    @Override
    public void unregisterNativeView() {
    }

    /**
     * The adapter keeps no reference to the loader or the ad, so there is nothing here for it to
     * release.
     */
    @Override
    public void destroy() {
    }
}
