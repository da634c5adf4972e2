/*
 * Contract for a source that loads several native ads in one request, with adNumber giving how
 * many to ask for. Each returned NativeAdData is bound to and released from its view separately.
 * The listener hears of each single ad, of the full list, or of an error.
 */
package com.dorlelor.adsdk.ads;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.model.NativeAdData;

import java.util.List;
import java.util.Map;

public abstract class MultipleAdsAdapter {

    public abstract void loadMultipleAds(Context context, Map<String, String> adParams, int adNumber, MultipleAdsListener listener);

    public abstract void registerAdView(NativeAdData adData, View view);

    public abstract void unregisterAdView(NativeAdData adData, View view);

    public abstract void destroy();

    public interface MultipleAdsListener {
        /**
         * 单个广告加载完成回调
         */
        void onAdLoaded();

        /**
         * 广告加载完成回调接口
         *
         * @param adData 加载成功的广告数据
         */
        void onAdsLoaded(List<NativeAdData> adData);

        /**
         * 广告加载异常回调接口
         *
         * @param errorCode 错误码
         */
        void onAdError(String errorCode);
    }
}
