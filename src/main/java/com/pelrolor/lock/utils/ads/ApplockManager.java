/*
 * Keeps one app-wide ad manager for the app-lock screen's native ad, created on first getInstance
 * call; loadAd requests that placement through the base class.
 */
package com.pelrolor.lock.utils.ads;

import android.content.Context;

/**
 * Native ad place of the app-lock screen.
 */
public class ApplockManager extends BaseAdManager {

    private static ApplockManager instance;

    public static ApplockManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the static instance holds no screen.
            instance = new ApplockManager(context.getApplicationContext());
        }
        return instance;
    }

    private ApplockManager(Context context) {
        init(context);
    }

    public void loadAd() {
        requestAd("YOUR_APPLOCK_PLACEMENT_ID");
    }
}
