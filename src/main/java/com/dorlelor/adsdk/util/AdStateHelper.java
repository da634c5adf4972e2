/*
 * Loads an image URL into an ImageView with Glide, and does nothing when the view is null or the
 * URL is empty.
 */
package com.dorlelor.adsdk.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Fills ad views.
 */
public final class AdStateHelper {

    private AdStateHelper() {
    }

    public static void loadImage(ImageView view, String url) {
        if (view != null && !TextUtils.isEmpty(url)) {
            Glide.with(view.getContext()).load(url).into(view);
        }
    }
}
