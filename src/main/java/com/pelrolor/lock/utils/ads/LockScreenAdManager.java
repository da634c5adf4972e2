/*
 * Singleton manager for the lock-screen placement that writes settings.lastLockScreenAdRequestTime
 * when each request starts.
 */
package com.pelrolor.lock.utils.ads;

import android.content.Context;

public class LockScreenAdManager extends BaseAdManager{

    private static LockScreenAdManager instance;

    public static LockScreenAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new LockScreenAdManager(context.getApplicationContext());
        }
        return instance;
    }

    private LockScreenAdManager(Context context) {
        init(context);
    }

    public void loadAd() {
        requestAd("YOUR_LOCK_SCREEN_PLACEMENT_ID");
    }

    @Override
    public void markLoading() {
        super.markLoading();
        // This is set before the loader runs, so it marks the attempt rather than a successful
        // load.
        settings.lastLockScreenAdRequestTime = System.currentTimeMillis();
    }

    @Override
    public void onClicked() {
        super.onClicked();
    }
}
