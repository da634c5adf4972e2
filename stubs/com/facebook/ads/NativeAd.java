/*
 * Stand-in for com.facebook.ads.NativeAd of the Facebook Audience Network SDK (4.x API), which is not
 * available here. Only the members the app calls; loadAd always answers "no fill".
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd implements Ad {
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Answers with no fill on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }

    public void destroy() {
        this.adListener = null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }
}
