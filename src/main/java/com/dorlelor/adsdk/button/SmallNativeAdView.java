package com.dorlelor.adsdk.button;

import android.content.Context;

import com.pelrolor.lock.R;

/**
 * 50dp high native ad: icon, title, description and action.
 */
public class SmallNativeAdView extends NativeAdView {

    public SmallNativeAdView(Context context) {
        super(context, R.layout.adsdk_native_small);
    }
}
