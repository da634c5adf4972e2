/*
 * Hosts the panel shown after a memory cleanup: a boost animation with a running freed-memory
 * figure, followed by a native ad. The caller sets memory info and a listener, then calls bindAd
 * and registerClickViews with the same ad manager, and updateProgress to start the boost
 * animation. BoostAnimView reports progress back through onProgressChanged, which updates the size
 * text and reports onAdShown when progress reaches 1. The ad's network name picks which layout the
 * ad is bound into: an AdMob content view, an AdMob install view, or a generic recommend layout.
 * animateSlideOut moves the finished layout off screen and then reveals the ad's close button.
 */
package com.pelrolor.lock.ztui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.MemoryFormatter;
import com.pelrolor.lock.utils.MemoryUtils;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.ads.BaseAdManager;
import com.pelrolor.lock.ztui.boost.BoostAnimView;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorlelor.adsdk.model.NativeAdData;
import com.dorlelor.mobileads.AdMobAdvanceNativeAd;
import com.dorlelor.mobileads.FacebookNativeAd;

public class WindowAdView extends RelativeLayout implements BoostAnimView.ProgressListener {

    private Context context;
    private ImageView adImage;
    private TextView titleView, contentView;
    private ImageView closeButton;
    private MediaView adMediaView;
    private Button actionButton;
    private LinearLayout recommendLayout;
    private LinearLayout finishedLayout;
    private TextView cleanSizeView;
    private TextView cleanTextView;
    private BoostAnimView boostEffectView;
    private ScreenMetrics config;
    private WindowAdListener listener;
    /**
     * Kept after bindAd so registerClickViews can pick the same container type.
     */
    private NativeAdData currentAd;
    private View adContainer;
    /**
     * A value of -1 means there is nothing to clean; the field starts at 0, so setMemoryInfo must
     * run before progress arrives.
     */
    private int memorySize;
    private boolean batteryMode = false;
    /**
     * Only the most recent runnable is kept, so onDetachedFromWindow can cancel only the last
     * pending update.
     */
    private Runnable progressRunnable;

    public WindowAdView(Context context) {
        super(context);
        init(context);
    }

    public WindowAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        finishedLayout = (LinearLayout) findViewById(R.id.layout_wallpaper_set_finished);
        finishedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onActionClicked();
            }
        });
        boostEffectView = (BoostAnimView) findViewById(R.id.layout_boost_effect);
        boostEffectView.setOnProgressChangedListener(this);
        cleanSizeView = (TextView) findViewById(R.id.clean_size_tv);
        cleanTextView = (TextView) findViewById(R.id.clean_text_tv);
    }

    @Override
    public void onProgressChanged(float progress) {
        // With nothing to clean, the size line is hidden and the "no need" text only appears once
        // the animation completes.
        if (memorySize == -1) {
            cleanSizeView.setVisibility(View.INVISIBLE);
            if (progress == 1) {
                cleanTextView.setText(context.getString(R.string.clean_memory_no_need));
                if (listener != null)
                    listener.onAdShown();
            }
        } else {
            cleanSizeView.setVisibility(View.VISIBLE);
            if (batteryMode) {
                String m = null;
                if (progress == 1) {
                    // The displayed amount grows with progress; for example, memorySize 200 at
                    // progress 0.5 passes 100 to the formatter, and only the final step uses
                    // formatFinal.
                    m = MemoryFormatter.formatFinal(memorySize * progress);
                } else {
                    m = MemoryFormatter.formatPartial(memorySize * progress);
                }
                cleanSizeView.setText(context.getString(R.string.clean_memory_to_save_battery, m));
            } else {
                cleanTextView.setText(context.getString(R.string.clean_memory_text));
                String m = MemoryUtils.formatSize(memorySize * progress);
                cleanSizeView.setText(m);
            }
            // Can fire more than once if BoostAnimView reports progress 1 repeatedly.
            if (progress == 1){
                if (listener != null)
                    listener.onAdShown();
            }
        }
    }

    public void setMemoryInfo(int size, boolean isBatteryMode) {
        memorySize = size;
        batteryMode = isBatteryMode;
    }

    public void bindAd(NativeAdData ad, BaseAdManager binder) {
        try {
            if (ad != null) {
                currentAd = ad;
                String networkName = currentAd.getNetworkName();
                // The casts to AdMobAdvanceNativeAd and FacebookNativeAd rely only on the network
                // name matching the ad's class.
                if (networkName != null && networkName.equalsIgnoreCase("admob")) {
                    AdMobAdvanceNativeAd admobAd = (AdMobAdvanceNativeAd) ad;
                    if (admobAd.getAdType().equalsIgnoreCase("content")) {
                        adContainer = findViewById(R.id.layout_ad_admob_content);
                        binder.bindContentAd(admobAd.getNativeContentAd(), (NativeContentAdView) adContainer, true);
                    } else if (((AdMobAdvanceNativeAd) ad).getAdType().equalsIgnoreCase("install")) {
                        adContainer = findViewById(R.id.layout_ad_admob_install);
                        binder.bindAppInstallAd(admobAd.getNativeInstallAd(), (NativeAppInstallAdView) adContainer, true);
                    }
                } else {
                    adContainer = findViewById(R.id.layout_ad_recommend_ps);
                    recommendLayout = (LinearLayout) adContainer
                            .findViewById(R.id.layout_ad);
                    adImage = (ImageView) adContainer.findViewById(R.id.ad_image);
                    adMediaView = (MediaView) adContainer.findViewById(R.id.ad_media_view);
                    titleView = (TextView) adContainer.findViewById(R.id.title);
                    contentView = (TextView) adContainer.findViewById(R.id.content);
                    actionButton = (Button) adContainer.findViewById(R.id.button_apply);
                    // This placeholder label is overwritten a few lines below by the ad's own call
                    // to action.
                    actionButton.setText(R.string.adbutton_text);
                    titleView.setText(currentAd.getTitle());
                    contentView.setText(currentAd.getDescription());
                    actionButton.setText(currentAd.getAdCallToAction());
                    if ("facebook".equals(currentAd.getNetworkName())) {
                        FacebookNativeAd fbAd = (FacebookNativeAd) currentAd;
                        adMediaView.setVisibility(VISIBLE);
                        adMediaView.setAutoplay(true);
                        adMediaView.setNativeAd(fbAd.getNativeAd());
                    } else {
                        adImage.setVisibility(VISIBLE);
                        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Glide loads the cover image asynchronously into adImage, which
                        // recycleImage later touches.
                        Glide.with(context).load(currentAd.getCoverImageUrl()).into(adImage);
                    }
                }
                // All three branches look up a close view with the same id inside whichever
                // container was chosen.
                adContainer.setVisibility(VISIBLE);
                closeButton = (ImageView) adContainer.findViewById(R.id.ad_close);
                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onCloseClicked();
                    }
                });
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Call this after bindAd. Admob "install" ads are cast as install views here. For
     * other networks the whole ad row is clickable.
     */
    public void registerClickViews(BaseAdManager binder) {
        // Does nothing if bindAd was never given a non-null ad.
        if (currentAd != null) {
            String networkName = currentAd.getNetworkName();
            if (networkName != null && networkName.equalsIgnoreCase("admob")) {
                AdMobAdvanceNativeAd admobAd = (AdMobAdvanceNativeAd) currentAd;
                if (admobAd.getAdType().equalsIgnoreCase("content")) {
                    binder.attachView(((NativeContentAdView) adContainer).getCallToActionView());
                } else if (admobAd.getAdType().equalsIgnoreCase("install")) {
                    binder.attachView(((NativeAppInstallAdView) adContainer).getCallToActionView());
                }
            }else {
                // recommendLayout is only assigned by bindAd's non-AdMob branch.
                binder.attachView(recommendLayout);
            }
        }
    }

    /**
     * Recycles the image view's drawing cache bitmap, when one exists.
     */
    public void recycleImage() {
        if (adImage != null) {
            Bitmap bitmap = adImage.getDrawingCache();
            if (bitmap != null) bitmap.recycle();
        }
    }

    private void init(Context context) {
        this.context = context;
        // The context is kept for string lookups and for Glide; the screen metrics supply the
        // slide-out distance.
        config = ScreenMetrics.getInstance();
    }

    public void animateSlideOut() {
        // Moves the finished layout up by the full screen height over 800 ms.
        ObjectAnimator slideOutAnim = ObjectAnimator.ofFloat(finishedLayout, "translationY", 0,
                -config.height);
        slideOutAnim.setDuration(800);
        slideOutAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The close button is revealed only when the slide-out ends normally, not when it
                // is cancelled.
                showCloseButton();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        slideOutAnim.start();
    }

    public void showCloseButton() {
        if (closeButton != null)
            closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The listener is told about the back key, but the event still goes to the default
            // handling.
            if (listener != null)
                listener.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void updateProgress(final int progress) {
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                boostEffectView.animateProgress(progress);
            }
        };
        // Starts the boost animation 300 ms after the call.
        postDelayed(progressRunnable, 300);
    }

    public void setListener(WindowAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(progressRunnable);
    }

    public interface WindowAdListener {
        void onCloseClicked();

        void onActionClicked();

        void onAdShown();

        void onBackPressed();
    }

}
