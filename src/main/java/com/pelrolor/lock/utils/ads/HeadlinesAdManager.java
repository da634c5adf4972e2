package com.pelrolor.lock.utils.ads;

import android.content.Context;

/**
 * Native ad place of the headlines on the lock screen and the app grid.
 */
public class HeadlinesAdManager extends BaseAdManager {

    private static HeadlinesAdManager instance;

    public static HeadlinesAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new HeadlinesAdManager(context.getApplicationContext());
        }
        return instance;
    }

    private HeadlinesAdManager(Context context) {
        init(context);
    }

    public void loadAd() {
        requestAd("YOUR_HEADLINES_PLACEMENT_ID");
    }
}
