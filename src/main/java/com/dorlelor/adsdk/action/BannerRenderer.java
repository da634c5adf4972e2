/*
 * Turns ad server responses into banner views and hands them to a ViewAdListener. A native
 * response is drawn into a small or large native view chosen by adSizes[1]. That view reports an
 * impression when it is attached while visible, and reports a click through its click listener. A
 * rich-media response is loaded into an MraidView sized from the first ad's icon data. That view
 * is delivered at once for the "aol" source, or from onMraidViewLoaded, which can also delay
 * delivery and request the next ad to keep a refresh cycle. Fields such as listener, response,
 * request, adIndex and mraidView are inherited.
 */
package com.dorlelor.adsdk.action;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlelor.adsdk.constant.AdErrorCode;
import com.dorlelor.adsdk.button.LargeNativeAdView;
import com.dorlelor.adsdk.button.NativeAdView;
import com.dorlelor.adsdk.button.SmallNativeAdView;
import com.dorlelor.adsdk.mraid.MraidView;
import com.dorlelor.adsdk.internal.callback.ClickListener;
import com.dorlelor.adsdk.listener.ViewAdListener;
import com.dorlelor.adsdk.model.AdResponse;
import com.dorlelor.adsdk.model.NativeAdData;
import com.dorlelor.adsdk.report.AppReporter;
import com.dorlelor.adsdk.util.AdLog;
import com.dorlelor.adsdk.util.AdStateHelper;
import com.dorlelor.adsdk.util.DisplayUtils;

public final class BannerRenderer extends MraidAdHandler<ViewAdListener> {
    private static final String TAG = BannerRenderer.class.getCanonicalName();

    /**
     * Delay between rich-media refreshes in milliseconds. onRichMediaResponse replaces it with the
     * ad info's value in seconds times 1000, or with 0 when that value is missing or not an
     * integer.
     */
    private long refreshIntervalMs = 10;
    /**
     * Time of the last refresh-triggered delivery; it stays 0 until the first delayed delivery
     * runs.
     */
    private long lastLoadTime;
    /**
     * Refresh runs only when this is true and the interval is positive.
     */
    private boolean refreshEnabled = false;

    /**
     * createAdView picks the layout from adSizes[1], so the array needs at least two entries.
     */
    public BannerRenderer(Context context , int[] adSizes) {
        super(context);
        adType = 4;
        this.adSizes = adSizes;
    }

    @Override
    protected void onAdResponse(AdResponse response) {
        super.onAdResponse(response);
        // Native data of the ad at adIndex; it is later cast to NativeVideoAd for impression and
        // click reports.
        final NativeAdData adData =
                response.getAds().get(adIndex).getVideo();

        // Null when adSizes[1] is neither 50 nor 250, which ends in the draw error below.
        View adView = createAdView(adData, adSizes);
        if(adView != null) {
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The impression is reported only if the view is visible at attach time, and
                    // again on every later attach while visible.
                    if(v.getVisibility() == View.VISIBLE) {
                        reportImpression((AdResponse.NativeAd.NativeVideoAd)adData);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
            if(listener != null) {
                listener.onAdLoaded(adView);
            }
        } else if(listener != null){
            listener.onAdError(AdErrorCode.ERROR_UNKNOW_ERROR_DRAW_BANNER.getValue());
        }
    }

    @Override
    protected void onRichMediaResponse(AdResponse adResponse) {
        super.onRichMediaResponse(adResponse);

        AdResponse.AdInfo adInfo = adResponse.getAdInfo();
        // The interval in seconds is read from the ad info's click URL field; without ad info it
        // is "0", which turns refresh off.
        String timeout = adInfo != null ? adInfo.getClickUrl() : "0";

        try {
            // For example "30" gives 30000 ms; a null or non-numeric value lands in the catch and
            // disables refresh.
            refreshIntervalMs = Integer.parseInt(timeout) * 1000L;
        } catch (NumberFormatException e) {
            refreshIntervalMs = 0;
        }

        // Rich-media data comes from the first ad, not from adIndex.
        AdResponse.NativeAd adBean = adResponse.getAds().get(0);
        AdResponse.NativeAd.NativeAdImage image = adBean.getIcon();

        if (image != null) {
            // Alt text longer than 100 characters is loaded through loadRichMedia; anything
            // shorter is reported as no fill.
            if (image.getAltText().length() > 100) {
                loadRichMedia(
                        adBean.getLandingUrl(),
                        image.getAltText(),
                        image.getWidth(),
                        image.getHeight());
            } else if (listener != null) {
                listener.onAdError(AdErrorCode.ERROR_NO_FILL.getValue());
            }
        } else {
            if (listener != null) listener.onAdError(AdErrorCode.ERROR_NO_FILL.getValue());
            AdLog.logError(TAG, "richMediaBean is null...");
        }
    }

    @Override
    public final void onMraidViewLoaded(final MraidView mraidView) {

        AdLog.logInfo(TAG, "mraidViewLoaded");
        if (null != listener) {
            // Impression URLs come from the first ad's icon and are sent on each attach while a
            // response is held.
            final AdResponse.NativeAd.NativeAdImage image = response.getAds().get(0).getIcon();
            mraidView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (response != null) {
                        AppReporter.reportTrackUrls(context, image.getImpressionUrls());
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
            if (refreshIntervalMs > 0 && refreshEnabled) {
                long timeCost = System.currentTimeMillis() - lastLoadTime;
                // Example: with a 30000 ms interval and 12000 ms since the last delivery the delay
                // is 18000 ms; after 40000 ms it is 0.
                long delay = (timeCost > refreshIntervalMs) ? 0 : refreshIntervalMs - timeCost;
                AdLog.logInfo(TAG, "mInterval--->" + refreshIntervalMs
                        + "\n timeCost--->" + timeCost + "\n delay--->"
                        + delay);
                // A Handler built this way binds to the calling thread's Looper, so this method
                // must run on a thread that has one.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // After the delay the view is delivered and the same request is sent
                        // again. The time is then stored so the next delay counts from this
                        // delivery.
                        listener.onAdLoaded(mraidView);
                        requestAd(request);
                        lastLoadTime = System.currentTimeMillis();
                    }
                }, delay);
            } else {
                listener.onAdLoaded(mraidView);
            }
        }
    }

    private void loadRichMedia(String adsource, String altText, int width, int height) {
        // Zero sizes fall back to a 320 by 50 dp banner before conversion to pixels.
        if (height == 0) {
            height = 50;
        }

        if (width == 0) {
            width = 320;
        }

        int finalWidth = DisplayUtils.dpToPx(width, context);
        int finalHeight = DisplayUtils.dpToPx(height, context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(finalWidth, finalHeight);
        String[] supportFeatures = new String[] {
                "calendar",
                "inlineVideo",
                "sms",
                "storePicture",
                "tel"
        };
        params.gravity = Gravity.CENTER;

        boolean isAol = "aol".equals(adsource);

        // This handler is passed as both callback arguments of the view.
        mraidView = new MraidView(context, "file:///android_asset/",
                altText,
                isAol,
                supportFeatures,
                this,
                this,
                false);

        mraidView.setLayoutParams(params);

        // For the "aol" source the view is delivered immediately, without waiting for
        // onMraidViewLoaded.
        if (isAol) {
            listener.onAdLoaded(mraidView);
        }
    }

    public void setAdListener(ViewAdListener adListener) {
        listener = adListener;
    }

    private View createAdView(final NativeAdData adData, int[] adSizes) {
        NativeAdView adView = null;
        // A value of 50 selects the small layout and 250 the large one; any other value returns
        // null.
        if(adSizes[1] == 50){
            adView = new SmallNativeAdView(context);
        } else if(adSizes[1] == 250){
            adView = new LargeNativeAdView(context);
        }
        if(adView != null){
            // Images load into the icon and cover views, and the text fields are copied from
            // adData.
            AdStateHelper.loadImage(adView.getIconView(),adData.getIconUrl());
            AdStateHelper.loadImage(adView.getCoverView(),adData.getCoverImageUrl());
            adView.setCallToAction(adData.getAdCallToAction());
            adView.setTitle(adData.getTitle());
            adView.setCategory(adData.getCategory());
            adView.setDescription(adData.getDescription());
            // Clicks are reported with adData cast to NativeVideoAd.
            adView.setClickListener(new ClickListener() {
                @Override
                public void onClick() {
                    reportClick((AdResponse.NativeAd.NativeVideoAd) adData);
                }
            });
        }
        return adView;
    }
}
