/*
 * Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads (not available here).
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The real SDK's code for "no ad to show". */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
