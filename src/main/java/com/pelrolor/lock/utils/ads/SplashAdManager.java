/*
 * Singleton manager for the splash placement. Its onClicked override only calls the empty base
 * hook, so clicks behave exactly as in BaseAdManager.
 */
package com.pelrolor.lock.utils.ads;

import android.content.Context;

public class SplashAdManager extends BaseAdManager{

    private static SplashAdManager instance;

    public static SplashAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new SplashAdManager(context.getApplicationContext());
        }
        return instance;
    }

    private SplashAdManager(Context context) {
        init(context);
    }

    public void loadAd() {
        requestAd("YOUR_SPLASH_PLACEMENT_ID");
    }

    @Override
    public void onClicked() {
        super.onClicked();
    }
}
