package com.pelrolor.lock;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.pelrolor.lock.utils.ads.ActivityTracker;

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
        ActivityTracker.register(this);
    }
}
