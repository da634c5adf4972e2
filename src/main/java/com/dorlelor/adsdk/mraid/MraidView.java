package com.dorlelor.adsdk.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlelor.adsdk.internal.callback.ClickListener;
import com.dorlelor.adsdk.util.BrowserHelper;
import com.dorlelor.adsdk.util.DisplayUtils;

/**
 * A WebView showing rich-media (MRAID) ad markup. The page gets a small mraid object (state,
 * placement type, supports, open); a link the ad opens counts as a click and goes to the browser.
 */
public class MraidView extends WebView {
    private final String[] supportedFeatures;
    private final MraidViewListener viewListener;
    private final ClickListener clickListener;
    private boolean loadedReported;

    /**
     * Told once the markup has loaded.
     */
    public interface MraidViewListener {
        void onMraidViewLoaded(MraidView mraidView);
    }

    /**
     * @param deliveredByCaller true when the caller hands the view out at once, so no loaded
     *                          callback follows
     * @param interstitial      the placement type the ad sees: interstitial or inline
     */
    @SuppressLint("SetJavaScriptEnabled")
    public MraidView(Context context, String baseUrl, String markup, boolean deliveredByCaller,
                     String[] supportedFeatures, MraidViewListener viewListener,
                     ClickListener clickListener, boolean interstitial) {
        super(context);
        this.supportedFeatures = supportedFeatures;
        this.viewListener = viewListener;
        this.clickListener = clickListener;
        this.loadedReported = deliveredByCaller;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loadedReported) {
                    loadedReported = true;
                    MraidView.this.viewListener.onMraidViewLoaded(MraidView.this);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MraidView.this.clickListener.onClick();
                BrowserHelper.open(getContext(), url, MraidView.this.supportedFeatures);
                return true;
            }
        });
        loadDataWithBaseURL(baseUrl, bridgeScript(interstitial) + markup, "text/html", "UTF-8", null);
    }

    private String bridgeScript(boolean interstitial) {
        StringBuilder features = new StringBuilder();
        for (String feature : this.supportedFeatures) {
            features.append(features.length() == 0 ? "" : ",").append('\'').append(feature).append('\'');
        }
        return "<script>window.mraid={getState:function(){return 'default';},"
                + "getPlacementType:function(){return '" + (interstitial ? "interstitial" : "inline") + "';},"
                + "supports:function(f){return [" + features + "].indexOf(f)>=0;},"
                + "open:function(u){window.location.href=u;}};</script>";
    }

    /**
     * Resizes the view to the given size in dp.
     */
    public void setSize(int widthDp, int heightDp) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = DisplayUtils.dpToPx(widthDp, getContext());
            params.height = DisplayUtils.dpToPx(heightDp, getContext());
            setLayoutParams(params);
        }
    }
}
