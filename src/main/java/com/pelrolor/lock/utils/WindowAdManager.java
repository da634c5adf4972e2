package com.pelrolor.lock.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.dorlelor.adsdk.model.NativeAdData;
import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.ads.BaseAdManager;
import com.pelrolor.lock.ztui.WindowAdView;

/**
 * Shows the result of a memory boost in an overlay window (WindowAdView) above the lock screen: the
 * boost ring, then the memory freed, with the ad place's loaded ad below it. Message SHOW_RESULT
 * opens it; without an ad it closes by itself once the boost ends.
 */
public class WindowAdManager extends Handler implements WindowAdView.WindowAdListener {
    public static final int SHOW_RESULT = 196609;
    private static final int CLOSE = 196610;
    private static final long CLOSE_DELAY = 2000;
    private static WindowAdManager instance;

    private final Context context;
    private final WindowManager windowManager;
    private BaseAdManager adManager;
    private WindowAdView windowView;
    private boolean adBound;
    private int freedMemory = -1;
    private boolean batteryMode;
    private boolean unlockOnClick;

    private WindowAdManager(Context context) {
        super(Looper.getMainLooper());
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized WindowAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new WindowAdManager(context);
        }
        return instance;
    }

    /** The ad place whose ad goes with the result. */
    public BaseAdManager getListener() {
        return this.adManager;
    }

    public void setListener(BaseAdManager adManager) {
        this.adManager = adManager;
    }

    /** Takes the last result's window away and tells the lock screen that it closed. */
    public void release() {
        removeMessages(CLOSE);
        if (this.windowView != null) {
            this.windowView.recycleImage();
            this.windowManager.removeView(this.windowView);
            this.windowView = null;
            this.context.sendBroadcast(new Intent("com.pelrolor.lock.action.ACTION_CLEAN_WINDOW_CLOSED"));
        }
    }

    public boolean isWindowShown() {
        return this.windowView != null;
    }

    /** freedMemory in MB, -1 when nothing was freed; batteryMode tells it as battery saved. */
    public void setAdOptions(int freedMemory, boolean batteryMode) {
        this.freedMemory = freedMemory;
        this.batteryMode = batteryMode;
    }

    /** Whether tapping the result also unlocks the lock screen. */
    public void setUnlockOnClick(boolean unlockOnClick) {
        this.unlockOnClick = unlockOnClick;
    }

    public void postMessage(int what) {
        sendEmptyMessage(what);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SHOW_RESULT) {
            showResult();
        } else if (msg.what == CLOSE) {
            release();
        }
    }

    private void showResult() {
        if (this.windowView != null) {
            return;
        }
        this.windowView = (WindowAdView) LayoutInflater.from(this.context).inflate(R.layout.layout_window_ad, null);
        this.windowView.setMemoryInfo(this.freedMemory, this.batteryMode);
        this.windowView.setListener(this);
        this.windowManager.addView(this.windowView, ImageUtils.createLayoutParams(this.context));
        NativeAdData ad = this.adManager == null ? null : this.adManager.getNativeAd();
        this.adBound = ad != null;
        if (this.adBound) {
            this.windowView.bindAd(ad, this.adManager);
            this.windowView.registerClickViews(this.adManager);
        }
        this.windowView.updateProgress(100);
    }

    @Override
    public void onCloseClicked() {
        release();
    }

    @Override
    public void onActionClicked() {
        release();
        if (this.unlockOnClick) {
            this.context.sendBroadcast(new Intent("com.pelrolor.lock.action.ACTION_UNLOCK_WITH_PKG").putExtra("EXTRA_PKGNAME", ""));
        }
    }

    /** The boost ended: with an ad the result stays until the user closes it. */
    @Override
    public void onAdShown() {
        if (this.windowView == null) {
            return;
        }
        if (this.adBound) {
            this.windowView.showCloseButton();
        } else {
            sendEmptyMessageDelayed(CLOSE, CLOSE_DELAY);
        }
    }

    @Override
    public void onBackPressed() {
        release();
    }
}
