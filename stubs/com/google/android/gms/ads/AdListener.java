/*
 * Stand-in for com.google.android.gms.ads.AdListener of Google Mobile Ads (not available here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }
}
