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
    protected static Context appContext;
    protected AdListener listener;
    protected com.dorlelor.adsdk.o.f loader;
    protected boolean ready = true;
    protected com.dorlelor.adsdk.p.a_2 nativeAd;
    protected AppSettings settings;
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

    public void bindContentAd(
            com.google.android.gms.ads.formats.f nativeContentAd,
            NativeContentAdView adView,
            boolean action) {
        adView.setHeadlineView(adView.findViewById(R.id.title));
        adView.setImageView(adView.findViewById(R.id.ad_image));
        adView.setBodyView(adView.findViewById(R.id.content));
        adView.setCallToActionView(adView.findViewById(R.id.button_apply));
        adView.setLogoView(adView.findViewById(R.id.icon));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        if (adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeContentAd.b());
        }
        ((TextView) adView.getBodyView()).setText(nativeContentAd.d());
        if (!TextUtils.isEmpty(nativeContentAd.f())) {
            if (adView.getCallToActionView() != null) {
                if (action) {
                    ((Button) adView.getCallToActionView()).setText(nativeContentAd.f());
                } else {
                    ((TextView) adView.getCallToActionView()).setText(nativeContentAd.f());
                }
            }
        }
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.g());

        List<com.google.android.gms.ads.formats.c.a_2> images = nativeContentAd.c();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(
                    images.get(0).a());
        }

        com.google.android.gms.ads.formats.c.a_2 logoImage = nativeContentAd.e();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(
                    logoImage.a());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Register the call-to-action view with the ad loader.
        attachView(adView.getCallToActionView());
    }

    public void bindAppInstallAd(com.google.android.gms.ads.formats.e nativeAppInstallAd, NativeAppInstallAdView adView, boolean action) {
        adView.setHeadlineView(adView.findViewById(R.id.title));
        adView.setImageView(adView.findViewById(R.id.ad_image));
        adView.setBodyView(adView.findViewById(R.id.content));
        adView.setCallToActionView(adView.findViewById(R.id.button_apply));
        adView.setIconView(adView.findViewById(R.id.icon));
        if (adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.b());
        }
        if (!TextUtils.isEmpty(nativeAppInstallAd.f())) {
            if (adView.getCallToActionView() != null) {
                if (action) {
                    ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.f());
                } else {
                    ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.f());
                }
            }
        }

        if (adView.getBodyView() != null) {
            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.d());
        }

        if (adView.getIconView() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.e().a());
        }

        List<com.google.android.gms.ads.formats.c.a_2> images = nativeAppInstallAd.c();
        if (images.size() > 0 && adView.getImageView() != null) {
            ((ImageView) adView.getImageView()).setImageDrawable(
                    images.get(0).a());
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

    public void requestAd(String placementId) {
        try {
            markLoading();
            if (loader == null) {
                loader = new com.dorlelor.adsdk.o.f(appContext, placementId);
            }
            loader.a(new com.dorlelor.adsdk.m.e() {

                @Override
                public void onAdLoaded(com.dorlelor.adsdk.p.a_2 nativeAdData) {
                    try {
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
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                    onClicked();
                    if (listener != null) {
                        listener.onAdClicked2();
                    }
                }
            });
            loader.a();
        } catch (Exception ignore) {
        }
    }

    public void onClicked() {

    }

    public void destroy() {
        ready = true;
        if (nativeAd != null) {
            nativeAd = null;
        }
        if (loader != null) {
            loader.b();
            loader = null;
        }
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    public void attachView(View view) {
        if (loader != null) {
            loader.a(view);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public com.dorlelor.adsdk.p.a_2 getNativeAd() {
        return nativeAd;
    }

    public void markLoading() {
        ready = false;
    }

    public interface AdListener {
        public void onAdLoaded2(com.dorlelor.adsdk.p.a_2 ad);

        public void onAdClicked2();

        public void onAdFailed();
    }
}
