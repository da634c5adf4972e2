/*
 * Shows an ad's cover in one of two full-size children: an ImageView loaded with Glide from the
 * ad's cover URL, or a com.facebook.ads MediaView when the ad's network name is "facebook". bind
 * picks the branch. Each show method makes one child visible and hides the other, so at most one
 * child shows after a bind.
 */
package com.pelrolor.lock.utils.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.facebook.ads.MediaView;
import com.dorlelor.mobileads.FacebookNativeAd;

public class CoverImageView extends RelativeLayout {
    private Context context;
    private ImageView imageView;
    private MediaView mediaView;

    public CoverImageView(Context context) {
        this(context, null);
    }

    /**
     * The MediaView is added first and starts GONE. The ImageView is added second, stacked on top
     * and visible, so before any bind only the image child shows.
     */
    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mediaView = new MediaView(context);
        mediaView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mediaView.setVisibility(GONE);

        addView(mediaView);

        imageView = new ImageView(context);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView);
    }

    private void showFacebookAd(com.facebook.ads.NativeAd nativeAd) {
        mediaView.setVisibility(VISIBLE);
        imageView.setVisibility(GONE);
        mediaView.setAutoplay(true);
        mediaView.setNativeAd(nativeAd);
    }

    private void showImage(String url) {
        mediaView.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
        Glide.with(context).load(url).into(imageView);
    }

    public void bind(com.dorlelor.adsdk.model.NativeAdData nativeAd) {
        // A null ad leaves both children as they were.
        if (nativeAd != null) {
            String networkName = nativeAd.getNetworkName();
            // The name is compared ignoring case; null or any other name takes the cover-URL path.
            if (networkName == null || !networkName.equalsIgnoreCase("facebook")) {
                String coverImageUrl = nativeAd.getCoverImageUrl();
                showImage(coverImageUrl);
            } else {
                // facebook ads
                try {
                    // The cast fails unless the object is a FacebookNativeAd; that exception is
                    // swallowed and the view keeps its previous state.
                    FacebookNativeAd facebookNativeAd = (FacebookNativeAd) nativeAd;
                    com.facebook.ads.NativeAd facebookAd = facebookNativeAd.getNativeAd();
                    showFacebookAd(facebookAd);
                } catch (Exception ignore) {
                }
            }
        }
    }
}
