package com.dorlelor.adsdk.request.callback;

import com.dorlelor.adsdk.request.response.AdConfigResponse;

/**
 * Result of a placement configuration fetch, delivered on the main thread.
 */
public interface AdResponseCallback {
    void onResponse(AdConfigResponse response);

    void onError(String errorCode);
}
