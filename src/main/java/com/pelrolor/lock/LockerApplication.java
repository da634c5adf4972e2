package com.pelrolor.lock;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.pelrolor.lock.analytics.Analytics;
import com.pelrolor.lock.utils.ConfigUpdater;
import com.pelrolor.lock.utils.RequestManager;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.ads.ActivityTracker;
import com.talvivia.android.weatherlibrary.sync.SyncScheduler;

/**
 * The application: holds the shared state that the screens and services read, and starts what nothing
 * else starts.
 */
public class LockerApplication extends Application {
    private static LockerApplication instance;

    /** Posts bitmap work back to the main thread. */
    public static Handler bitmapHandler;

    public static LockerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        bitmapHandler = new Handler(Looper.getMainLooper());
        ScreenMetrics.init(this);
        RequestManager.init(this);
        ActivityTracker.register(this);
        SyncScheduler.setupSync(this);
        Analytics.getInstance(this);
        ConfigUpdater.scheduleConfigUpdate(this);
    }
}
