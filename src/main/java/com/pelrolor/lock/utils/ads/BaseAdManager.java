/*
 * Wraps one native-ad loader per manager. init stores the application context and settings.
 * requestAd marks the manager busy, creates the loader on first use and starts loading. The
 * loader's callbacks store the result, clear the busy flag and forward to an AdListener. The bind
 * methods fill Google Mobile Ads content and app-install views from the ad's fields, then register
 * the call-to-action view with the loader through attachView. destroy drops both the ad and the
 * loader, so the next requestAd builds a new loader. A click posts message 1 to a main-thread
 * handler that shows a toast.
 */
package com.pelrolor.lock.utils.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.AppSettings;
import com.pelrolor.lock.utils.ToastUtils;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class BaseAdManager {
    /**
     * Static, so every subclass instance shares the context from the most recent init call.
     */
    protected static Context appContext;
    protected AdListener listener;
    protected com.dorlelor.adsdk.ads.NativeAd loader;
    /**
     * False between markLoading and the loader's loaded or error callback, and set true again by
     * destroy; it starts true, so isReady reports true before any request.
     */
    protected boolean ready = true;
    protected com.dorlelor.adsdk.model.NativeAdData nativeAd;
    protected AppSettings settings;
    /**
     * Bound to the main looper, so the toast for message 1 runs on the UI thread whichever thread
     * sends the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtils.showToastRes(appContext, R.string.open_market);
                    break;
            }
        }
    };

    /**
     * The views are looked up by fixed ids in adView. The body, advertiser, image and logo views
     * are used without null checks, so the layout must contain those ids. action only chooses
     * whether the call-to-action view is cast to Button or TextView; both set the same text.
     */
    public void bindContentAd(
            com.google.android.gms.ads.formats.NativeContentAd nativeContentAd,
            NativeContentAdView adView,
            boolean action) {
        adView.setHeadlineView(adView.findViewById(R.id.title));
        adView.setImageView(adView.findViewById(R.id.ad_image));
        adView.setBodyView(adView.findViewById(R.id.content));
        adView.setCallToActionView(adView.findViewById(R.id.button_apply));
        adView.setLogoView(adView.findViewById(R.id.icon));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        if (adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        }
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        // Text is set only when the ad supplies non-empty call-to-action text and the layout has
        // the view; otherwise the view keeps its previous text.
        if (!TextUtils.isEmpty(nativeContentAd.getCallToAction())) {
            if (adView.getCallToActionView() != null) {
                if (action) {
                    ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
                } else {
                    ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
                }
            }
        }
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
        // Only the first image is shown; with no images the image view keeps whatever drawable it
        // had.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(
                    images.get(0).getDrawable());
        }

        com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd.getLogo();
        // INVISIBLE rather than GONE keeps the logo's space in the layout.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(
                    logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Register the call-to-action view with the ad loader.
        attachView(adView.getCallToActionView());
    }

    /**
     * Unlike bindContentAd, this checks the body, icon and image views for null and fills no
     * advertiser or logo. getIcon() is dereferenced without a check, so the ad must supply an icon
     * whenever the layout has an icon view.
     */
    public void bindAppInstallAd(com.google.android.gms.ads.formats.NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView, boolean action) {
        adView.setHeadlineView(adView.findViewById(R.id.title));
        adView.setImageView(adView.findViewById(R.id.ad_image));
        adView.setBodyView(adView.findViewById(R.id.content));
        adView.setCallToActionView(adView.findViewById(R.id.button_apply));
        adView.setIconView(adView.findViewById(R.id.icon));
        if (adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        }
        if (!TextUtils.isEmpty(nativeAppInstallAd.getCallToAction())) {
            if (adView.getCallToActionView() != null) {
                if (action) {
                    ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
                } else {
                    ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
                }
            }
        }

        if (adView.getBodyView() != null) {
            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        }

        if (adView.getIconView() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        }

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAppInstallAd.getImages();
        // The image view is made visible only when an image exists; otherwise its visibility stays
        // as the layout set it.
        if (images.size() > 0 && adView.getImageView() != null) {
            ((ImageView) adView.getImageView()).setImageDrawable(
                    images.get(0).getDrawable());
            adView.getImageView().setVisibility(View.VISIBLE);
        }

        // Register the call-to-action view with the ad loader.
        attachView(adView.getCallToActionView());
    }

    public void init(Context context) {
        appContext = context;
        settings = AppSettings.getInstance(appContext);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reuses an existing loader, so placementId takes effect only on the first call after
     * construction or destroy. Exceptions from construction or loading are swallowed; because
     * markLoading already ran, ready then stays false.
     */
    public void requestAd(String placementId) {
        try {
            markLoading();
            if (loader == null) {
                loader = new com.dorlelor.adsdk.ads.NativeAd(appContext, placementId);
            }
            // A new listener is set on every call and replaces the previous one on the same
            // loader.
            loader.setListener(new com.dorlelor.adsdk.listener.NativeAdListener() {

                @Override
                public void onAdLoaded(com.dorlelor.adsdk.model.NativeAdData nativeAdData) {
                    try {
                        // A result that arrives after destroy (loader null) or without data is
                        // dropped, and ready stays false in that case.
                        if (loader == null || nativeAdData == null) {
                            return;
                        }
                        ready = true;
                        nativeAd = nativeAdData;
                        if (listener != null) {
                            listener.onAdLoaded2(nativeAd);
                        }
                    } catch (Exception ignore) {
                    }
                }

                @Override
                public void onAdError(String error) {
                    ready = true;
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }

                @Override
                public void onAdClicked() {
                    // Posts the toast message first, then runs the onClicked hook, then tells the
                    // listener.
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                    onClicked();
                    if (listener != null) {
                        listener.onAdClicked2();
                    }
                }
            });
            loader.load();
        } catch (Exception ignore) {
        }
    }

    /**
     * Hook called on each ad click before the listener; it is empty here and subclasses may
     * override it.
     */
    public void onClicked() {

    }

    /**
     * Resets ready and removes a pending toast message. The shared appContext and settings are
     * kept, so requestAd can run again without init.
     */
    public void destroy() {
        ready = true;
        if (nativeAd != null) {
            nativeAd = null;
        }
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    /**
     * Does nothing without a loader, as before the first requestAd or after destroy.
     */
    public void attachView(View view) {
        if (loader != null) {
            loader.registerView(view);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public com.dorlelor.adsdk.model.NativeAdData getNativeAd() {
        return nativeAd;
    }

    /**
     * requestAd calls this before touching the loader; some subclasses override it to record the
     * request time.
     */
    public void markLoading() {
        ready = false;
    }

    public interface AdListener {
        public void onAdLoaded2(com.dorlelor.adsdk.model.NativeAdData ad);

        public void onAdClicked2();

        public void onAdFailed();
    }
}
