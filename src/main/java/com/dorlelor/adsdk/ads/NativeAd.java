/*
 * Public entry point for one native ad placement, built like the banner one. The constructor
 * requests the placement's config, BaseAd.onResponse stores it, and load runs the first
 * NativeAdLoader load now or when the config arrives. The loader is created once and reused.
 * registerView hands the app's view to the loaded adapter, and destroy releases the loader.
 */
package com.dorlelor.adsdk.ads;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.constant.AdErrorCode;
import com.dorlelor.adsdk.report.ErrorReporter;
import com.dorlelor.adsdk.request.response.AdConfigResponse;
import com.dorlelor.adsdk.listener.NativeAdListener;
import com.dorlelor.adsdk.util.AdLog;
import com.dorlelor.adsdk.util.ConfigManager;

/**
 * 原生广告
 */
public class NativeAd extends BaseAd {

    private static final String TAG = AdLog.tagOf(NativeAd.class);

    private Context context;
    private NativeAdListener listener;
    private NativeAdLoader loader;
    private ConfigManager adManager;

    public NativeAd(Context context, String placement) {
        this.context = context;
        adManager = ConfigManager.getInstance();
        adManager.fetchConfig(context, this, placement);
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        startLoad(true);
    }

    @Override
    void startLoad(boolean autoLoad) {
        try {
            this.autoLoad = autoLoad;
            if (ready && this.autoLoad) {
                AdLog.logWarn(TAG, "start loadAd ");
                // The loader keeps the config lists and listener it is built with; later changes
                // do not reach it.
                if (loader == null) {
                    loader = new NativeAdLoader(context, adSources, sourceIds, adParams, listener);
                }
                loader.loadCurrentSource();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onAdError(AdErrorCode.ERROR_ADAPTER_NOT_FOUND.getValue());
            }
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * 注册广告view
     *
     * @param adView 广告将要显示的view
     */
    public void registerView(View adView) {
        // Before the first load, or after destroy, there is no loader and the call does nothing.
        if (loader != null) {
            loader.registerView(adView);
        }
    }

    @Override
    public void onResponse(AdConfigResponse response) {
        super.onResponse(response);
    }

    @Override
    public void onError(String errorCode) {
        if (listener != null) {
            listener.onAdError(errorCode);
        }
    }

    public void destroy() {
        // Keeps a late config response from starting a load after destroy.
        autoLoad = false;
        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (adManager != null) {
            adManager = null;
        }
    }

}
