/*
 * Builds new alpha animations that share a 300 ms length: one fades a view in from transparent,
 * and one fades it out.
 */
package com.pelrolor.lock.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Short fades for the notices that appear over the news list.
 */
public class AnimationHelper {
    private static final long DURATION = 300;

    public static Animation showAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        return animation;
    }

    public static Animation hideAnimation() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        // Keeps the view transparent after the fade ends; without this it would snap back to
        // visible.
        animation.setFillAfter(true);
        return animation;
    }
}
