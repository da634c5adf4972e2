/*
 * Lazily created, unsynchronized singleton manager for the list placement; loadAd calls
 * BaseAdManager.requestAd with its fixed id.
 */
package com.pelrolor.lock.utils.ads;

import android.content.Context;

public class ListAdManager extends BaseAdManager{

    private static ListAdManager instance;

    public static ListAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new ListAdManager(context.getApplicationContext());
        }
        return instance;
    }

    private ListAdManager(Context context) {
        init(context);
    }

    public void loadAd() {
        requestAd("YOUR_LIST_PLACEMENT_ID");
    }
}
