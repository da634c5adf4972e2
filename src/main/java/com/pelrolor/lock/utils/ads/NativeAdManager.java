/*
 * Singleton manager for the native placement. Unlike the other managers, getInstance creates the
 * instance inside a lock on the class.
 */
package com.pelrolor.lock.utils.ads;

import android.content.Context;

public class NativeAdManager extends BaseAdManager{

    private static NativeAdManager instance;

    public static NativeAdManager getInstance(Context context) {
        if (instance == null) {
            // The second null check stops two threads that both saw null from each building an
            // instance.
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private NativeAdManager(Context context) {
        init(context);
    }

    public void loadAd() {
        requestAd("YOUR_NATIVE_PLACEMENT_ID");
    }
}
