package com.pelrolor.lock;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dorlelor.adsdk.model.NativeAdData;
import com.pelrolor.lock.activity.wallpaper.data.WallpaperInfo;
import com.pelrolor.lock.analytics.Analytics;
import com.pelrolor.lock.lockscreen.news.HotWordHolder;
import com.pelrolor.lock.lockscreen.weather.WeatherData;
import com.pelrolor.lock.utils.ConfigUpdater;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.RequestManager;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.ads.BaseAdManager;
import com.pelrolor.lock.utils.ads.ActivityTracker;
import com.pelrolor.lock.utils.ads.ExitAdManager;
import com.pelrolor.lock.utils.ads.LockScreenAdManager;
import com.pelrolor.lock.utils.ads.ResultPageAdManager;
import com.talvivia.android.weatherlibrary.sync.SyncScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the shared state that the screens and services read, and starts what nothing
 * else starts.
 */
public class LockerApplication extends Application {
    private static LockerApplication instance;

    /**
     * Declared in the manifest at signature level and held by the app alone: below Android 13 the
     * receivers for the app's own broadcasts require it.
     */
    public static final String RECEIVER_PERMISSION = "com.pelrolor.lock.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

    /** Posts bitmap work back to the main thread. */
    public static Handler bitmapHandler;

    /** The native ads that the lock screen's pages loaded, shown again in the message centre. */
    public static NativeAdData lockscreenAdA;
    public static NativeAdData lockscreenAdB;
    /** Ad places that hold an ad only while the lock screen shows; unlocking destroys them. */
    public static BaseAdManager headlinesAdManager;
    public static BaseAdManager shuffleAdManager;
    /** The ad place whose ad the memory-boost result shows: the charge ad that unlocking loads. */
    public static BaseAdManager chargeAdManager;
    /** The ad place whose ad the lucky wheel gives as its prize. */
    public static LockScreenAdManager lockScreenAdManager;
    /** The hot words that the curtain and the news page share. */
    public static HotWordHolder newsManager;
    /** The weather that the daily weather message tells. */
    public static WeatherData lockScreenManager;
    /** Online wallpapers that the shuffle-wallpaper overlay goes through, and its place in them. */
    public static List<WallpaperInfo> otherWallpaperList;
    public static int counter;
    /** The online wallpapers that the wallpaper preview pages through, filled by the wallpaper grids. */
    public static List<WallpaperInfo> wallpaperList = new ArrayList<WallpaperInfo>();
    /** The ad that the wallpaper previews load ahead, for the page shown after a wallpaper is set. */
    public static ResultPageAdManager boostAdManager;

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
        ImageUtils.startLockerService(this);
        boostAdManager = ResultPageAdManager.getInstance(this);
        chargeAdManager = ExitAdManager.getInstance(this);
        lockScreenAdManager = LockScreenAdManager.getInstance(this);
    }
}
