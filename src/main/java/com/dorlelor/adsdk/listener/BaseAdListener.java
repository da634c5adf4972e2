package com.dorlelor.adsdk.listener;

/**
 * What every public ad listener hears besides its load result.
 */
public interface BaseAdListener {
    void onAdError(String errorCode);

    void onAdClicked();
}
