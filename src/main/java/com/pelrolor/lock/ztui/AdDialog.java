/*
 * Shows one native ad in a dialog and picks its layout from the ad's network name. A caller passes
 * the loader, ad data and mode to setAd before showing, and onShow then runs loadAd. loadAd fills
 * either an AdMob content or install view or the generic layout, and hooks up the close button. In
 * mode 0 the dialog is not cancelable and listens to the loader, so a reported click dismisses it
 * and releases the loader 25 seconds later through the handler. The back key and the close button
 * release the loader without that delay.
 */
package com.pelrolor.lock.ztui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.ads.BaseAdManager;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorlelor.adsdk.model.NativeAdData;
import com.dorlelor.mobileads.AdMobAdvanceNativeAd;
import com.dorlelor.mobileads.FacebookNativeAd;

public class AdDialog extends AlertDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, BaseAdManager.AdListener {

    private LinearLayout adContainer;
    private RelativeLayout adLayout;
    private BaseAdManager adLoader;
    private NativeAdData adData;
    /**
     * Kept for Glide in loadAd, which loads the cover image with this context.
     */
    private Context context;
    private AdDismissListener dismissListener;
    private ImageView adImage;
    /**
     * Mode 0 makes onShow set the dialog non-cancelable and makes loadAd register this dialog as
     * the loader's listener; any other value skips both.
     */
    private int mode;
    private MediaView mediaView;
    private NativeContentAdView contentAdView;
    private NativeAppInstallAdView installAdView;

    public AdDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public AdDialog(Context context) {
        this(context, R.style.Theme_Custom_Dialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ad_dialog);
        // Must follow setContentView, since initViews looks up views in the inflated layout and
        // registers this class for show and dismiss events.
        initViews();
    }

    private void initViews() {
        setOnDismissListener(this);
        setOnShowListener(this);
        adLayout = (RelativeLayout) findViewById(R.id.layout_ad_recommend_ps);
        // The container is looked up inside adLayout, the generic ad layout used for non-AdMob
        // networks.
        adContainer = (LinearLayout) adLayout.findViewById(R.id.layout_ad);
        adImage = (ImageView) findViewById(R.id.ad_image);
        mediaView = (MediaView) findViewById(R.id.ad_media_view);
    }

    /**
     * Call before show: onShow runs loadAd, which reads these three fields; without them loadAd
     * throws inside its try and binds nothing.
     */
    public void setAd(BaseAdManager adLoader, NativeAdData data, int mode) {
        this.adLoader = adLoader;
        this.adData = data;
        this.mode = mode;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (mode == 0) {
            setCancelable(false);
        }
        loadAd();
    }

    // message 131073 releases the ad loader
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 131073:
                    if (adLoader != null){
                        adLoader.destroy();
                    }
                    break;
            }
        }
    };

    @Override
    public void onAdClicked2() {
        // The dialog closes at once, but the loader is released only after 25000 ms, when the
        // handler receives the message.
        handler.sendEmptyMessageDelayed(131073, 25000L);
        if (this != null && AdDialog.this.isShowing()) {
            AdDialog.this.dismiss();
        }
    }

    /**
     * Required by the listener interface; this dialog acts only on clicks, so both load callbacks
     * do nothing.
     */
    @Override
    public void onAdLoaded2(NativeAdData bean) {

    }

    @Override
    public void onAdFailed() {

    }

    private void loadAd() {
        try {
            ImageView closeView = null;
            String name = adData.getNetworkName();
            // The network match is case-insensitive here, but the "facebook" check below needs
            // exact lower case.
            if (name != null && name.equalsIgnoreCase("admob")) {
                // The cast assumes data from the admob network is an AdMobAdvanceNativeAd; any
                // other class throws ClassCastException, caught at the end of the method.
                AdMobAdvanceNativeAd ad = (AdMobAdvanceNativeAd) adData;
                if (ad.getAdType().equalsIgnoreCase("content")) {
                    contentAdView = (NativeContentAdView) findViewById(R.id.layout_ad_admob_content);
                    closeView = (ImageView) contentAdView.findViewById(R.id.ad_close);
                    contentAdView.setVisibility(View.VISIBLE);
                    // AdMob ads are bound into their own content or install view rather than
                    // adLayout, and only the view of the matching type is made visible.
                    adLoader.bindContentAd(ad.getNativeContentAd(), contentAdView, true);
                } else if (((AdMobAdvanceNativeAd) adData).getAdType().equalsIgnoreCase("install")) {
                    installAdView = (NativeAppInstallAdView) findViewById(R.id.layout_ad_admob_install);
                    installAdView.setVisibility(View.VISIBLE);
                    closeView = (ImageView) installAdView.findViewById(R.id.ad_close);
                    adLoader.bindAppInstallAd(ad.getNativeInstallAd(), installAdView, true);
                }
            } else {
                TextView title = (TextView) adLayout.findViewById(R.id.title);
                TextView content = (TextView) adLayout.findViewById(R.id.content);
                TextView apply = (TextView) adLayout.findViewById(R.id.button_apply);
                title.setText(adData.getTitle());
                content.setText(adData.getDescription());
                apply.setText(adData.getAdCallToAction());
                apply.setText(R.string.adbutton_text);
                if ("facebook".equals(name)) {
                    FacebookNativeAd fAd = (FacebookNativeAd) adData;
                    // Facebook ads play their media in mediaView; every other non-AdMob network
                    // shows a cover image loaded by Glide instead.
                    mediaView.setVisibility(View.VISIBLE);
                    mediaView.setAutoplay(true);
                    mediaView.setNativeAd(fAd.getNativeAd());
                } else {
                    adImage.setVisibility(View.VISIBLE);
                    adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(context)
                            .load(adData.getCoverImageUrl())
                            .into(adImage);
                }
                closeView = (ImageView) adLayout.findViewById(R.id.ad_close);
                adLayout.setVisibility(View.VISIBLE);
                adLoader.attachView(adContainer);
            }

            // The close button dismisses the dialog and then releases the loader at once, unlike a
            // click, which delays the release.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdDialog.this.dismiss();
                    if (adLoader != null){
                        adLoader.destroy();
                    }
                }
            });
            // Only mode 0 dialogs receive onAdClicked2 and so dismiss themselves when the ad is
            // clicked.
            if (mode == 0) {
                adLoader.setListener(this);
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            // Sent without delay, so the loader is released on the next handler pass;
            // super.onKeyDown still runs afterwards.
            handler.sendEmptyMessage(131073);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (adImage != null) {
            adImage.setVisibility(View.GONE);
            // getDrawingCache returns null when no drawing cache has been built, and recycle is
            // then skipped.
            Bitmap b = adImage.getDrawingCache();
            if (b != null) {
                b.recycle();
            }
        }
        if (dismissListener != null) {
            dismissListener.onAdDismissed();
            // Cleared after the call so the listener fires at most once.
            dismissListener = null;
        }
    }

    public interface AdDismissListener {
        public void onAdDismissed();
    }
}
