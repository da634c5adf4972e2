/*
 * Contract for an interstitial ad source: load with the source's params and a listener, check
 * isAdReady, show, and destroy. The listener reports load success or failure, clicks, closing and
 * display.
 */
package com.dorlelor.adsdk.ads;

import android.content.Context;

import java.util.Map;

public abstract class InterstitialAdapter {

    public abstract void loadInterstitial(Context context, Map<String, String> adParams, InterstitialAdListener listener);

    public abstract void showInterstitial();

    public abstract void destroy();

    public abstract boolean isAdReady();

    public interface InterstitialAdListener {

        /**
         * 当Interstitial成功加载之后才回调
         */
        void onAdLoaded();

        /**
         * 当Interstitial加载失败后回调
         */
        void onAdError(String error);

        /**
         * 当Interstitial被点击之后回调
         */
        void onAdClicked();

        /**
         * 当Interstitial被关闭时回调
         */
        void onAdClosed();

        /**
         * 当interstitial展示的时候回调
         */
        void onAdShown();
    }
}
