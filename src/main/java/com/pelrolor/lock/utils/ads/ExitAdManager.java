/*
 * Lazily created singleton manager for the exit placement; loadAd runs the shared BaseAdManager
 * request flow with its fixed id.
 */
package com.pelrolor.lock.utils.ads;

import android.content.Context;

public class ExitAdManager extends BaseAdManager{

    private static ExitAdManager instance;

    /**
     * Not synchronized; it keeps the application context so the singleton holds no activity.
     */
    public static ExitAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExitAdManager(context.getApplicationContext());
        }
        return instance;
    }

    private ExitAdManager(Context context) {
        init(context);
    }

    public void loadAd() {
        requestAd("YOUR_EXIT_PLACEMENT_ID");
    }
}
