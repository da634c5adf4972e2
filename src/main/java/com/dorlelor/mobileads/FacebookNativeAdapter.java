/*
 * loadNative creates a NativeAd for the configured placement and keeps it in a field, so that
 * later register, unregister and destroy calls act on the same ad. Its listener wraps the loaded
 * ad in FacebookNativeAd, maps failures onto the SDK's error codes and forwards clicks. destroy
 * releases the ad and clears the field, after which the view calls do nothing until the next load.
 */
package com.dorlelor.mobileads;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.ads.NativeAdapter;
import com.dorlelor.adsdk.constant.AdErrorCode;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.Map;

/**
 * Native source for Facebook Audience Network. Config param: "placement_id".
 */
public class FacebookNativeAdapter extends NativeAdapter {
    /**
     * The ad from the most recent loadNative call; each new load replaces it.
     */
    private NativeAd nativeAd;

    @Override
    public void loadNative(Context context, Map<String, String> adParams, final NativeAdListener listener) {
        nativeAd = new NativeAd(context, adParams.get("placement_id"));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Only Facebook's no-fill code becomes ERROR_NO_FILL, and every other error is
                // reported as ERROR_NETWORK.
                listener.onAdError(error.getErrorCode() == AdError.NO_FILL_ERROR_CODE
                        ? AdErrorCode.ERROR_NO_FILL.getValue() : AdErrorCode.ERROR_NETWORK.getValue());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Wraps the field, which is the same ad that registerNativeView later binds views
                // to.
                listener.onAdLoaded(new FacebookNativeAd(nativeAd));
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked();
            }
        });
        // The listener is attached before loading starts, so no callback can come in unobserved.
        nativeAd.loadAd();
    }

    @Override
    public void registerNativeView(View view) {
        if (nativeAd != null) {
            nativeAd.registerViewForInteraction(view);
        }
    }

    @Override
    public void unregisterNativeView() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            // Clearing the field turns later register, unregister and destroy calls into no-ops
            // rather than calls on a destroyed ad.
            nativeAd = null;
        }
    }
}
