package com.pelrolor.lock.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * View animations and touch tests shared by the lock-screen views.
 */
public class ViewUtils {
    private static final long FADE_DURATION = 300;

    /**
     * Makes the view visible and fades its alpha from fromAlpha to toAlpha, then gives it
     * endVisibility.
     */
    public static void fadeIn(View view, float fromAlpha, float toAlpha, int endVisibility) {
        fade(view, fromAlpha, toAlpha, endVisibility);
    }

    /**
     * Fades the view's alpha from fromAlpha to toAlpha, then gives it endVisibility (for example
     * View.INVISIBLE).
     */
    public static void fadeOut(View view, float fromAlpha, float toAlpha, int endVisibility) {
        fade(view, fromAlpha, toAlpha, endVisibility);
    }

    private static void fade(final View view, float fromAlpha, float toAlpha, final int endVisibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
        animator.setDuration(FADE_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(endVisibility);
            }
        });
        animator.start();
    }

    /**
     * True when the event's screen position lies within the view's bounds on screen.
     */
    public static boolean isTouchInside(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    /**
     * Shows the drawable resId above the text.
     */
    public static void setTopDrawable(Context context, TextView textView, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }
}
