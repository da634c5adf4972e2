/*
 * Contract for each reflectively created banner adapter: loadBanner starts a load with the
 * source's params and reports the view, an error or a click to the listener, and destroy runs when
 * the loader releases the source.
 */
package com.dorlelor.adsdk.ads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class BannerAdapter {


    public abstract void loadBanner(Context context, Map<String, String> adParams, BannerAdListener listener);

    public abstract void destroy();

    public interface BannerAdListener {

        /**
         * 当Banner加载成功后回调
         *
         * @param banner 加载成功的Banner view
         */
        void onAdLoaded(View banner);

        /**
         * 当Banner加载失败时回调
         *
         * @param errorCode 加载失败错误码
         */
        void onAdError(String errorCode);

        /**
         * 当Banner被点击时回调
         */
        void onAdClicked();
    }
}
