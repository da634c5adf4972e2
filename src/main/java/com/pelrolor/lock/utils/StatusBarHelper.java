package com.pelrolor.lock.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the status bar of a window with a translucent status bar (API 19 and 20): a view of the
 * status bar's height at the top of the window shows the tint.
 */
public class StatusBarHelper {
    private final View tintView;

    public StatusBarHelper(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        this.tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenMetrics.getInstance().statusBarHeight, Gravity.TOP);
        this.tintView.setVisibility(View.GONE);
        decor.addView(this.tintView, params);
    }

    public void setTintEnabled(boolean enabled) {
        this.tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTintDrawable(Drawable drawable) {
        this.tintView.setBackgroundDrawable(drawable);
    }

    public Status getStatus() {
        return new Status();
    }

    /**
     * What the device's status bar shows for this app.
     */
    public static class Status {
        /**
         * Android 8.0 and later keep a system notification up while an app draws over other
         * apps, as the lock screen does.
         */
        public boolean hasBlueNotification() {
            return Build.VERSION.SDK_INT >= 26;
        }
    }
}
