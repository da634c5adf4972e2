/*
 * Prepares a full-screen ad for an InterstitialAdListener and shows it on demand. A native
 * response marks the ad ready and keeps the ad at adIndex. show2 then starts AdActivity with that
 * ad and registers a receiver whose listener is this renderer. A rich-media response builds an
 * MraidView from the first ad's icon data, readiness comes from onMraidViewLoaded, and show2 then
 * sizes that view and reports its impression URLs. handleClick, trackImpression and notifyAdClosed
 * forward events for the stored ad, and destroy unregisters the receiver before the inherited
 * cleanup.
 */
package com.dorlelor.adsdk.action;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RelativeLayout;

import com.dorlelor.adsdk.AdActivity;
import com.dorlelor.adsdk.constant.AdErrorCode;
import com.dorlelor.adsdk.mraid.MraidView;
import com.dorlelor.adsdk.listener.InterstitialAdListener;
import com.dorlelor.adsdk.model.AdResponse;
import com.dorlelor.adsdk.receiver.InterstitialReceiver;
import com.dorlelor.adsdk.report.AppReporter;
import com.dorlelor.adsdk.util.AdLog;
import com.dorlelor.adsdk.util.DisplayUtils;
import com.dorlelor.adsdk.util.OrientationUtils;

public final class InterstitialRenderer extends MraidAdHandler<InterstitialAdListener> {
    private static final String TAG = InterstitialRenderer.class.getCanonicalName();
    /**
     * Ad kept from the last native response; startAdActivity, handleClick and trackImpression read
     * its video data and need it set.
     */
    private AdResponse.NativeAd adBean;

    /**
     * Created on the first activity launch and kept for the life of the renderer.
     */
    private InterstitialReceiver downloadObserver;

    /**
     * Set by either load path and cleared by resetState; while it is false, show2 only logs.
     */
    private boolean ready;

    public InterstitialRenderer(Context context) {
        super(context);
        adType = 2;
    }

    @Override
    protected void onAdResponse(AdResponse response) {
        super.onAdResponse(response);
        ready = true;
        adBean = response.getAds().get(adIndex);
        if(null != listener){
            listener.onAdLoaded();
        }
    }

    @Override
    protected void onRichMediaResponse(AdResponse adResponse) {
        super.onRichMediaResponse(adResponse);

        // adImage is inherited; showMraidAd later reads its size and impression URLs.
        adImage = adResponse.getAds().get(0).getIcon();
        AdLog.logInfo(TAG, "mraid response  ::: "
                + adResponse.toString());
        // A missing icon yields empty text, which fails the length check and reports no fill.
        String text = adImage != null ? adImage.getAltText() : "";
        if (text.length() > 100) {
            loadInterstitial(text, adImage.getWidth(),
                    adImage.getHeight());
        } else {
            notifyError(AdErrorCode.ERROR_NO_FILL.getValue());
        }
    }

    private void loadInterstitial(String str, int width, int height) {
        // Zero sizes default to 320 by 480 dp.
        if (width == 0) {
            width = 320;
        }
        if (height == 0) {
            height = 480;
        }
        String[] features = new String[] {
                "calendar",
                "inlineVideo",
                "sms",
                "storePicture",
                "tel"
        };
        int finishWidth = DisplayUtils.dpToPx(width, context);
        int finishHeight = DisplayUtils.dpToPx(height, context);

        RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(finishWidth, finishHeight);

        // Unlike the banner, the final argument is true and the source flag is false.
        mraidView = new MraidView(context, "file:///android_asset/",
                str,
                false,
                features,
                this,
                this,
                true);
        layoutParms.addRule(RelativeLayout.CENTER_IN_PARENT);
        mraidView.setLayoutParams(layoutParms);
        AdLog.logInfo(TAG, "interstitial is filled");
    }

    public void setAdListener(InterstitialAdListener adListener) {
        listener = adListener;
    }

    @Override
    protected void resetState() {
        // With mraidView cleared, a later native response is shown through AdActivity instead of
        // the old view.
        ready = false;
        mraidView = null;
    }

    @Override
    public void destroy() {
        unregisterObserver();
        super.destroy();
    }

    public boolean isReady() {
        return ready;
    }

    public void show2() {
        // With a built MraidView the rich-media path is used; otherwise the stored native ad opens
        // in AdActivity.
        if (ready) {
            if (mraidView != null) {
                showMraidAd();
            } else {
                startAdActivity();
            }
        } else {
            Log.e(TAG, "interstitial is not ready to show");
        }
    }

    private void startAdActivity() {
        Intent intent = new Intent(context, AdActivity.class);
        // The activity receives the ad's video data and the current orientation as extras.
        intent.putExtra("ad", adBean.getVideo());
        intent.putExtra("predefinedOrientationKey", OrientationUtils.getOrientation(context));
        // The new-task flag is needed because context need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null) {
            context.startActivity(intent);
            // The receiver is registered only after the launch, and only once per renderer.
            registerObserver();
        }
    }

    public void showMraidAd() {
        // Without icon data the view is sized 320 by 250, unlike the 320 by 480 default used when
        // building it.
        mraidView.setSize(adImage != null ? adImage.getWidth() : 320,
                adImage != null ? adImage.getHeight() : 250);
        if (response != null) {
            AppReporter.reportTrackUrls(context, adImage.getImpressionUrls());
        }
    }

    private void registerObserver() {
        // The guard makes repeated shows reuse one receiver.
        if (downloadObserver == null) {
            downloadObserver = new InterstitialReceiver();
            downloadObserver.setListener(this);
            downloadObserver.register(context);
        }
    }

    private void unregisterObserver() {
        if (downloadObserver != null) {
            downloadObserver.unregister(context);
        }
    }


    public void handleClick() {
        // Requires adBean from a native response; its video data is cast for the click report.
        reportClick((AdResponse.NativeAd.NativeVideoAd) adBean.getVideo());
    }

    public void notifyAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public void trackImpression() {
        reportImpression((AdResponse.NativeAd.NativeVideoAd) adBean.getVideo());
    }

    @Override
    public void onMraidViewLoaded(MraidView mraidView) {
        AdLog.logInfo(TAG + "-MRAIDViewListener", "mraidViewLoaded");
        // Rich-media readiness is set here rather than in onRichMediaResponse, so show2 waits for
        // a loaded view.
        ready = true;
        if (null != listener) {
            listener.onAdLoaded();
        }
    }
}
