/*
 * Lazily created singleton manager for the unlock placement; each loadAd starts
 * BaseAdManager.requestAd with its fixed id.
 */
package com.pelrolor.lock.utils.ads;

import android.content.Context;

public class UnlockAdManager extends BaseAdManager{

    private static UnlockAdManager instance;

    public static UnlockAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new UnlockAdManager(context.getApplicationContext());
        }
        return instance;
    }

    private UnlockAdManager(Context context) {
        init(context);
    }

    public void loadAd() {
        requestAd("YOUR_UNLOCK_PLACEMENT_ID");
    }
}
