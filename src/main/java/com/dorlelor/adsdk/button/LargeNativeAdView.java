package com.dorlelor.adsdk.button;

import android.content.Context;

import com.pelrolor.lock.R;

/**
 * 250dp high native ad with a cover image.
 */
public class LargeNativeAdView extends NativeAdView {

    public LargeNativeAdView(Context context) {
        super(context, R.layout.adsdk_native_large);
    }
}
