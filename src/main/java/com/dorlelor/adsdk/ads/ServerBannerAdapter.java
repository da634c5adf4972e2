/*
 * Adapts a BannerRenderer to the BannerAdapter contract. loadBanner reads the size, creates a
 * renderer for it, relays its loaded, error and click events to the loader's listener unchanged
 * and asks for one ad. destroy releases the renderer when one was made.
 */
package com.dorlelor.adsdk.ads;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.action.BannerRenderer;
import com.dorlelor.adsdk.listener.ViewAdListener;

import java.util.Map;

/**
 * Banner source for the SDK's own ad server. Params: the server's "slot" and the "size" ("w#h")
 * the loader adds.
 */
class ServerBannerAdapter extends BannerAdapter {
    private BannerRenderer renderer;

    @Override
    public void loadBanner(Context context, Map<String, String> adParams, final BannerAdListener listener) {
        // "size" must be present as "w#h"; "320#50" gives {320, 50}, while a missing key, a
        // missing '#' or a part that is not a number throws here.
        String[] size = adParams.get("size").split("#");
        renderer = new BannerRenderer(context, new int[]{Integer.parseInt(size[0]), Integer.parseInt(size[1])});
        renderer.setAdListener(new ViewAdListener() {
            @Override
            public void onAdLoaded(View banner) {
                listener.onAdLoaded(banner);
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
        // Asks the server for exactly one ad for the configured slot.
        renderer.loadAd(adParams.get("slot"), 1);
    }

    @Override
    public void destroy() {
        if (renderer != null) {
            renderer.destroy();
        }
    }
}
