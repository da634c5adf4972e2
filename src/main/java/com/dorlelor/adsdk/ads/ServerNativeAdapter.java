/*
 * Adapts a SingleNativeRenderer to the NativeAdapter contract by relaying its loaded, error and
 * click events to the loader's listener. loadNative must run before registerNativeView, since that
 * is where the renderer is created. Registering binds the app's view and renders into it,
 * unregistering clears that view's click listener, and destroy unregisters before destroying the
 * renderer.
 */
package com.dorlelor.adsdk.ads;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.action.SingleNativeRenderer;
import com.dorlelor.adsdk.model.NativeAdData;

import java.util.Map;

/**
 * Native source for the SDK's own ad server (house ads). Its config params name the server's
 * "slot".
 */
class ServerNativeAdapter extends NativeAdapter {
    private SingleNativeRenderer renderer;
    private View adView;

    @Override
    public void loadNative(Context context, Map<String, String> adParams, final NativeAdListener listener) {
        renderer = new SingleNativeRenderer(context);
        // Fully qualified because the inherited NativeAdListener type of this adapter has the same
        // simple name.
        renderer.setListener(new com.dorlelor.adsdk.listener.NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAdData adData) {
                listener.onAdLoaded(adData);
            }

            @Override
            public void onAdError(String errorCode) {
                listener.onAdError(errorCode);
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }
        });
        renderer.loadAd(adParams.get("slot"), 1);
    }

    @Override
    public void registerNativeView(View view) {
        adView = view;
        renderer.bindView(view);
        renderer.renderView();
    }

    @Override
    public void unregisterNativeView() {
        if (adView != null) {
            // Only the click listener is cleared and the reference dropped; the renderer stays
            // alive until destroy.
            adView.setOnClickListener(null);
            adView = null;
        }
    }

    @Override
    public void destroy() {
        unregisterNativeView();
        if (renderer != null) {
            renderer.destroy();
        }
    }
}
