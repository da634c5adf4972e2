package com.dorlelor.adsdk.listener;

import com.dorlelor.adsdk.ads.BannerAdapter;

/**
 * Public listener of a {@link com.dorlelor.adsdk.ads.BannerAd}; the loader relays its adapters'
 * events to it.
 */
public interface ViewAdListener extends BannerAdapter.BannerAdListener, BaseAdListener {
}
