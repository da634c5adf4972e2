package com.dorlelor.adsdk.listener;

import com.dorlelor.adsdk.ads.NativeAdapter;

/**
 * Public listener of a {@link com.dorlelor.adsdk.ads.NativeAd}; the loader relays its adapters'
 * events to it.
 */
public interface NativeAdListener extends NativeAdapter.NativeAdListener, BaseAdListener {
}
