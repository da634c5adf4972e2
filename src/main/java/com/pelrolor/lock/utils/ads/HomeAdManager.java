/*
 * Singleton manager for the home placement. It also stamps settings.lastHomeAdRequestTime each
 * time a request starts.
 */
package com.pelrolor.lock.utils.ads;

import android.content.Context;

public class HomeAdManager extends BaseAdManager{

    private static HomeAdManager instance;

    public static HomeAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new HomeAdManager(context.getApplicationContext());
        }
        return instance;
    }

    private HomeAdManager(Context context) {
        init(context);
    }

    public void loadAd() {
        requestAd("YOUR_HOME_PLACEMENT_ID");
    }

    @Override
    public void markLoading() {
        super.markLoading();
        // requestAd calls markLoading first, so this records the attempt even when loading later
        // fails.
        settings.lastHomeAdRequestTime = System.currentTimeMillis();
    }

    @Override
    public void onClicked() {
        super.onClicked();
    }
}
