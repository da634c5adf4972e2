/*
 * Contract for a reflectively created native ad source. loadNative reports NativeAdData, an error
 * or a click to the listener, and registerNativeView and unregisterNativeView bind and unbind the
 * app's view. destroy runs when the loader releases the source.
 */
package com.dorlelor.adsdk.ads;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.model.NativeAdData;

import java.util.Map;

public abstract class NativeAdapter {

    public abstract void loadNative(Context context, Map<String, String> adParams, NativeAdListener listener);

    public abstract void registerNativeView(View view);

    public abstract void unregisterNativeView();

    public abstract void destroy();

    public interface NativeAdListener {

        /**
         * 广告加载完成回调接口
         *
         * @param adData 加载成功的广告数据
         */
        void onAdLoaded(NativeAdData adData);

        /**
         * 当原生ads加载失败时回调
         *
         * @param errorCode 错误码
         */
        void onAdError(String errorCode);

        /**
         * 当原生ads被点击时回调
         */
        void onAdClicked();
    }
}
