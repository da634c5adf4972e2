package com.dorlelor.adsdk.listener;

import com.dorlelor.adsdk.ads.InterstitialAdapter;

/**
 * Public listener of an interstitial.
 */
public interface InterstitialAdListener extends InterstitialAdapter.InterstitialAdListener, BaseAdListener {
}
