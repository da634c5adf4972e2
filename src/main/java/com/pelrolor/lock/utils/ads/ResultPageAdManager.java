/*
 * Lazily created singleton manager for the result-page placement; loadAd hands its fixed id to
 * BaseAdManager.requestAd, which builds the loader on first use.
 */
package com.pelrolor.lock.utils.ads;

import android.content.Context;

public class ResultPageAdManager extends BaseAdManager{

    private static ResultPageAdManager instance;

    public static ResultPageAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new ResultPageAdManager(context.getApplicationContext());
        }
        return instance;
    }

    private ResultPageAdManager(Context context) {
        init(context);
    }

    public void loadAd() {
        requestAd("YOUR_RESULT_PAGE_PLACEMENT_ID");
    }
}
