/*
 * Public entry point for one banner placement. The constructor asks ConfigManager for the
 * placement's config, and BaseAd.onResponse stores it. load sets autoLoad, so the first load runs
 * at once if the config is ready, or else when it arrives. One BannerAdLoader is built on the
 * first load and then reused, and destroy releases it.
 */
package com.dorlelor.adsdk.ads;

import android.content.Context;

import com.dorlelor.adsdk.constant.AdErrorCode;
import com.dorlelor.adsdk.report.ErrorReporter;
import com.dorlelor.adsdk.request.response.AdConfigResponse;
import com.dorlelor.adsdk.listener.ViewAdListener;
import com.dorlelor.adsdk.util.AdLog;
import com.dorlelor.adsdk.util.ConfigManager;

/**
 * banner 广告
 */
public class BannerAd extends BaseAd {

    private static final String TAG = AdLog.tagOf(BannerAd.class);

    private Context context;
    private BannerAdLoader loader;
    private ViewAdListener listener;
    private ConfigManager adManager;

    public BannerAd(Context context, String placement) {
        this.context = context;
        adManager = ConfigManager.getInstance();
        adManager.fetchConfig(context, this, placement);
    }

    public void setListener(ViewAdListener listener) {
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
                AdLog.logWarn(TAG, "Start Load Banner");
                // The loader keeps the sources, sizes, params and listener it is built with, so
                // later config responses or setListener calls do not reach an existing loader.
                if (loader == null) {
                    loader = new BannerAdLoader(context, adSources, sizes, sourceIds, adParams, listener);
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

    @Override
    public void onResponse(AdConfigResponse response) {
        super.onResponse(response);
    }

    @Override
    public void onError(String errorCode) {
        // Config errors, including the no-fill code from BaseAd, go straight to the listener.
        if (listener != null) {
            listener.onAdError(errorCode);
        }
    }

    public void destroy() {
        // Clearing autoLoad stops a config response arriving after destroy from starting a load.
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
