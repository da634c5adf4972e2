/*
 * Base for the public ad types that keeps the config from an AdConfigResponse and decides when
 * loading starts.
 */
package com.dorlelor.adsdk.ads;

import com.dorlelor.adsdk.constant.AdErrorCode;
import com.dorlelor.adsdk.request.callback.AdResponseCallback;
import com.dorlelor.adsdk.request.response.AdConfigResponse;

import java.util.List;
import java.util.Map;

/**
 * 广告的基类
 */
abstract class BaseAd implements AdResponseCallback {
    boolean ready;
    boolean autoLoad;
    List<int[]> sizes;
    List<String> adSources;
    List<Integer> sourceIds;
    Map<String, Map<String, String>> adParams;

    /**
     * Stores the config only when it lists at least one source. It then marks the ad ready and
     * calls startLoad with the current autoLoad, so a load requested before the config arrived
     * starts now; with no load requested, the config is only kept. A null or empty source list
     * reports the no-fill code instead.
     */
    @Override
    public void onResponse(AdConfigResponse response) {
        List<String> adSources = response.getAdSources();
        if (adSources != null && !adSources.isEmpty()) {
            this.adSources = adSources;
            this.sourceIds = response.getSourceIds();
            this.adParams = response.getAdParams();
            this.ready = true;
            this.sizes = response.getSizes();
            startLoad(autoLoad);
        } else {
            ready = false;
            onError(AdErrorCode.ERROR_NO_FILL.getValue());
        }
    }

    @Override
    public void onError(String errorCode) {
        //默认不处理
    }

    abstract void startLoad(boolean isAutoLoad);
}
