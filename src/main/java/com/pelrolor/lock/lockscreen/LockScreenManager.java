/*
 * Shows and hides a full-screen lock view as a system overlay window, deciding when to lock from
 * screen, call, battery and package observers and from the app's own broadcasts. One process-wide
 * instance, itself a Handler, owns the lock view, an optional browser window and a
 * shuffle-wallpaper child, and keeps the flags locked, started and browserShowing in step with
 * them. showLockScreen adds the view and sets locked; unlock removes it and clears it. Five inner
 * receivers turn broadcasts into unlocks, lock-screen cards, ad cards, wallpaper and browser
 * changes. Delayed Handler messages post setup, update and ad cards two seconds after a lock, and
 * a 500 ms poll relocks once the user leaves an allowed app.
 */
package com.pelrolor.lock.lockscreen;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.DismissActivity;
import com.pelrolor.lock.activity.SearchActivity;
import com.pelrolor.lock.activity.plugin.applauncher.cover.AppDb;
import com.pelrolor.lock.activity.plugin.applauncher.cover.AppEntry;
import com.pelrolor.lock.activity.plugin.music.cache.MusicCache;
import com.pelrolor.lock.activity.plugin.music.cache.SongItem;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationCacheManager;
import com.pelrolor.lock.analytics.Analytics;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.receiver.BatteryHelper;
import com.pelrolor.lock.receiver.PackageChangeHelper;
import com.pelrolor.lock.receiver.PhoneStateHelper;
import com.pelrolor.lock.receiver.ScreenStateHelper;
import com.pelrolor.lock.service.LockScreenService;
import com.pelrolor.lock.service.MusicPlayerService;
import com.pelrolor.lock.utils.AppHelper;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.ConfigUpdater;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.utils.LockIntentUtils;
import com.pelrolor.lock.utils.Logger;
import com.pelrolor.lock.utils.MemoryUtils;
import com.pelrolor.lock.utils.MessageBuilder;
import com.pelrolor.lock.utils.NetworkUtils;
import com.pelrolor.lock.utils.PackageUtils;
import com.pelrolor.lock.utils.RequestManager;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.utils.WindowAdManager;
import com.pelrolor.lock.utils.ads.BaseAdManager;
import com.pelrolor.lock.utils.ads.ExitAdManager;
import com.pelrolor.lock.utils.image.BitmapCache;
import com.pelrolor.lock.utils.relock.AudioReturnTimer;
import com.pelrolor.lock.utils.relock.CalculatorReturnTimer;
import com.pelrolor.lock.utils.relock.CameraReturnTimer;
import com.pelrolor.lock.utils.relock.ClockReturnTimer;
import com.pelrolor.lock.utils.relock.GoogleLoginReturnTimer;
import com.pelrolor.lock.lockscreen.weather.WeatherData;
import com.pelrolor.lock.ztui.lockscreen.LockScreen;
import com.pelrolor.lock.ztui.lockscreen.ShuffleWallpaperLayout;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.talvivia.android.browserlibrary.NewsBrowser;
import com.talvivia.android.weatherlibrary.condition.ConditionMapper;
import com.talvivia.android.weatherviewlibrary.bean.Forecast;
import com.talvivia.android.weatherviewlibrary.bean.Item;
import com.talvivia.android.weatherviewlibrary.bean.YahooWeather;
import com.talvivia.android.weatherviewlibrary.util.TemperatureUtils;
import com.talvivia.android.weatherviewlibrary.util.WeatherCursorReader;
import com.dorlelor.mobileads.AdMobAdvanceNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

/**
 * 锁屏管理者
 * 通过显示隐藏锁屏的layout来实现
 */
@SuppressLint("InlinedApi")
public class LockScreenManager extends Handler implements BaseAdManager.AdListener, Observer {
    /**
     * Created lazily by getInstance under the lock monitor below; never reset, so every caller
     * shares this one manager for the life of the process.
     */
    private static LockScreenManager instance;
    private static final Object lock = new Object();

    /**
     * Song at the saved MUSIC_PLAYER_POS. It is written from a worker thread by restoreMusicPlayer
     * and from a task posted to bitmapHandler by restartMusicService, so readers may see it change
     * at any moment and may see the old song until the load finishes.
     */
    public static SongItem currentSong;
    /**
     * Shared exit-ad loader. The constructor makes this manager its listener, so loaded, clicked
     * and failed ads arrive in onAdLoaded2, onAdClicked2 and onAdFailed.
     */
    public static ExitAdManager adManager;
    /**
     * Recently used apps. Both cleanup tasks lock on this list itself while refilling and pruning
     * it, so any other code touching it should hold the same monitor.
     */
    public static ArrayList<AppEntry> recentApps = new ArrayList<>();

    private Context context;
    private PackageManager packageManager;
    private LayoutInflater layoutInflater;
    private WindowManager windowManager;

    private ActivityManager activityManager;
    private AudioManager audioManager;
    //锁屏通知管理
    private NotificationOverlay messageManager;
    private Analytics eventStats;
    private SharedPrefStore configStore;
    private SettingsStore appPrefs;
    private PreferenceStore sharedPrefs;
    private AppHelper keyguardHelper;
    /**
     * SoundPool with one stream on the ring stream; soundId holds the bundled unlock sound that
     * playUnlockSound plays when UNLOCK_RING is "1".
     */
    private SoundPool soundPool;
    private int soundId;
    private AppDb appDb;
    private NotificationCacheManager notificationDb;
    private MusicCache musicDb;
    /**
     * Return guards: they are started on the paths that leave the lock for the camera, an audio
     * mode or the calculator, and stopped when the matching return broadcast in MainReceiver
     * relocks.
     */
    private CameraReturnTimer cameraGuard;
    private AudioReturnTimer audioModeGuard;
    private CalculatorReturnTimer calculatorGuard;

    /**
     * Non-null only between a successful inflateLockScreen and unlock. Most methods check it for
     * null because broadcasts and delayed messages can arrive while the screen is unlocked.
     */
    private LockScreen lockScreenView;
    private FrameLayout browserView;
    private ShuffleWallpaperLayout shuffleView;
    /**
     * One shared params object. applyWindowParams replaces it on every call, so it always
     * describes the view prepared last, either the lock view or the browser. Any code that calls
     * updateViewLayout must first rebuild it for the view it updates.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Created on the first acquireWakeLock call and reused after that.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Last status reported by BatteryHelper. It starts unknown, so no charging ad can be sent
     * until the first battery update arrives.
     */
    private int batteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    /**
     * True from the addView in showLockScreen until unlock removes the view; update, unlock and
     * several receivers branch on it.
     */
    private boolean locked;
    private boolean browserShowing;
    private boolean shuffleShowing;
    /**
     * callActive mirrors PhoneStateHelper. callPendingMessage records that a lock was taken down
     * or skipped for a call, so the lock is restored when the call ends.
     */
    private boolean callActive;
    private boolean screenOn;
    private boolean callPendingMessage;
    /**
     * False means a wallpaper change arrived while locked. unlock then clears the view's bitmaps,
     * reapplies the wallpaper and sets it back to true.
     */
    private boolean wallpaperNeedsReset = true;
    /**
     * Lets one CHANGE_WALLPAPER broadcast of type 1000002 apply; a later type 1000000 or 1000001
     * change allows the next one.
     */
    private boolean wallpaperAllowed = true;
    /**
     * Read from config on each lock, then forced to 0 when the chosen style has no apps or photos
     * to show.
     */
    private int unlockStyle;
    private int passwordStyle;
    //播放音乐的信息
    private boolean musicPlaying;
    /**
     * Last track and artist from MusicReceiver. Every music broadcast overwrites them, and an
     * absent extra leaves null.
     */
    private String trackName;
    private String artistName;
    /**
     * Set once in the constructor. In applyWindowParams it chooses between hiding the system bars
     * through the view and setting fullscreen window flags.
     */
    private boolean immersiveMode = false;

    /**
     * One card object reused for every ad. Each ad load or ad broadcast overwrites its fields and
     * hands the same object to the lock view again.
     */
    private NotificationInfo adMessage = new NotificationInfo();
    /**
     * Extra passed to ImageUtils.launchPackage by unlockAndLaunch. It is set from a plugin id or
     * from a message's second parameter just before the launch that needs it.
     */
    private Object pendingExtra = "";
    /**
     * Set by a camera-return check that finds the camera or this app on top, so that a later check
     * without the camera relocks.
     */
    private boolean cameraPending = false;
    /**
     * True when the latest app card came from com.android.phone. When a call ends it suppresses
     * the delayed call card.
     */
    private boolean phoneAppShown = false;
    /**
     * In multi_show_ads mode it allows one charging ad per charging period. It is cleared when the
     * ad is sent and set again once the battery leaves the charging state.
     */
    private boolean chargeAdShown = true;
    /**
     * Reloaded from SettingsStore on every lock. updateLink also becomes the package name of the
     * update card.
     */
    private String updateLink;
    private int updateNoticeInterval;
    private long updateNoticeTime;

    //监视Top layout
    private List<String> allowedPackages = new ArrayList<>();
    /**
     * True once the poll has seen an allowed app on top and has unlocked for it.
     */
    private boolean topActivityOpen = false;
    /**
     * Stops a second poll loop from starting. It is cleared by showLockScreen and
     * stopForegroundCheck.
     */
    private boolean launchPending = false;
    /**
     * True after each showLockScreen call that passes its checks, and false after unlock.
     * NotificationReceiver uses it to route status-bar taps into the lock view instead of starting
     * activities.
     */
    private boolean started = false;

    // 每500毫秒检查栈顶应用，离开允许的应用时重新显示锁屏
    private Runnable topActivityChecker = new Runnable() {
        // A single poll. If no top activity is found, packageName stays null and is checked
        // against the allowed list like any other name.
        @Override
        public void run() {
            Logger.logInfo("LockScreenManager", "service is running...");
            String packageName = null;
            ComponentName topActivity = PackageUtils.getTopActivity(context, activityManager);
            if (topActivity != null) {
                packageName = topActivity.getPackageName();
                Logger.logInfo("LockScreenManager", "===========packageName=======:" + packageName);
            } else {
                Logger.logInfo("LockScreenManager", "getTopActivity Error!");
            }
            // Outside the allowed apps while unlocked: clear the poll state and relock without
            // reposting, which ends the loop. Example: only the camera is allowed, and the user
            // switches to another app, so the lock returns. While locked, polling goes on.
            if (!allowedPackages.contains(packageName) && !locked) {
                allowedPackages.clear();
                topActivityOpen = false;
                showLockScreen();
            } else {
                // The first allowed check unlocks, and later checks only log. unlock does nothing
                // if the view is already gone.
                if (!topActivityOpen) {
                    topActivityOpen = true;
                    unlock();
                } else {
                    Logger.logInfo("LockScreenManager", "Activity is open!");
                }
                // Reposts itself every 500 ms on this Handler until the relock branch or
                // stopForegroundCheck ends it.
                postDelayed(topActivityChecker, 500L);
            }
        }
    };

    //广播收发维护
    private MainReceiver mainReceiver;
    private MusicReceiver musicReceiver;
    private CleanReceiver cleanReceiver;
    private NotificationReceiver notificationReceiver;
    private MessageReceiver messageReceiver;

    /**
     * Runs once, through getInstance. The class extends Handler through the no-argument
     * constructor, so it binds to the Looper of the thread that first calls getInstance. That
     * thread must have a Looper, and all posts and handleMessage calls run on it.
     */
    private LockScreenManager(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.layoutInflater = LayoutInflater.from(this.context);//布局填充工具
        this.windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        this.activityManager = (ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE);
        this.audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);//管理声音
        this.messageManager = NotificationOverlay.getInstance(this.context);//锁屏的信息管理工具
        this.eventStats = Analytics.getInstance(this.context);
        this.configStore = SharedPrefStore.getInstance(this.context);
        this.appPrefs = new SettingsStore(LockerApplication.getInstance());
        this.sharedPrefs = new PreferenceStore(this.context);
        ImageUtils.initDefaults(this.context);
        this.keyguardHelper = new AppHelper(this.context);
        // One stream on the ring stream. load is asynchronous, so a play call made before loading
        // completes may make no sound.
        soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
        soundId = soundPool.load(this.context, R.raw.unlocker, 1);

        // From here on, callbacks from the shared ExitAdManager are delivered to this instance.
        adManager = ExitAdManager.getInstance(LockerApplication.getInstance());
        adManager.setListener(this);

        //数据维护：最近应用  通知图标  音乐播放列表
        appDb = AppDb.getInstance(LockerApplication.getInstance());
        notificationDb = NotificationCacheManager.getInstance(LockerApplication.getInstance());
        // Both start background reads of the databases opened just above, so those must be opened
        // first.
        cleanUpRecentApps();
        musicDb = MusicCache.getInstance(this.context);
        restoreMusicPlayer();

        //监听系统状态变化，将自身设置为Observer
        ScreenStateHelper.getInstance(this.context).addObserver(this);
        // The four observer registrations route screen, call, battery and package changes into
        // update(). The type of the data argument depends on which observable sent it.
        PhoneStateHelper.getInstance(this.context).addObserver(this);
        BatteryHelper.getInstance(this.context).addObserver(this);
        PackageChangeHelper.getInstance(this.context).addObserver(this);

        // Checked once, so a later change in immersive support needs a new manager.
        immersiveMode = ImageUtils.isImmersiveSupported(this.context);

        cameraGuard = CameraReturnTimer.getInstance(this.context);
        audioModeGuard = AudioReturnTimer.getInstance(this.context);
        calculatorGuard = CalculatorReturnTimer.getInstance();
    }

    /**
     * 获取锁屏的实例
     */
    public static LockScreenManager getInstance(Context context) {
        // Synchronized on a private monitor so that concurrent first calls create only one
        // manager. Later calls ignore their context argument.
        synchronized (lock) {
            if (instance == null) {
                instance = new LockScreenManager(context);
            }
            return instance;
        }
    }

    /**
     * Creates a new view Object from a View XML file and also creates a WindowManager.LayoutParams Object. If successful, it returns TRUE.
     */
    @SuppressLint("RtlHardcoded")
    public boolean inflateLockScreen(int resID) {
        // The root of resID must be a LockScreen, or the cast throws. On success the window params
        // are ready but the view is not yet attached; showLockScreen adds it.
        View v = this.layoutInflater.inflate(resID, null);//填充视图 LayoutInflater将xml文件填充成view类
        if (v != null) {
            this.lockScreenView = (LockScreen)v;
            this.lockScreenView.updateWorkspaceState();
            applyWindowParams(this.lockScreenView);
            return true;
        }
        this.lockScreenView = null;
        return false;
    }

    /**
     * 更新锁屏显示的参数
     */
    private void applyWindowParams(View view) {
        // New params on every call, so flags from the previous view never carry over. Trace: SDK
        // 26, overlay check needed, overlay permission granted gives TYPE_SYSTEM_ALERT; the same
        // without permission gives TYPE_TOAST; SDK 18 with HIDE_STATUS_BAR and no check needed
        // gives TYPE_SYSTEM_ERROR.
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        int windowType;
        if (Build.VERSION.SDK_INT >= 19) {
            if (TimeUtils.isOverlayCheckNeeded()) {
                if (Build.VERSION.SDK_INT >= 23 ) {
                    if (Settings.canDrawOverlays(this.context)) {
                        //2003
                        windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    } else {
                        windowType = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                } else {
                    windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            } else {
                windowType = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            // On SDKs below 19, HIDE_STATUS_BAR is read fresh on each call, so a changed
            // preference takes effect at the next lock or refresh.
            PreferenceStore sharedPrefs = new PreferenceStore(this.context);
            if (sharedPrefs.getBoolean("HIDE_STATUS_BAR", false)) {
                if (TimeUtils.isOverlayCheckNeeded()) {
                    windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                } else {
                    windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
            } else {
                windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
        this.layoutParams.type = windowType;
        this.layoutParams.format = PixelFormat.RGBA_8888;
        // -1 is MATCH_PARENT, so the window covers the whole screen in both directions.
        this.layoutParams.width = -1;
        this.layoutParams.height = -1;
        this.layoutParams.windowAnimations = R.style.Theme_LockScreen_Anim;
        // On immersive devices the flags stay 0 and the view hides the bars itself. Other devices
        // get fullscreen, no-limits, in-screen and not-touch-modal flags, plus dim-behind from SDK
        // 19.
        if (immersiveMode && Build.VERSION.SDK_INT >= 19) {
            hideSystemUi(view);
        } else {
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            if (Build.VERSION.SDK_INT > 18) {
                this.layoutParams.flags = (this.layoutParams.flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    private void hideSystemUi(View view) {
        // IMMERSIVE_STICKY keeps the bars hidden; after a swipe shows them, they hide again on
        // their own. The flags are set on the view, not on the window params.
        int flags = Build.VERSION.SDK_INT >= 19
                ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if (view != null) {
            view.setSystemUiVisibility(flags);
        }
    }

    /**
     * Reloads the top entries into the shared list on a new thread, then walks it backwards so
     * that removing index i does not shift entries not yet visited. It drops apps that are no
     * longer installed or are in excludedPackages, and deletes them from the database too.
     */
    public void cleanUpRecentApps() {
        new Thread(new Runnable() {
            public void run() {
                synchronized (recentApps) {
                appDb.loadTopItems(recentApps);//获取所有应用的数据
                for (int i = recentApps.size() - 1; i >= 0; i--) {//遍历最近应用
                    AppEntry app = recentApps.get(i);//获取一项应用的数据
                    if ((!AppUtils.isPackageInstalled(context, app.pkgName))
                            || (ImageUtils.excludedPackages.contains(app.pkgName))) {
                        //删除不存在于手机上的应用以及被移除的应用
                        recentApps.remove(i);
                        appDb.deleteByPackage(app.pkgName);
                    }
                }
                }
            }
        }).start();
    }

    /**
     * 获取当前播放位置的歌曲
     */
    public void restoreMusicPlayer() {
        // Reads the database off the caller's thread. currentSong keeps its previous value until
        // the read finishes, and the position defaults to 0.
        new Thread(new Runnable() {
            public void run() {
                currentSong = musicDb.loadSong(sharedPrefs.getInt("MUSIC_PLAYER_POS", 0));
            }
        }).start();
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Message codes: 1000000 is the call card, 1000001 the update notice, 1000002 the pair of
        // setup cards, 1000004 an ad load and 1000005 the notification-access card. Other codes
        // are ignored.
        switch (message.what) {
            case 1000000://和电话有关且需要推送消息的时候
                // The card is built on a worker thread and then posted back to this Handler's
                // thread before any view is touched. Errors while attaching it are swallowed.
                new Thread(new Runnable() {
                    public void run() {
                        final NotificationInfo notification = MessageBuilder.buildNotificationInfo(context);
                        post(new Runnable() {
                            public void run() {
                                if (notification != null && lockScreenView != null) {
                                    try {
                                        notification.icon = context.getResources().getDrawable(R.drawable.android_phone);
                                        lockScreenView.setNotificationListener(notification);
                                        messageManager.addNotification(notification);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                    }
                }).start();
                break;

            // The update card's package name carries updateLink for the tap handler. Saving now to
            // UPDATE_LOCKER_NOTICE_TIME lets showLockScreen space later notices by update_notice,
            // which defaults to 12.
            case 1000001:
                if (lockScreenView != null) {
                    NotificationInfo notification = new NotificationInfo();
                    notification.setTime(System.currentTimeMillis());
                    notification.text = context.getString(R.string.update_title);
                    notification.subtitle = context.getString(R.string.move_update);
                    notification.setNotificationKey(UUID.randomUUID().toString());
                    notification.packageName = updateLink;
                    notification.icon = context.getResources().getDrawable(R.drawable.update_icon);
                    lockScreenView.setNotificationListener(notification);
                    messageManager.addNotification(notification);
                    appPrefs.setLong("UPDATE_LOCKER_NOTICE_TIME", System.currentTimeMillis());
                }
                break;

            // When notification access is off, both cards go to the lock view only, not to
            // messageManager. SET_UP_MESSAGE is cleared whenever a lock view exists, even if no
            // cards were shown.
            case 1000002:
                if (lockScreenView != null) {
                    if (!ImageUtils.isNotificationListenerEnabled(context)) {
                        NotificationInfo leftNotification = new NotificationInfo();
                        leftNotification.setTime(System.currentTimeMillis());
                        leftNotification.text = context.getString(R.string.set_message_left_title);
                        leftNotification.subtitle = context.getString(R.string.set_message_left_context);
                        leftNotification.setNotificationKey(UUID.randomUUID().toString());
                        leftNotification.packageName = "com.pelrolor.lock.activity.SplashActivity";
                        leftNotification.icon = context.getResources().getDrawable(R.drawable.set_message_left_icon);
                        lockScreenView.setNotificationListener(leftNotification);
                        NotificationInfo rightNotification = new NotificationInfo();
                        rightNotification.setTime(System.currentTimeMillis());
                        rightNotification.text = context.getString(R.string.set_message_right_title);
                        rightNotification.subtitle = context.getString(R.string.set_message_right_context);
                        rightNotification.setNotificationKey(UUID.randomUUID().toString());
                        rightNotification.packageName = "com.pelrolor.lock.activity.SplashActivity";
                        rightNotification.icon = context.getResources().getDrawable(R.drawable.set_message_right_icon);
                        lockScreenView.setNotificationListener(rightNotification);
                    }
                    appPrefs.setBoolean("SET_UP_MESSAGE", false);
                }
                break;
            // Sent by unlock, onAdFailed and ad broadcasts of type 1000000, so the next ad is
            // loaded ahead of time.
            case 1000004:
                adManager.loadAd();
                break;
            // A single card with badge 2 and package set.message. SET_UP_NOTIFYCATION is cleared
            // once a lock view existed, so the card is offered only once.
            case 1000005:
                if (lockScreenView != null) {
                    if (!ImageUtils.isNotificationListenerEnabled(context)) {
                        NotificationInfo notification = new NotificationInfo();
                        notification.setTime(System.currentTimeMillis());
                        notification.setText(context.getString(R.string.set_message_title));
                        notification.setSubtitle(context.getString(R.string.set_message_context));
                        notification.setNotificationKey(UUID.randomUUID().toString());
                        notification.setPackageName("set.message");
                        notification.setIcon(context.getResources().getDrawable(R.drawable.set_message_icon));
                        notification.setBadgeCount(2);
                        lockScreenView.setNotificationListener(notification);
                        messageManager.addNotification(notification);
                    }
                    appPrefs.setBoolean("SET_UP_NOTIFYCATION", false);
                }
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if ((observable instanceof ScreenStateHelper)) {
            this.screenOn = ((Boolean)data).booleanValue();
            if ((!this.screenOn) && (!this.callActive) && (!this.audioModeGuard.isEnabled())) {
                showLockScreen();
            }
            if ((this.callActive) && (this.locked)) {
                this.callPendingMessage = true;
            }
            // Screen on while locked: a clock app on top unlocks and starts the clock timer. An
            // enabled audio guard unlocks at once. Otherwise, after 100 ms the audio mode is read,
            // and the first mode unlocks and starts the guard.
            if (this.screenOn) {
                if (this.locked) {
                    if (ClockReturnTimer.isClockApp(ImageUtils.getTopPackageName(this.context))) {
                        unlock();
                        ClockReturnTimer.startTimer(this.context);
                    } else {
                        if (this.audioModeGuard.isEnabled()) {
                            unlock();
                        }else {//延迟解锁
                            postDelayed(new Runnable() {
                                public void run() {
                                    if (AudioReturnTimer.isFirstMode(audioManager.getMode())) {
                                        unlock();
                                        audioModeGuard.startTimer();
                                    }
                                }
                            }, 100L);
                        }
                    }
                    if (this.lockScreenView != null) {
                        this.lockScreenView.onHide();
                    }
                }else {
                    // Screen on while unlocked: after 100 ms, the first audio mode starts the
                    // guard; otherwise the screen locks when there is no call and the guard is
                    // off.
                    postDelayed(new Runnable() {
                        public void run() {
                            if (AudioReturnTimer.isFirstMode(audioManager.getMode())) {
                                audioModeGuard.startTimer();
                            } else if ((!callActive) && (!audioModeGuard.isEnabled())) {
                                showLockScreen();
                            }
                        }
                    }, 100L);

                }

            }else {//屏幕熄灭的时候
                // Screen off while locked: the charging ad is only sent while charging with
                // show_charge_ad on. With multi_show_ads it is sent once per charging period
                // through chargeAdShown; otherwise only when TimeUtils reports BATTERY_ADS_TIME
                // expired, which is then reset to now.
                if (this.locked) {
                    if (this.lockScreenView != null) {
                        this.lockScreenView.onShow();
                    }
                    //电量监听，充电广告提示
                    if ((this.appPrefs.getBoolean("show_charge_ad", false)) && (this.batteryStatus ==
                            BatteryManager.BATTERY_STATUS_CHARGING)) {
                        if (this.appPrefs.getBoolean("multi_show_ads", false)) {
                            if (this.chargeAdShown) {
                                this.chargeAdShown = false;
                                Intent intent = new Intent("com.pelrolor.lock.action.ACTION_LOCKSCREEN_AD");
                                intent.putExtra("CHANGE_WALLPAPER_TYPE", 1000001);
                                this.context.sendBroadcast(intent);
                            }
                        } else if (TimeUtils.isExpired(this.appPrefs.getLong("BATTERY_ADS_TIME", 0L))) {
                            this.appPrefs.setLong("BATTERY_ADS_TIME", System.currentTimeMillis());
                            Intent intent = new Intent("com.pelrolor.lock.action.ACTION_LOCKSCREEN_AD");
                            intent.putExtra("CHANGE_WALLPAPER_TYPE", 1000001);
                            this.context.sendBroadcast(intent);
                        }
                    }
                }
                // Records the audio mode 100 ms after the screen goes off so the audio guard has a
                // value to compare against later.
                postDelayed(new Runnable() {
                    public void run() {
                        int mode = audioManager.getMode();
                        audioModeGuard.setMode(mode);
                    }
                }, 100L);
            }
        } else {
            if ((observable instanceof PhoneStateHelper)) {
                // Call started: the lock is taken down and callPendingMessage set. Call ended: the
                // lock returns, and a call card follows 2 s later when NOTIFICATION_PREVIEW is on
                // and the latest app card was not from the phone app.
                if (((Boolean) data).booleanValue()) {
                    this.callActive = true;
                    if (this.locked) {
                        this.callPendingMessage = true;
                        unlock();
                    }
                } else {
                    this.callActive = false;
                    if (this.callPendingMessage) {
                        showLockScreen();
                        if (!this.phoneAppShown) {
                            if (this.sharedPrefs.getBoolean("NOTIFICATION_PREVIEW", false)) {
                                sendEmptyMessageDelayed(1000000, 2000L);
                            }
                        }
                        this.callPendingMessage = false;
                    }
                }
            } else {
                if ((observable instanceof BatteryHelper)) {
                    // Any status other than charging allows the next charging ad. While locked,
                    // each status is also passed to the lock view.
                    BatteryHelper.BatteryStatus status = (BatteryHelper.BatteryStatus)data;
                    this.batteryStatus = status.status;
                    if (status.status != BatteryManager.BATTERY_STATUS_CHARGING) {
                        this.chargeAdShown = true;
                    }
                    if ((this.locked) && (status != null)) {
                        this.lockScreenView.setBatteryStatus(status);
                    }
                } else {
                    // A package install or removal prunes recent apps that are no longer
                    // installed.
                    if ((observable instanceof PackageChangeHelper)) {
                        refreshAppMessages();
                    }
                }
            }

        }
    }

    public void showLockScreen() {
        // Every gate must pass: no setup guide pending, the permission and startup guides
        // satisfied or not needed, and ACTIVE_LOCKER_START set. Otherwise the call does nothing,
        // not even closing the browser.
        if ((!NetworkUtils.needsSetupGuide(this.context))
                && ((!NetworkUtils.needsPermissionGuide()) || (NetworkUtils.isPermissionGranted(this.context)))
                && ((!NetworkUtils.needsStartupGuide()) || (NetworkUtils.isPermissionGranted(this.context)))
                && (this.configStore.getBoolean("ACTIVE_LOCKER_START"))) {
            // Clears the foreground poll state and closes the browser before locking, so no open
            // browser window stays above the new lock.
            this.allowedPackages.clear();
            this.launchPending = false;
            this.topActivityOpen = false;
            hideBrowser();
            restoreMusicPlayer();

            this.appPrefs = new SettingsStore(LockerApplication.getInstance());
            this.updateLink = this.appPrefs.getString("update_link", "com.pelrolor.lock");
            this.updateNoticeInterval = this.appPrefs.getInt("update_notice", 12);
            this.updateNoticeTime = this.appPrefs.getLong("UPDATE_LOCKER_NOTICE_TIME", 0L);
            this.unlockStyle = this.configStore.getInt("UNLOCK_STYLE");
            this.passwordStyle = this.configStore.getInt("UNLOCK_PASSWORD_STYLE");

            // Example: an app or music unlock style on a device where keyguardHelper finds no
            // installed apps falls back to style 0, and the same holds for the photo style without
            // photos.
            if ((LockIntentUtils.isAppStyle(this.unlockStyle)) || (LockIntentUtils.isMusicStyle(this.unlockStyle))) {
                if (!this.keyguardHelper.hasInstalledApps()) {
                    this.unlockStyle = 0;
                }
            }
            if (LockIntentUtils.isPhotoStyle(this.unlockStyle)) {
                if (!this.keyguardHelper.hasPhotos()) {
                    this.unlockStyle = 0;
                }
            }
            this.started = true;
            // UNLOCK_TIME starts the password grace period. It is set to now only when a delay is
            // configured and the password style needs a password, and is 0 otherwise;
            // TimeUtils.isWithinDelay reads it on later unlock requests.
            if (!this.locked) {
                if ((this.appPrefs.getLong("DELAY_PASSWORD_TIME ", 0L) != 0L) && (!LockIntentUtils.isPasswordFree(this.passwordStyle))) {
                    this.appPrefs.setLong("UNLOCK_TIME", System.currentTimeMillis());
                } else {
                    this.appPrefs.setLong("UNLOCK_TIME", 0L);
                }
                DismissActivity.launch(this.context, false, this.screenOn);
                // UNLOCK_MODE indexes LockAssets.layoutIds, so it must be in range. The cards are
                // sent 2 s after addView so they reach an attached view.
                if (inflateLockScreen(LockAssets.layoutIds[this.configStore.getInt("UNLOCK_MODE")])) {
                    this.windowManager.addView(this.lockScreenView, this.layoutParams);
                    this.locked = true;
                    if (ImageUtils.showUpdateNotice(this.context, this.appPrefs, this.updateLink, this.updateNoticeTime, this.updateNoticeInterval)) {
                        sendEmptyMessageDelayed(1000001, 2000L);
                    }
                    if (this.appPrefs.getBoolean("SET_UP_MESSAGE", true)) {
                        sendEmptyMessageDelayed(1000002, 2000L);
                    }
                    if (this.appPrefs.getBoolean("SET_UP_NOTIFYCATION", true)) {
                        sendEmptyMessageDelayed(1000005, 2000L);
                    }
                }
            } else {
                // Already locked: only when the screen is off is DismissActivity launched again,
                // this time with true.
                if (!this.screenOn) {
                    DismissActivity.launch(this.context, true, this.screenOn);
                }
            }
            // If the message overlay is showing, it is hidden and the lock view jumps to the page
            // of the unread count.
            if (NotificationOverlay.showing) {
                NotificationOverlay.getInstance(this.context).hide();
                getInstance(this.context).showMessageAt(NotificationOverlay.unreadCount);
            }
        }
    }

    /**
     * Synchronized and gated by browserShowing, so only one browser window exists at a time. The
     * back key steps back in the browser's history and closes the browser when there is nothing to
     * go back to.
     */
    public synchronized void showBrowser(final String url, final String title) {
        if (!this.browserShowing) {
            NewsBrowser.init(this.context);
            this.browserView = (FrameLayout) this.layoutInflater.inflate(R.layout.layout_news_browser, null);
            this.browserView.setBackgroundColor(Color.WHITE);
            this.browserView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!NewsBrowser.goBack(browserView)) {
                            hideBrowser();
                        }
                        return true;
                    }
                    return false;
                }
            });
            boolean hideStatusBar = new PreferenceStore(this.context).getBoolean("HIDE_STATUS_BAR", false);
            // The top padding equals the status bar height unless HIDE_STATUS_BAR is set, in which
            // case content starts at 0.
            int topPadding = hideStatusBar ? 0: ScreenMetrics.getInstance().statusBarHeight;
            this.browserView.setPadding(0, topPadding, 0, 0);
            // Opening is posted 10 ms later, so it runs after the addView below has attached the
            // window.
            postDelayed(new Runnable() {
                public void run() {
                    NewsBrowser.open(context, browserView, url, title, new BrowserCloseListener());
                }
            }, 10L);
            if (this.browserView != null) {
                this.browserView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                this.browserShowing = true;
                // Replaces the shared layoutParams with browser params; hideBrowser rebuilds the
                // lock view's params before updating its layout.
                applyWindowParams(this.browserView);
                this.windowManager.addView(this.browserView, this.layoutParams);
            }
        }
    }

    /**
     * Added as a child of the lock view, not as a window, so it needs a lock view and goes away
     * with it. imageTop becomes the layout's lower image bound.
     */
    private void showShuffleWallpaper(int imageTop) {
        if (!this.shuffleShowing) {
            this.shuffleView = (ShuffleWallpaperLayout) this.layoutInflater.inflate(R.layout.layout_shuffle_wallpaper, null);
            if ((this.shuffleView != null) && (this.lockScreenView != null)) {
                this.shuffleShowing = true;
                this.shuffleView.setLoadImageBottom(imageTop);
                this.shuffleView.setLockScreen(this.lockScreenView);
                this.lockScreenView.addView(this.shuffleView);
            }
        }
    }

    /**
     * Each receiver is unregistered and set to null, so repeated calls do nothing more and
     * registerReceivers can create fresh ones.
     */
    public void releaseReceivers() {
        if (this.messageReceiver != null) {
            this.messageReceiver.unregister();
            this.messageReceiver = null;
        }
        if (this.mainReceiver != null) {
            this.mainReceiver.unregister();
            this.mainReceiver = null;
        }
        if (this.musicReceiver != null) {
            this.musicReceiver.unregister();
            this.musicReceiver = null;
        }
        if (this.cleanReceiver != null) {
            this.cleanReceiver.unregister();
            this.cleanReceiver = null;
        }
        if (this.notificationReceiver != null) {
            this.notificationReceiver.unregister();
            this.notificationReceiver = null;
        }
    }

    /**
     * From API 33 the receivers are registered as not exported. On earlier versions only senders
     * holding RECEIVER_PERMISSION can reach them.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, filter, LockerApplication.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * The null checks make repeated calls register each receiver only once.
     */
    public void registerReceivers() {
        if (this.mainReceiver == null) {
            this.mainReceiver = new MainReceiver();
            this.mainReceiver.register();
        }
        if (this.musicReceiver == null) {
            this.musicReceiver = new MusicReceiver();
            this.musicReceiver.register();
        }
        if (this.cleanReceiver == null) {
            this.cleanReceiver = new CleanReceiver();
            this.cleanReceiver.register();
        }
        if (this.notificationReceiver == null) {
            this.notificationReceiver = new NotificationReceiver();
            this.notificationReceiver.register();
        }
        if (this.messageReceiver == null) {
            this.messageReceiver = new MessageReceiver();
            this.messageReceiver.register();
        }
    }

    /**
     * 刷新锁屏布局
     */
    public void refreshLockScreenLayout() {
        // Rebuilds params for the lock view and applies them, for example after a window that
        // changed the layout has closed.
        if (this.lockScreenView != null) {
            applyWindowParams(this.lockScreenView);
            this.windowManager.updateViewLayout(this.lockScreenView, this.layoutParams);
        }
    }

    /**
     * Does nothing unless locked. hideBrowser must run before removeView because it updates the
     * lock view's layout, which requires the view to still be attached.
     */
    public void unlock() {
        if (this.locked) {
            if (LockerApplication.headlinesAdManager != null) {
                LockerApplication.headlinesAdManager.destroy();
                LockerApplication.headlinesAdManager = null;
            }
            if (LockerApplication.shuffleAdManager != null) {
                LockerApplication.shuffleAdManager.destroy();
                LockerApplication.shuffleAdManager = null;
            }
            playUnlockSound();
            DismissActivity.sendHide(this.context);
            hideBrowser();
            this.windowManager.removeView(this.lockScreenView);
            this.started = false;
            // Applies a wallpaper change that arrived while locked, then marks it done.
            if (!this.wallpaperNeedsReset) {
                this.wallpaperNeedsReset = true;
                if (this.lockScreenView != null) {
                    this.lockScreenView.clearBitmaps();
                }
                ImageUtils.resetWallpaperState(this.context);
                ImageUtils.applyWallpaper(this.context, (Bitmap) null);
            }
            if (this.lockScreenView != null) {
                this.lockScreenView = null;
            }
            this.locked = false;
            // Both flags are written on every unlock; code that reads them must tolerate them
            // already being true.
            this.appPrefs.setBoolean("UNLOCK_FINISHED", true);
            this.appPrefs.setBoolean("DIGITAL_UNLOCK", true);
            // The recent-app list is pruned again on unlock unless MANU_INIT_APPS is set.
            if (!this.sharedPrefs.getBoolean("MANU_INIT_APPS", false)) {
                refreshAppMessages();
            }
            // Preloads the next ad, cancels the hourly ad alarm and drops any pending
            // shuffle-wallpaper requests.
            sendEmptyMessage(1000004);
            cancelAdAlarm();
            cancelShuffleDownload();
            this.eventStats.logEvent("\u6bcf\u5929\u89e3\u9501\u7684\u6b21\u6570");
        }
    }

    /**
     * With no password, or within the grace period, the app opens at once. Otherwise the package
     * goes to the lock view's setMessage and the screen stays locked.
     */
    public void requestUnlock(String packageName) {
        if (LockIntentUtils.isPasswordFree(this.passwordStyle)
                || TimeUtils.isWithinDelay(this.appPrefs.getLong("UNLOCK_TIME", 0L), this.appPrefs.getLong("DELAY_PASSWORD_TIME ", 0L))) {
            unlockAndLaunch(packageName);
        } else {
            if (this.lockScreenView != null) {
                this.lockScreenView.setMessage(packageName);
            }
        }
    }

    /**
     * Switches to a software layer before destroying the browser. Because layoutParams currently
     * describe the browser, they are rebuilt for the lock view before its layout is updated.
     */
    private void hideBrowser() {
        if (this.browserView != null) {
            this.browserView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            NewsBrowser.destroy(this.browserView);
            this.windowManager.removeView(this.browserView);
            this.browserView = null;
            this.browserShowing = false;
            if (this.lockScreenView != null) {
                applyWindowParams(this.lockScreenView);
                this.windowManager.updateViewLayout(this.lockScreenView, this.layoutParams);
            }
        }
    }

    /**
     * Needs both views: removing the child requires the lock view it was added to.
     */
    private void removeShuffleWallpaper() {
        if ((this.shuffleView != null) && (this.lockScreenView != null)) {
            this.lockScreenView.removeView(this.shuffleView);
            this.shuffleView = null;
            this.shuffleShowing = false;
        }
    }

    /**
     * Passes a string resource id to the lock view's showToast.
     */
    public void setLockScreenTheme(int id) {
        if (this.lockScreenView != null) {
            this.lockScreenView.showToast(id);
        }
    }

    public void setBlurBackground(boolean blur) {
        if (this.lockScreenView != null) {
            this.lockScreenView.setBackgroundBlurView(blur);
        }
    }

    /**
     * Stops the music service, then reloads the current song 1 s later on bitmapHandler. Errors
     * during the reload are ignored.
     */
    private void restartMusicService() {
        Intent intent = new Intent(context, MusicPlayerService.class);
        this.context.stopService(intent);
        LockerApplication.bitmapHandler.postDelayed(new Runnable() {
            public void run() {
                try {
                    currentSong = musicDb.loadSong(sharedPrefs.getInt("MUSIC_PLAYER_POS", 0));
                } catch (Exception e) {
                }
            }
        }, 1000L);
    }

    /**
     * 刷新最近应用列表，删除已卸载的应用
     */
    private void refreshAppMessages() {
        // Same pruning as cleanUpRecentApps, but it runs on bitmapHandler and keeps excluded
        // packages, removing only those that are no longer installed.
        LockerApplication.bitmapHandler.post(new Runnable() {
            public void run() {
                try {
                    synchronized (recentApps) {
                    appDb.loadTopItems(recentApps);
                    for (int i = recentApps.size() - 1; i >= 0; i--) {
                        AppEntry app = recentApps.get(i);
                        if (!AppUtils.isPackageInstalled(context, app.pkgName)) {
                            recentApps.remove(i);
                            appDb.deleteByPackage(app.pkgName);
                        }
                    }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Reloads the package names stored in the notification database into
     * LockScreenService.messagingApps, which decides which app cards reach the lock view.
     */
    private void refreshNotificationBadges() {
        LockerApplication.bitmapHandler.post(new Runnable() {
            public void run() {
                try {
                    notificationDb.loadPackageNames(LockScreenService.messagingApps);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Any error in vibration or playback is swallowed, so the unlock itself never fails because of
     * it.
     */
    private void playUnlockSound() {
        try {
            if (this.sharedPrefs.getBoolean("VIBRATE_FEEDBACK", false)) {
                ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
            }
            String unlockRing;
            // UNLOCK_RING may be stored as an int. If reading it as a string throws, it is read as
            // an int and converted; for example int 2 becomes "2".
            try {
                unlockRing = this.sharedPrefs.getString("UNLOCK_RING", "0");
            } catch (Exception e) {
                unlockRing = String.valueOf(this.sharedPrefs.getInt("UNLOCK_RING", 0));
            }
            // "1" plays the bundled sound and "2" plays the system ringtone with id
            // SYSTEM_RING_DEFAULT, where 0 means none. Any other value stays silent, and both are
            // skipped while music is playing.
            if ("1".equals(unlockRing)) {
                if (!this.audioManager.isMusicActive()) {
                    soundPool.play(soundId, 1.0F, 1.0F, 100, 0, 1.0F);
                }
            } else if ("2".equals(unlockRing)) {
                if (!this.audioManager.isMusicActive()) {
                    int ringtoneId = this.sharedPrefs.getInt("SYSTEM_RING_DEFAULT", 0);
                    if (ringtoneId != 0) {
                        Uri ringtoneUri = Uri.parse("content://media/internal/audio/media/" + ringtoneId);
                        RingtoneManager.getRingtone(this.context, ringtoneUri).play();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 在有新消息并且屏幕关闭的情况下，点亮屏幕
     */
    private void acquireWakeLock() {
        // Only when WAKE_LOCK is on (default true) and the screen is off. Acquiring with
        // ACQUIRE_CAUSES_WAKEUP turns the screen on; releasing right away with ON_AFTER_RELEASE
        // lets it stay on for the normal timeout instead of holding the lock.
        if ((this.sharedPrefs.getBoolean("WAKE_LOCK", true)) && (!this.screenOn)) {
            try {
                if (this.wakeLock == null) {
                    PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
                    this.wakeLock = powerManager.newWakeLock(
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WEAKE_LOCK_TAG");
                }
                this.wakeLock.acquire();
            } catch (Exception e) {
            } finally {
                if (this.wakeLock != null) {
                    this.wakeLock.release();
                }
            }
        }
    }

    @Override
    public void onAdLoaded2(com.dorlelor.adsdk.model.NativeAdData adData) {
        if (this.lockScreenView != null) {
            String networkName = adData.getNetworkName();
            if ((networkName != null) && (networkName.equalsIgnoreCase("admob"))) {
                AdMobAdvanceNativeAd admobAd = (AdMobAdvanceNativeAd) adData;
                if (admobAd.getAdType().equalsIgnoreCase("content")) {
                    NativeContentAd contentAd = admobAd.getNativeContentAd();
                    this.adMessage.setText(contentAd.getHeadline().toString());
                    this.adMessage.setSubtitle(contentAd.getBody().toString());
                } else if (((AdMobAdvanceNativeAd)adData).getAdType().equalsIgnoreCase("install")) {
                    NativeAppInstallAd installAd = admobAd.getNativeInstallAd();
                    this.adMessage.setText(installAd.getHeadline().toString());
                    this.adMessage.setSubtitle(installAd.getBody().toString());
                }
            } else {
                this.adMessage.setText(adData.getTitle());
                this.adMessage.setSubtitle(adData.getDescription());
            }
            // A fresh key on each load; the package name is the ad action, so a tap is recognised
            // as an ad. The alarm rotates the ad again in an hour.
            this.adMessage.setTime(System.currentTimeMillis());
            this.adMessage.setNotificationKey(UUID.randomUUID().toString());
            this.adMessage.setPackageName("com.pelrolor.lock.action.ACTION_LOCKSCREEN_AD");
            this.adMessage.setBadgeCount(1);
            this.adMessage.setAd(adData);
            this.lockScreenView.setNotificationListener(this.adMessage);
            scheduleAdAlarm();
            this.eventStats.logEvent("\u663e\u793a\u5145\u7535\u5e7f\u544a\u7684\u6b21\u6570");
        }
    }

    @Override
    public void onAdClicked2() {
        this.eventStats.logEvent("\u70b9\u51fb\u5145\u7535\u5e7f\u544a\u7684\u6b21\u6570");
        // The charge ad is also the memory-boost result's ad: its page opens below that window.
        WindowAdManager.getInstance(this.context).release();
        // Goes through MainReceiver's UNLOCK_WITH_PKG path, including its USER_CLICK and password
        // checks, with EXTRA_ADS_URL as the package to launch.
        Intent intent = new Intent("com.pelrolor.lock.action.ACTION_UNLOCK_WITH_PKG");
        intent.putExtra("EXTRA_PKGNAME", "EXTRA_ADS_URL");
        this.context.sendBroadcast(intent);
    }

    @Override
    public void onAdFailed() {
        // Each failure posts another load request at once, with no delay.
        sendEmptyMessage(1000004);
    }

    /**
     * The first broadcast comes one hour from now and then every hour. RTC does not wake the
     * device. With the same action and request code 0, a new schedule replaces the existing one.
     */
    public void scheduleAdAlarm() {
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.pelrolor.lock.action.ACTION_LOCKSCREEN_AD");
        intent.putExtra("CHANGE_WALLPAPER_TYPE", 1000001);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 3600000L, 3600000L, pendingIntent);
    }

    /**
     * Extras are ignored when PendingIntents are matched, so the 1000000 extra still matches and
     * cancels the alarm set by scheduleAdAlarm.
     */
    public void cancelAdAlarm() {
        AlarmManager alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.pelrolor.lock.action.ACTION_LOCKSCREEN_AD");
        intent.putExtra("CHANGE_WALLPAPER_TYPE", 1000000);
        alarmManager.cancel(PendingIntent.getBroadcast(this.context, 0, intent, 0));
    }

    /**
     * 打开相应的应用并解锁
     */
    private void unlockAndLaunch(String packageName) {
        // Launches first with pendingExtra, then takes the lock down.
        ImageUtils.launchPackage(this.context, packageName, this.pendingExtra);
        unlock();
    }

    /**
     * Used after starting the camera or calculator, so the launch is underway before the lock is
     * removed 500 ms later.
     */
    private void unlockAfterDelay(long delayMillis) {
        postDelayed(new Runnable() {
            public void run() {
                unlock();
            }
        }, delayMillis);
    }

    /**
     * A null or empty URL does nothing. The response and error are ignored, and the tag lets
     * cancelShuffleDownload drop pending requests on unlock.
     */
    private void downloadShuffleWallpaper(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                StringRequest request = new StringRequest(
                        Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {}
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {}
                        }
                );
                request.setTag("POST_DOWNLOAD_SHUFFLE_TAG");
                RequestManager.getInstance().getRequestQueue().add(request);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Errors from the request queue are swallowed.
     */
    private void cancelShuffleDownload() {
        try {
            RequestManager.getInstance().getRequestQueue().cancelAll("POST_DOWNLOAD_SHUFFLE_TAG");
        } catch (Exception e) {
        }
    }

    /**
     * Passes the page index to the lock view; callers pass the unread count.
     */
    public void showMessageAt(int page) {
        if (this.lockScreenView != null) {
            this.lockScreenView.setPage(page);
        }
    }

    /**
     * Sets the message package first, then refreshes the panel, which calls pauseWorkspace.
     */
    public void showMessageFromPackage(String packageName) {
        setMessagePackage(packageName);
        refreshMessagePanel();
    }

    public void showNewsPanel() {
        if (this.lockScreenView != null) {
            this.lockScreenView.resumeWorkspace();
        }
    }

    public void showWeatherDetail() {
        if (this.lockScreenView != null) {
            this.lockScreenView.goBackWorkspace();
        }
    }

    /**
     * Calls refreshWorkspace, through hideMessagePanel, before resetWorkspace.
     */
    public void showMessagePanel() {
        if (this.lockScreenView != null) {
            hideMessagePanel();
            this.lockScreenView.resetWorkspace();
        }
    }

    public void refreshMessagePanel() {
        if (this.lockScreenView != null) {
            this.lockScreenView.pauseWorkspace();
        }
    }

    public void hideMessagePanel() {
        if (this.lockScreenView != null) {
            this.lockScreenView.refreshWorkspace();
        }
    }

    /**
     * Calls show even when lockScreenView is null, so NotificationOverlay must handle a null view.
     */
    public void reloadMessages() {
        if (this.messageManager != null) {
            this.messageManager.show(this.lockScreenView);
        }
    }

    public void setMessagePackage(String packageName) {
        if (this.lockScreenView != null) {
            this.lockScreenView.setMsgPkgname(packageName);
        }
    }

    /**
     * Forwards a message key and its deleted flag to the lock view.
     */
    public void setAppMessageDeleted(String notificationKey, boolean notifyDeleted) {
        if (this.lockScreenView != null) {
            this.lockScreenView.setMessageWithFlag(notificationKey, notifyDeleted);
        }
    }

    /**
     * The first check runs after 500 ms. The call is ignored while a poll is already pending, so
     * its package list is not replaced.
     */
    public void startForegroundCheck(List<String> packages) {
        if (!this.launchPending) {
            this.launchPending = true;
            this.allowedPackages.clear();
            this.allowedPackages.addAll(packages);
            postDelayed(this.topActivityChecker, 500L);
        }
    }

    /**
     * Clears the state first, then removes any queued poll, so no further check runs.
     */
    public void stopForegroundCheck() {
        this.launchPending = false;
        this.topActivityOpen = false;
        this.allowedPackages.clear();
        removeCallbacks(this.topActivityChecker);
    }

    /**
     * FLAG_UPDATE_CURRENT with request code 0 keeps one PendingIntent and refreshes its extras.
     */
    public PendingIntent createCleanPendingIntent() {
        Intent intent = new Intent("com.pelrolor.lock.action.ACTION_CLEAN_MOBILE");
        intent.putExtra("EXTRA_CLEAN_DISPLAY_SAVE_BATTERY", true);
        return PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private class BrowserCloseListener
            implements NewsBrowser.OnCloseListener {
        private BrowserCloseListener() {
        }

        @Override
        public void onClose() {
            // A close from the browser takes the same path as the back key at the start of
            // history.
            hideBrowser();
        }
    }

    private class MainReceiver
            extends BroadcastReceiver {
        private MainReceiver() {
        }

        /**
         * Registers every action handled in onReceive; an action missing here never reaches it.
         */
        public MainReceiver register() {
            IntentFilter filter = new IntentFilter();
            //解锁动作和包名 预览锁屏 解锁动作和打开的包名
            filter.addAction("com.pelrolor.lock.action.ACTION_UNLOCK");
            filter.addAction("com.pelrolor.lock.actionACTION_PREVIEW_LOCKER");
            filter.addAction("com.pelrolor.lock.action.ACTION_UNLOCK_WITH_PKG");

            //时钟返回  消息显示相关
            filter.addAction("com.pelrolor.lock.action.ACTION_CLOCK_RETURN_LOCKER");
            filter.addAction("com.pelrolor.lock.action.ACTION_SHOW_APP_MESSAGE");
            filter.addAction("com.pelrolor.lock.action.ACTION_DELETE_APP_MESSAGE");
            filter.addAction("com.pelrolor.lock.action.ACTION_MESSAGE_ITEM_CILICK");

            //开屏相机图标动作 锁屏壁纸动作
            filter.addAction("com.pelrolor.lock.action.ACTION_OPEN_CAMERA");
            filter.addAction("com.pelrolor.lock.action.ACTION_CHANGE_WALLPAPER");

            //改变背景 改变音乐 改变应用 相机返回锁屏 谷歌登陆返回解锁 语音返回解锁
            filter.addAction("com.pelrolor.lock.action.ACTION_CHANGE_MYPHOTO");
            filter.addAction("com.pelrolor.lock.action.ACTION_CHANGE_MUSIC");
            filter.addAction("com.pelrolor.lock.action.ACTION_CHANGE_APP");
            filter.addAction("com.pelrolor.lock.action.ACTION_CAMERA_RETURN_LOCKER");
            filter.addAction("com.pelrolor.lock.action.ACTION_GOOGLELOGIN_RETURN_LOCKER");
            filter.addAction("com.pelrolor.lock.action.ACTION_AUDIO_RETURN_LOCKER");
            //AlarmManager
            filter.addAction("com.pelrolor.lock.action.ACTION_LOCKSCREEN_AD");
            //配置更新和新闻动作
            filter.addAction("com.pelrolor.lock.action.ACTION_UODATE_CONFIGURATION");
            filter.addAction("com.pelrolor.lock.action.ACTION_NEWS");

            filter.addAction("com.pelrolor.lock.action.ACTION_SHUFFLE_WALLPAPER");
            //计算器动作 返回锁屏 插件动作
            filter.addAction("com.pelrolor.lock.action.ACTION_OPEN_CALCULATOR");
            filter.addAction("com.pelrolor.lock.action.ACTION_CALCULATOR_RETURN_LOCKER");
            filter.addAction("com.pelrolor.lock.action.ACTION_PLUGIN_TIMER_NOTIFY");

            filter.addAction("com.pelrolor.lock.action.ACTION_FINGERPRINT");
            filter.addAction("com.pelrolor.lock.action.ACTION_UPDATE_MAINVIEW");
            registerAppReceiver(this, filter);
            return this;
        }

        public void unregister() {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent != null) {
                String pkgName = intent.getStringExtra("EXTRA_PKGNAME");
                //接受到解锁
                if ("com.pelrolor.lock.action.ACTION_UNLOCK".equals(intent.getAction())) {
                    unlockAndLaunch(pkgName);
                } else if ("com.pelrolor.lock.action.ACTION_UNLOCK_WITH_PKG".equals(intent.getAction())) {//常规解锁
                    // For the plugin activity, the plugin id from EXTRA_PLUGIN becomes the extra
                    // for the launch.
                    if ("com.pelrolor.lock.activity.plugin.LockPluginActivity".equals(pkgName)) {
                        pendingExtra = Integer.valueOf(intent.getIntExtra("EXTRA_PLUGIN", 0));
                    }
                    // When USER_CLICK is true (default LockAssets.enabled), this broadcast is
                    // consumed: the flag is cleared and nothing unlocks.
                    if (appPrefs.getBoolean("USER_CLICK", LockAssets.enabled)) {
                        appPrefs.setBoolean("USER_CLICK", false);
                        return;
                    }
                    // Same rule as requestUnlock: no password or within the grace period opens the
                    // app; otherwise the lock view asks for the password.
                    if ((LockIntentUtils.isPasswordFree(passwordStyle))
                            || (TimeUtils.isWithinDelay(appPrefs.getLong("UNLOCK_TIME", 0L), appPrefs.getLong("DELAY_PASSWORD_TIME ", 0L)))) {
                        unlockAndLaunch(pkgName);
                        return;
                    }
                    if (lockScreenView != null) {
                        lockScreenView.setMessage(pkgName);
                    }

                } else if ("com.pelrolor.lock.action.ACTION_CLOCK_RETURN_LOCKER".equals(intent.getAction())) {
                    // Relocks only after the clock app has left the top, then stops the clock
                    // timer.
                    if (!ImageUtils.isClockAppOnTop(receiverContext)) {
                        showLockScreen();
                        ClockReturnTimer.stopTimer(receiverContext);
                    }
                } else if ("com.pelrolor.lock.actionACTION_PREVIEW_LOCKER".equals(intent.getAction())) {
                    showLockScreen();
                } else if ("com.pelrolor.lock.action.ACTION_SHOW_APP_MESSAGE".equals(intent.getAction())) {
                    try {
                        // Builds one card for the type in EXTRA_MESSAGE_TYPE: 3 weather, 5
                        // wallpaper, 6 style, anything else an app notification. Errors anywhere
                        // are swallowed.
                        NotificationInfo notification = new NotificationInfo();
                        int messageType = intent.getIntExtra("EXTRA_MESSAGE_TYPE", 0);
                        // Weather needs WEATHER_NOTIFY (default true), a stored forecast and a
                        // lock view, or the card is dropped.
                        if (messageType == 3) {
                            if (!sharedPrefs.getBoolean("WEATHER_NOTIFY", true)) {
                                return;
                            }
                            YahooWeather weather = WeatherCursorReader.loadLatestWeather(context.getContentResolver());
                            if (weather == null || lockScreenView == null) {
                                return;
                            }
                            notification.setTime(System.currentTimeMillis());
                            Item item = weather.getQuery().getResults().getChannel().getItem();
                            Forecast forecast = (Forecast) item.getForecast().get(0);
                            // Example: WEATHER_UNIT 1 gives unit code 2, and any other value gives
                            // 1. The title uses forecast 0's range as low~high.
                            int temperatureUnit = 1;
                            switch (new PreferenceStore(context).getInt("WEATHER_UNIT", 0)) {
                                case 1:
                                    temperatureUnit = 2;
                                    break;
                                default:
                                    break;
                            }
                            notification.text = context.getString(R.string.message_weather_title,
                                    ConditionMapper.getConditionDescription(context, Integer.parseInt(item.getCondition().getCode())),
                                    TemperatureUtils.formatTemperature(forecast.getLow(), temperatureUnit) + "~"
                                            + TemperatureUtils.formatTemperature(forecast.getHigh(), temperatureUnit));
                            notification.subtitle = context.getString(R.string.message_check_more_text);
                            notification.icon = context.getResources().getDrawable(
                                    ConditionMapper.getConditionIcon(Integer.parseInt(item.getCondition().getCode())));
                            notification.setNotificationKey("KEY_MESSAGE_WEATHER");
                            notification.setNotificationKey("KEY_MESSAGE_WEATHER");
                            notification.packageName = "PACKAGE_CHECK_MORE_WEATHER";
                            notification.setBadgeCount(3);
                        } else if (messageType == 5) {
                            // Types 5 and 6 use fixed keys and badge counts, so a repeat shares
                            // the earlier key.
                            if (lockScreenView == null) {
                                return;
                            }
                            notification.setTime(System.currentTimeMillis());
                            notification.text = context.getString(R.string.message_wallpaper_updated_title);
                            notification.subtitle = context.getString(R.string.message_check_more_text);
                            notification.icon = context.getResources().getDrawable(R.drawable.notification_wallpaper_big);
                            notification.setNotificationKey("KEY_WALLPAPER_UPDATED");
                            notification.packageName = "PACKAGE_CHECK_MORE_WALLPAPER";
                            notification.setBadgeCount(5);
                        } else if (messageType == 6) {
                            if (lockScreenView == null) {
                                return;
                            }
                            notification.setTime(System.currentTimeMillis());
                            notification.text = context.getString(R.string.message_style_updated_title);
                            notification.subtitle = context.getString(R.string.message_check_more_text);
                            notification.icon = context.getResources().getDrawable(R.drawable.notification_style_big);
                            notification.setNotificationKey("KEY_MAIN_SCREEN_STYLE_UPDATED");
                            notification.packageName = "PACKAGE_CHECK_MORE_MAIN_SCREEN_STYLE";
                            notification.setBadgeCount(6);
                        } else {
                            // With no lock view, the icon bitmap is recycled and the extra cleared
                            // before returning.
                            if (lockScreenView == null) {
                                if (intent.getParcelableExtra("EXTRA_ICON_BITMAP") != null) {
                                    ((Bitmap) intent.getParcelableExtra("EXTRA_ICON_BITMAP")).recycle();
                                    intent.putExtra("EXTRA_ICON_BITMAP", (Parcelable) null);
                                }
                                return;
                            }
                            notification.setTime(System.currentTimeMillis());
                            // With notification extras, key, tag and priority come from the
                            // intent. Without them, the package name is the key and the app label
                            // fills an empty title.
                            if (ImageUtils.supportsNotificationExtras()) {
                                notification.text = intent.getStringExtra("EXTRA_TITLE");
                                notification.subtitle = intent.getStringExtra("EXTRA_CONTENT_TEXT");
                                notification.setNotificationKey(intent.getStringExtra("EXTRA_PKGNAME_ID"));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    notification.setTag(intent.getStringExtra("EXTRA_KEY"));
                                }
                                notification.setPriority(intent.getIntExtra("EXTRA_ID", 0));
                                notification.packageName = intent.getStringExtra("EXTRA_PKGNAME");
                            } else {
                                notification.packageName = intent.getStringExtra("EXTRA_PKGNAME");
                                ApplicationInfo appInfo = packageManager.getApplicationInfo(notification.packageName, 0);
                                if (TextUtils.isEmpty(intent.getStringExtra("EXTRA_TITLE"))) {
                                    notification.text = appInfo.loadLabel(packageManager).toString();
                                } else {
                                    notification.text = intent.getStringExtra("EXTRA_TITLE");
                                }
                                notification.subtitle = intent.getStringExtra("EXTRA_CONTENT_TEXT");
                                notification.setNotificationKey(notification.packageName);
                            }
                            // MMS uses a bundled icon. Other packages use the app icon, and the
                            // bitmap extra is kept as well.
                            if ("com.android.mms".equals(notification.packageName)) {
                                notification.icon = context.getResources().getDrawable(R.drawable.android_mms);
                            } else {
                                phoneAppShown = "com.android.phone".equals(notification.packageName);
                                if (intent.getParcelableExtra("EXTRA_ICON_BITMAP") != null) {
                                    notification.bitmap = (Bitmap) intent.getParcelableExtra("EXTRA_ICON_BITMAP");
                                }
                                notification.icon = packageManager.getApplicationIcon(notification.packageName);
                            }
                        }
                        // Cards without a title or subtitle are dropped. The lock view shows only
                        // cards from messaging apps that are not excluded; the overlay gets every
                        // card and the page jumps to the unread count.
                        if ((!(TextUtils.isEmpty(notification.text)))
                            && (!TextUtils.isEmpty(notification.subtitle))) {
                            if (ImageUtils.canShowOnLockScreen() && !ImageUtils.excludedPackages.contains(pkgName)
                                    && LockScreenService.messagingApps.contains(pkgName) && lockScreenView != null ) {

                                acquireWakeLock();
                                lockScreenView.setNotificationListener(notification);
                            }
                            messageManager.addNotification(notification);
                            showMessageAt(NotificationOverlay.unreadCount);
                        }
                    } catch (Exception e) {
                    }
                } else if ("com.pelrolor.lock.action.ACTION_DELETE_APP_MESSAGE".equals(intent.getAction())) {
                    try {
                        // Removes the card from the lock view by its key.
                        String deleteMsgID = intent.getStringExtra("EXTRA_PKGNAME_ID");
                        boolean notifyDeleted = intent.getBooleanExtra("EXTRA_NOTIFY_MESSAGE_DELETED", false);
                        if (lockScreenView != null) {
                            lockScreenView.setMessageWithFlag(deleteMsgID, notifyDeleted);
                        }
                        // The memory-clean card shares this key with system notification id 1001,
                        // so that notification is cancelled too.
                        if ("com.pelrolor.lock-1001".equals(deleteMsgID)) {
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationManager != null) {
                                notificationManager.cancel(1001);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if ("com.pelrolor.lock.action.ACTION_MESSAGE_ITEM_CILICK".equals(intent.getAction())) {
                    // Weather cards return to the workspace, and memory-clean cards broadcast a
                    // clean. Others are unlocked with the same password rule, storing
                    // EXTRA_SECOND_PARAMETER first when it is present.
                    if ("PACKAGE_CHECK_MORE_WEATHER".equals(pkgName)) {
                        if (lockScreenView != null) {
                            lockScreenView.goBackWorkspace();
                        }
                    } else if ("PACKAGE_CLEAN_MOBILE".equals(pkgName)) {
                        Intent cleanIntent = new Intent("com.pelrolor.lock.action.ACTION_CLEAN_MOBILE");
                        cleanIntent.putExtra("EXTRA_CLEAN_DISPLAY_SAVE_BATTERY", true);
                        context.sendBroadcast(cleanIntent);
                    } else {
                        if (!TextUtils.isEmpty(intent.getStringExtra("EXTRA_SECOND_PARAMETER"))) {
                            pendingExtra = intent.getStringExtra("EXTRA_SECOND_PARAMETER");
                        }
                        if ((LockIntentUtils.isPasswordFree(passwordStyle))
                                || (TimeUtils.isWithinDelay(appPrefs.getLong("UNLOCK_TIME", 0L), appPrefs.getLong("DELAY_PASSWORD_TIME ", 0L)))) {
                            unlockAndLaunch(pkgName);
                            return;
                        }
                        if (lockScreenView != null) {
                            lockScreenView.setMessage(pkgName);
                        }
                    }
                } else if ("com.pelrolor.lock.action.ACTION_OPEN_CAMERA".equals(intent.getAction())) {
                    // Without a password, the normal camera starts and the lock goes 500 ms later.
                    if ((LockIntentUtils.isPasswordFree(passwordStyle))
                            || (TimeUtils.isWithinDelay(appPrefs.getLong("UNLOCK_TIME", 0L), appPrefs.getLong("DELAY_PASSWORD_TIME ", 0L)))) {
                        CameraReturnTimer.startCamera(context, false);
                        unlockAfterDelay(500L);
                    }else {
                        // The state extra is keyed by the action name and defaults to 2; other
                        // values do nothing.
                        int cameraState = intent.getIntExtra("com.pelrolor.lock.action.ACTION_OPEN_CAMERA", 2);
                        if (cameraState == 2) {
                            if (CameraReturnTimer.hasSecureCamera(context)) {
                                boolean cameraStart = CameraReturnTimer.startCamera(context, true);
                                // If the secure camera started, the poll keeps the lock down only
                                // while a camera package is on top.
                                if ((cameraStart) && (!launchPending)) {
                                    launchPending = true;
                                    allowedPackages.clear();
                                    allowedPackages.addAll(CameraReturnTimer.getCameraPackages(context));
                                    postDelayed(topActivityChecker, 500L);
                                }else {
                                    Logger.logInfo("LockScreenManager","start Activity Error!");
                                }
                            }else {
                                // With no secure camera, the lock view asks for the password
                                // before the camera can open.
                                if (lockScreenView != null) {
                                    lockScreenView.setMessage("com.android.camera");
                                }
                            }
                        }
                    }
                } else if ("com.pelrolor.lock.action.ACTION_CHANGE_WALLPAPER".equals(intent.getAction())) {
                    // Unlocked: type 1000000 resets the wallpaper, type 1000001 applies a
                    // downloaded shuffle wallpaper, and type 1000002 applies once until one of the
                    // others allows it again. Locked: any type only defers the change until
                    // unlock.
                    int changeType = intent.getIntExtra("CHANGE_WALLPAPER_TYPE", 1000000);
                    if (!locked) {
                        if (changeType == 1000000) {
                            wallpaperAllowed = true;
                            ImageUtils.resetWallpaperState(context);
                        } else if (changeType == 1000001) {
                            wallpaperAllowed = true;
                            ImageUtils.onShuffleWallpaperDownloaded(context);
                        } else if (changeType == 1000002) {
                            if (wallpaperAllowed) {
                                wallpaperAllowed = false;
                                ImageUtils.applyWallpaper(context, (Bitmap) null);
                            }
                        }
                    } else {
                        wallpaperNeedsReset = false;
                    }
                } else if ("com.pelrolor.lock.action.ACTION_CHANGE_MYPHOTO".equals(intent.getAction())) {
                    // Recycles five cached bitmaps so they are reloaded. Each one is recycled only
                    // if present and not already recycled.
                    Bitmap myPhotoBitmap = BitmapCache.getInstance(context).get(ImageUtils.getMyPhotoPath(LockerApplication.getInstance()));
                    if ((myPhotoBitmap != null) && (!myPhotoBitmap.isRecycled())) {
                        myPhotoBitmap.recycle();
                    }
                    Bitmap wallpaperBitmap = BitmapCache.getInstance(context).get(ImageUtils.getWallpaperPath(LockerApplication.getInstance()));
                    if ((wallpaperBitmap != null) && (!wallpaperBitmap.isRecycled())) {
                        wallpaperBitmap.recycle();
                    }
                    Bitmap mainScreenBitmap = BitmapCache.getInstance(context).get(ImageUtils.getMainScreenPath(LockerApplication.getInstance()));
                    if ((mainScreenBitmap != null) && (!mainScreenBitmap.isRecycled())) {
                        mainScreenBitmap.recycle();
                    }
                    Bitmap styleBitmap = BitmapCache.getInstance(context).get(ImageUtils.getStylePath(LockerApplication.getInstance()));
                    if ((styleBitmap != null) && (!styleBitmap.isRecycled())) {
                        styleBitmap.recycle();
                    }
                    Bitmap backgroundBitmap = BitmapCache.getInstance(context).get(ImageUtils.getBackgroundPath(LockerApplication.getInstance()));
                    if ((backgroundBitmap != null) && (!backgroundBitmap.isRecycled())) {
                        backgroundBitmap.recycle();
                    }
                } else if ("com.pelrolor.lock.action.ACTION_CHANGE_MUSIC".equals(intent.getAction())) {
                    // Restarts the music service and reloads the song after 1 s.
                    restartMusicService();
                } else if ("com.pelrolor.lock.action.ACTION_CHANGE_APP".equals(intent.getAction())) {
                    // Prunes recent apps and reloads the messaging package list.
                    refreshAppMessages();
                    refreshNotificationBadges();
                } else if ("com.pelrolor.lock.action.ACTION_CAMERA_RETURN_LOCKER".equals(intent.getAction())) {
                    // Two-step check: a check that finds the camera or this app on top arms
                    // cameraPending; a later check with something else on top stops the guard and
                    // relocks.
                    String topActivityPkg = ImageUtils.getTopPackageName(receiverContext);
                    boolean isCameraApp = cameraGuard.isCameraApp(context, topActivityPkg);
                    if ((cameraPending) && (!isCameraApp)) {
                        cameraPending = false;
                        cameraGuard.stopTimer(context);
                        showLockScreen();
                    } else {
                        cameraPending = isCameraApp || ImageUtils.isLockerPackage(context, topActivityPkg);
                    }
                } else if ("com.pelrolor.lock.action.ACTION_GOOGLELOGIN_RETURN_LOCKER".equals(intent.getAction())) {
                    // Relocks once the login app is gone.
                    if (!GoogleLoginReturnTimer.isLoginApp(context)) {
                        GoogleLoginReturnTimer.stopTimer(context);
                        showLockScreen();
                    }
                    return;
                } else if ("com.pelrolor.lock.action.ACTION_AUDIO_RETURN_LOCKER".equals(intent.getAction())) {
                    // Relocks only when the audio mode counts as extended, and stops the guard
                    // first.
                    if (AudioReturnTimer.isExtendedMode(audioManager.getMode())) {
                        audioModeGuard.stopTimer();
                        showLockScreen();
                    }
                    return;
                } else if ("com.pelrolor.lock.action.ACTION_LOCKSCREEN_AD".equals(intent.getAction())) {
                    // Type 1000000 cancels the alarm and reloads the ad. Type 1000001, while
                    // locked, shows a pinned placeholder card and restarts the hourly alarm. Other
                    // types are ignored.
                    int nType = intent.getIntExtra("CHANGE_WALLPAPER_TYPE", 1000001);
                    if (nType == 1000000) {
                        cancelAdAlarm();
                        sendEmptyMessage(1000004);
                    } else  if ((nType == 1000001) && (lockScreenView != null)) {
                        adMessage.setTime(System.currentTimeMillis());
                        adMessage.text = "title";
                        adMessage.subtitle = "content";
                        adMessage.setNotificationKey(UUID.randomUUID().toString());
                        adMessage.packageName = "com.pelrolor.lock.action.ACTION_LOCKSCREEN_AD";
                        adMessage.setBadgeCount(1);
                        adMessage.setPinned(true);
                        lockScreenView.setNotificationListener(adMessage);
                        scheduleAdAlarm();
                    }
                    return;
                } else if ("com.pelrolor.lock.action.ACTION_UODATE_CONFIGURATION".equals(intent.getAction())) {
                    // Hands the configuration request to ConfigUpdater.
                    ConfigUpdater.requestConfiguration(context);
                } else if ("com.pelrolor.lock.action.ACTION_NEWS".equals(intent.getAction())) {
                    // Type 0 opens the browser at the URL and title given. Type 1 rebuilds the
                    // lock view's layout and closes the browser.
                    int nType = intent.getIntExtra("EXTRA_ACTION_NEWS",0);
                    if (nType == 0) {
                        String newsURL = intent.getStringExtra("EXTRA_NEWS_URL");
                        String newsTitle = intent.getStringExtra("EXTRA_NEWS_TITLE");
                        showBrowser(newsURL, newsTitle);
                     }else if (1 == intent.getIntExtra("EXTRA_ACTION_NEWS", 0)) {
                        if (lockScreenView != null) {
                            applyWindowParams(lockScreenView);
                            windowManager.updateViewLayout(lockScreenView, layoutParams);
                        }
                        hideBrowser();
                    }
                } else if ("com.pelrolor.lock.action.ACTION_SHUFFLE_WALLPAPER".equals(intent.getAction())) {
                    // Type 0 shows the shuffle layer at the given image top. Type 1 downloads from
                    // the record URL, or removes the layer when the URL is "". A missing URL is
                    // null, which is not "", so downloadShuffleWallpaper gets null and does
                    // nothing.
                    int shuffleType = intent.getIntExtra("EXTRA_ACTION_SHUFFLE_WALLPAPER", -1);
                    if (shuffleType == 0) {
                        int imageTop = intent.getIntExtra("EXTRA_ACTION_SHUFFLE_IMAGE_TOP", 0);
                        showShuffleWallpaper(imageTop);
                    } else if (1 == intent.getIntExtra("EXTRA_ACTION_SHUFFLE_WALLPAPER", -1)) {
                        String recordUrl = intent.getStringExtra("EXTRA_SHUFFLE_WALLAPAPER_DOWNLOAD_RECORD_URL");
                        if (!"".equals(recordUrl)) {
                            downloadShuffleWallpaper(recordUrl);
                        } else {
                            removeShuffleWallpaper();
                        }
                    }
                } else if ("com.pelrolor.lock.action.ACTION_OPEN_CALCULATOR".equals(intent.getAction())) {
                    // Without a password, the calculator starts and the lock goes after 500 ms.
                    // Otherwise way 1 asks for the password, and way 2 launches, unlocks and
                    // starts the return guard with 800.
                    String calculatorPackage = intent.getStringExtra("EXTRA_CALCULATOR_PKGNEMA");
                    if ((LockIntentUtils.isPasswordFree(passwordStyle))
                            || (TimeUtils.isWithinDelay(appPrefs.getLong("UNLOCK_TIME", 0L), appPrefs.getLong("DELAY_PASSWORD_TIME ", 0L)))) {
                        CalculatorReturnTimer.launchApp(context, calculatorPackage);
                        unlockAfterDelay(500L);
                    }else {
                        int openWay = intent.getIntExtra("EXTRA_OPEN_CALCULATOR", 1);
                        switch (openWay) {
                            case 1:
                                if (lockScreenView != null) {
                                    lockScreenView.setMessage(calculatorPackage);
                                }
                                break;
                            case 2:
                                CalculatorReturnTimer.launchApp(context, calculatorPackage);
                                unlockAfterDelay(500L);
                                calculatorGuard.startTimer(context, 800);
                        }
                    }
                } else if ("com.pelrolor.lock.action.ACTION_CALCULATOR_RETURN_LOCKER".equals(intent.getAction())) {
                    // Relocks once the calculator is no longer on top, after stopping its guard.
                    if (!ImageUtils.getTopPackageName(receiverContext).equals(LockAssets.calculatorPackageName)) {
                        calculatorGuard.stopTimer(context);
                        showLockScreen();
                    }
                } else if ("com.pelrolor.lock.action.ACTION_PLUGIN_TIMER_NOTIFY".equals(intent.getAction())) {
                    // Asks the lock view to reload its workspace data for the plugin timer.
                    if (lockScreenView != null) {
                        lockScreenView.refreshWorkspaceData();
                    }
                } else if ("com.pelrolor.lock.action.ACTION_FINGERPRINT".equals(intent.getAction())) {
                    // Flag 0 shows the reset toast. Flag 1 adds a disabled-fingerprint card, and
                    // when the identify extra is true it also asks for the password and shows the
                    // failure toast.
                    int fingerprint = intent.getIntExtra("FINGERPRINT_FLAG", 0);
                    if (fingerprint == 0) {
                        setLockScreenTheme(R.string.password_fingerprint_reset);
                    }else if (fingerprint == 1) {
                        if (lockScreenView != null) {
                            NotificationInfo notification = new NotificationInfo();
                            notification.setTime(System.currentTimeMillis());
                            notification.text = context.getString(R.string.password_fingerprint_disabled);
                            notification.subtitle = context.getString(R.string.password_fingerprint_disabled_message);
                            notification.setNotificationKey("FINGERPRINT_FLAG");
                            notification.packageName = "FINGERPRINT_FLAG";
                            notification.icon = context.getResources().getDrawable(R.drawable.fingerprint_icon);
                            lockScreenView.setNotificationListener(notification);
                            messageManager.addNotification(notification);
                            boolean fingerprintidentify = intent.getBooleanExtra("FINGERPRINT_FLAG_IDENTIFY ", false);
                            if (fingerprintidentify) {
                                lockScreenView.setMessage("FINGERPRINT_FLAG");
                                setLockScreenTheme(R.string.password_fingerprint_fail);
                            }
                        }
                    }
                } else if ("com.pelrolor.lock.action.ACTION_UPDATE_MAINVIEW".equals(intent.getAction())) {
                    // Rebuilds the params and applies them to the attached lock view.
                    if (lockScreenView != null) {
                        applyWindowParams(lockScreenView);
                        windowManager.updateViewLayout(lockScreenView, layoutParams);
                    }
                }
            }
        }
    }

    private class MusicReceiver
            extends BroadcastReceiver {
        private MusicReceiver() {
        }

        /**
         * Registers the four music actions handled in onReceive.
         */
        public MusicReceiver register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelrolor.lock.action.music.playstatechanged");
            filter.addAction("com.pelrolor.lock.action.music.playorpause");
            filter.addAction("com.pelrolor.lock.action.music.control");
            filter.addAction("com.pelrolor.lock.action.music.metachanged");
            registerAppReceiver(this, filter);
            return this;
        }

        public void unregister() {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // All three fields are overwritten for every music action before dispatch, even
                // for control, where absent extras become null or false.
                artistName = intent.getStringExtra("artist");
                trackName = intent.getStringExtra("track");
                musicPlaying = intent.getBooleanExtra("playing", false);
                if ("com.pelrolor.lock.action.music.playstatechanged".equals(intent.getAction())) {
                    // State and metadata changes update the overlay text; play or pause toggles
                    // it; control refreshes it.
                    if (messageManager != null) {
                        messageManager.updateContent(trackName, artistName);
                    }
                } else if ("com.pelrolor.lock.action.music.playorpause".equals(intent.getAction())) {
                    if (messageManager != null) {
                        messageManager.setActive(musicPlaying);
                    }
                } else if ("com.pelrolor.lock.action.music.control".equals(intent.getAction())) {
                    if (messageManager != null) {
                        messageManager.refresh();
                    }
                } else if ("com.pelrolor.lock.action.music.metachanged".equals(intent.getAction())) {
                    if (messageManager != null) {
                        messageManager.updateContent(trackName, artistName);
                    }
                }
            }
        }
    }

    private class NotificationReceiver
            extends BroadcastReceiver {
        private NotificationReceiver() {
        }

        /**
         * Registers the tools and search actions handled in onReceive.
         */
        public NotificationReceiver register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_NOTIFICATION_TOOLS");
            filter.addAction("ACTION_NOTIFICATION_SEARCH");
            registerAppReceiver(this, filter);
            return this;
        }

        public void unregister() {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Collapses the status bar first, so the target view or activity is visible.
                ImageUtils.collapseStatusBar(LockScreenManager.this.context);
                String action = intent.getAction();
                int notificationType = intent.getIntExtra("EXTRA_NOTIFICATION", 0);
                boolean toolsAction = "ACTION_NOTIFICATION_TOOLS".equals(action);
                if (toolsAction) {
                    // While locked, the type picks a card: 1 wallpaper, 6 plugin timer, 7 tab,
                    // anything else main-screen style. While unlocked, an activity is started with
                    // the type instead.
                    if (started) {
                        String packageName;
                        if (notificationType == 1) {
                            packageName = "PACKAGE_CHECK_MORE_WALLPAPER";
                        } else {
                            if (notificationType == 6) {
                                packageName = "PACKAGE_CHECK_PLUGIN_TIMER";
                            }else if (7 == notificationType) {
                                packageName = "PACKAGE_CHECK_MORE_TAB";
                            }else{
                                packageName = "PACKAGE_CHECK_MORE_MAIN_SCREEN_STYLE";
                             }
                        }
                        showMessageFromPackage(packageName);
                    } else {
                        Intent statusBarIntent = new Intent("com.pelrolor.lock.DIY_LOCKER_EXTRA_STATUSBAR");
                        statusBarIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        statusBarIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        statusBarIntent.putExtra("EXTRA_NOTIFICATION_FROM", "EXTRA_NOTIFICATION_FROM");
                        statusBarIntent.putExtra("EXTRA_NOTIFICATION", notificationType);
                        context.startActivity(statusBarIntent);
                    }
                } else if ("ACTION_NOTIFICATION_SEARCH".equals(action)) {
                    // Search while locked routes to SearchActivity's message in the lock view;
                    // while unlocked it starts SearchActivity directly.
                    if (started) {
                        showMessageFromPackage(SearchActivity.class.getName());
                    } else {
                        Intent searchIntent = new Intent(context, SearchActivity.class);
                        searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        searchIntent.putExtra("EXTRA_NOTIFICATION", true);
                        context.startActivity(searchIntent);
                    }
                }
            }
        }
    }

    private class CleanReceiver
            extends BroadcastReceiver {
        private CleanReceiver() {
        }

        /**
         * Registers the clean, memory-check and window-closed actions handled in onReceive.
         */
        public CleanReceiver register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelrolor.lock.action.ACTION_CLEAN_MOBILE");
            filter.addAction("com.pelrolor.lock.action.ACTION_CHECK_MEMORY_USAGE");
            filter.addAction("com.pelrolor.lock.action.ACTION_CLEAN_WINDOW_CLOSED");
            registerAppReceiver(this, filter);
            return this;
        }

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // Stays -1 when memory can't be measured, and is passed on as such to the ad window.
            int freedMemory = -1;
            if (intent != null) {
                String action = intent.getAction();
                if ("com.pelrolor.lock.action.ACTION_CLEAN_MOBILE".equals(action)) {
                    ImageUtils.collapseStatusBar(LockScreenManager.this.context);
                    if (MemoryUtils.canMeasure(LockScreenManager.this.context)) {
                        freedMemory = MemoryUtils.getFreedMemory(LockScreenManager.this.context);
                        LockScreenManager.this.sharedPrefs.setLong("KEY_LAST_CLEAN_TIME", System.currentTimeMillis());
                    }
                    // Falls back to chargeAdManager as listener, releases any current window, and
                    // shows a new one only if none is shown. A click unlocks only when a lock view
                    // exists.
                    WindowAdManager windowAdManager = WindowAdManager.getInstance(LockScreenManager.this.context);
                    if (windowAdManager.getListener() == null) {
                        windowAdManager.setListener(LockerApplication.chargeAdManager);
                    }
                    windowAdManager.release();
                    if (!windowAdManager.isWindowShown()) {
                        windowAdManager.setAdOptions(freedMemory, intent.getBooleanExtra("EXTRA_CLEAN_DISPLAY_SAVE_BATTERY", false));
                        windowAdManager.setUnlockOnClick(LockScreenManager.this.lockScreenView != null);
                        windowAdManager.postMessage(196609);
                    }
                    LockScreenManager.this.eventStats.logEvent("\u70b9\u51fb\u901a\u77e5\u680f\u52a0\u901f\u7684\u6b21\u6570");
                } else if ("com.pelrolor.lock.action.ACTION_CHECK_MEMORY_USAGE".equals(action)) {
                    // The memory card appears only when BATTERY_NOTIFY is on (default true), usage
                    // is 70 percent or more, and a lock view exists. Its key ties it to system
                    // notification 1001.
                    if ((LockScreenManager.this.sharedPrefs.getBoolean("BATTERY_NOTIFY", true)) && (MemoryUtils.getMemoryUsagePercent(LockScreenManager.this.context) >= 70) && (LockScreenManager.this.lockScreenView != null)) {
                        NotificationInfo notification = new NotificationInfo();
                        notification.setTime(System.currentTimeMillis());
                        notification.text = LockScreenManager.this.context.getString(R.string.message_memory_clean_title);
                        notification.subtitle = LockScreenManager.this.context.getString(R.string.message_memory_clean_text);
                        notification.icon = LockScreenManager.this.context.getResources().getDrawable(R.drawable.notification_clean);
                        notification.setNotificationKey("com.pelrolor.lock-1001");
                        notification.setTag("com.pelrolor.lock-1001");
                        notification.packageName = "PACKAGE_CLEAN_MOBILE";
                        notification.setBadgeCount(4);
                        if (LockScreenManager.this.lockScreenView != null) {
                            LockScreenManager.this.acquireWakeLock();
                            LockScreenManager.this.lockScreenView.setNotificationListener(notification);
                        } else {
                            RemoteViews remoteViews = new RemoteViews(LockScreenManager.this.context.getPackageName(), R.layout.notification_boost);
                            remoteViews.setTextViewText(R.id.tv_boost_one, LockScreenManager.this.context.getString(R.string.message_memory_clean_title));
                            remoteViews.setTextViewText(R.id.tv_boost_two, LockScreenManager.this.context.getString(R.string.message_memory_clean_text_click));
                            ImageUtils.showNotification(LockScreenManager.this.context, LockScreenManager.this.context.getString(R.string.message_memory_clean_title),
                                    LockScreenManager.this.context.getString(R.string.message_memory_clean_text_click),
                                    1001, LockScreenManager.this.createCleanPendingIntent(), remoteViews);
                        }
                        LockScreenManager.this.messageManager.addNotification(notification);
                    }
                } else if (("com.pelrolor.lock.action.ACTION_CLEAN_WINDOW_CLOSED".equals(action)) && (LockScreenManager.this.lockScreenView != null)) {
                    applyWindowParams(LockScreenManager.this.lockScreenView);
                    LockScreenManager.this.windowManager.updateViewLayout(LockScreenManager.this.lockScreenView, LockScreenManager.this.layoutParams);
                }
            }
        }

        public void unregister() {
            context.unregisterReceiver(this);
        }
    }

    private class MessageReceiver
            extends BroadcastReceiver {
        private MessageReceiver() {
        }

        /**
         * Registers only the delete action handled below.
         */
        public MessageReceiver register() {
            IntentFilter filter = new IntentFilter();
            // Shown messages and taps are handled by MainReceiver; a removal is handled by both,
            // MainReceiver for the lock screen's list and this one for the message centre's.
            filter.addAction("com.pelrolor.lock.action.ACTION_DELETE_APP_MESSAGE");
            registerAppReceiver(this, filter);
            return this;
        }

        public void unregister() {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String pkgName = intent.getStringExtra("EXTRA_PKGNAME");
                if ("com.pelrolor.lock.action.ACTION_SHOW_APP_MESSAGE".equals(intent.getAction())) {
                    try {
                        NotificationInfo notification = new NotificationInfo();
                        int messageType = intent.getIntExtra("EXTRA_MESSAGE_TYPE", 0);
                        String title;
                        String content;
                        Drawable icon;
                        String notificationKey;
                        String packageName;
                        if (messageType == 3) {
                            if (!LockScreenManager.this.sharedPrefs.getBoolean("WEATHER_NOTIFY", true)) {
                                return;
                            }
                            WeatherData weatherData = LockerApplication.lockScreenManager;
                            if (weatherData == null) {
                                return;
                            }
                            title = LockScreenManager.this.context.getString(R.string.message_weather_title,
                                    weatherData.getDescription(LockScreenManager.this.context), weatherData.getTemperatureRange());
                            content = LockScreenManager.this.context.getString(R.string.message_check_more_text);
                            icon = LockScreenManager.this.context.getResources().getDrawable(weatherData.getIconRes());
                            notificationKey = "KEY_MESSAGE_WEATHER";
                            packageName = "PACKAGE_CHECK_MORE_WEATHER";
                        } else if (messageType == 5) {
                            title = LockScreenManager.this.context.getString(R.string.message_wallpaper_updated_title);
                            content = LockScreenManager.this.context.getString(R.string.message_check_more_text);
                            icon = LockScreenManager.this.context.getResources().getDrawable(R.drawable.notification_wallpaper_big);
                            notificationKey = "KEY_WALLPAPER_UPDATED";
                            packageName = "PACKAGE_CHECK_MORE_WALLPAPER";
                        } else if (messageType == 6) {
                            title = LockScreenManager.this.context.getString(R.string.message_style_updated_title);
                            content = LockScreenManager.this.context.getString(R.string.message_check_more_text);
                            icon = LockScreenManager.this.context.getResources().getDrawable(R.drawable.notification_style_big);
                            notificationKey = "KEY_MAIN_SCREEN_STYLE_UPDATED";
                            packageName = "PACKAGE_CHECK_MORE_MAIN_SCREEN_STYLE";
                        } else {
                            if (ImageUtils.supportsNotificationExtras()) {
                                title = intent.getStringExtra("EXTRA_TITLE");
                                content = intent.getStringExtra("EXTRA_CONTENT_TEXT");
                                notificationKey = intent.getStringExtra("EXTRA_PKGNAME_ID");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    notification.setTag(intent.getStringExtra("EXTRA_KEY"));
                                }
                                notification.setPriority(intent.getIntExtra("EXTRA_ID", 0));
                                packageName = intent.getStringExtra("EXTRA_PKGNAME");
                            } else {
                                packageName = intent.getStringExtra("EXTRA_PKGNAME");
                                ApplicationInfo appInfo = LockScreenManager.this.packageManager.getApplicationInfo(packageName, 0);
                                title = TextUtils.isEmpty(intent.getStringExtra("EXTRA_TITLE"))
                                        ? appInfo.loadLabel(LockScreenManager.this.packageManager).toString()
                                        : intent.getStringExtra("EXTRA_TITLE");
                                content = intent.getStringExtra("EXTRA_CONTENT_TEXT");
                                notificationKey = packageName;
                            }
                            if ("com.android.mms".equals(packageName)) {
                                icon = LockScreenManager.this.context.getResources().getDrawable(R.drawable.android_mms);
                            } else {
                                LockScreenManager.this.phoneAppShown = "com.android.phone".equals(packageName);
                                if (intent.getParcelableExtra("EXTRA_ICON_BITMAP") != null) {
                                    notification.setBitmap((Bitmap) intent.getParcelableExtra("EXTRA_ICON_BITMAP"));
                                }
                                icon = LockScreenManager.this.packageManager.getApplicationIcon(packageName);
                            }
                        }
                        notification.setTime(System.currentTimeMillis());
                        notification.setText(title);
                        notification.setSubtitle(content);
                        notification.setNotificationKey(notificationKey);
                        notification.setPackageName(packageName);
                        notification.setIcon(icon);
                        notification.setBadgeCount(messageType);
                        if ((!(TextUtils.isEmpty(notification.getText())))
                                && (!TextUtils.isEmpty(notification.getSubtitle()))) {
                            if ((ImageUtils.canShowOnLockScreen())
                                    && (!ImageUtils.excludedPackages.contains(pkgName))
                                    && (LockScreenService.messagingApps.contains(pkgName))
                                    && (LockScreenManager.this.lockScreenView != null)) {

                                LockScreenManager.this.acquireWakeLock();
                                LockScreenManager.this.lockScreenView.setNotificationListener(notification);
                            }
                            LockScreenManager.this.messageManager.addNotification(notification);
                            LockScreenManager.this.showMessageAt(NotificationOverlay.unreadCount);
                        }
                    } catch (Exception e) {
                        Logger.logInfo("LockScreenManager", "" + e.getMessage());
                    }
                } else if ("com.pelrolor.lock.action.ACTION_DELETE_APP_MESSAGE".equals(intent.getAction())) {
                    // Removes the card from the overlay and, for messaging apps that are not
                    // excluded, from the lock view. It updates the page to the unread count and
                    // cancels notification 1001 for the memory-clean key.
                    try {
                        String deletedPackage = intent.getStringExtra("EXTRA_PKGNAME");
                        String notificationKey = intent.getStringExtra("EXTRA_PKGNAME_ID");
                        if ((!ImageUtils.excludedPackages.contains(deletedPackage)) && (LockScreenService.messagingApps.contains(deletedPackage))
                                && (LockScreenManager.this.lockScreenView != null)) {
                            LockScreenManager.this.lockScreenView.setMessageWithFlag(notificationKey, true);
                        }
                        LockScreenManager.this.messageManager.removeNotification(notificationKey, true);
                        LockScreenManager.this.showMessageAt(NotificationOverlay.unreadCount);
                        if ("com.pelrolor.lock-1001".equals(notificationKey)) {
                            NotificationManager notificationManager = (NotificationManager) LockScreenManager.this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationManager != null) {
                                notificationManager.cancel(1001);
                            }
                        }
                    } catch (Exception e) {
                        Logger.logInfo("LockScreenManager", "" + e.getMessage());
                    }
                } else if ("com.pelrolor.lock.action.ACTION_MESSAGE_ITEM_CILICK".equals(intent.getAction())) {
                    if ("PACKAGE_CHECK_MORE_WEATHER".equals(pkgName)) {
                        if (LockScreenManager.this.lockScreenView != null) {
                            LockScreenManager.this.lockScreenView.goBackWorkspace();
                        }
                    } else if ("PACKAGE_CLEAN_MOBILE".equals(pkgName)) {
                        Intent cleanIntent = new Intent("com.pelrolor.lock.action.ACTION_CLEAN_MOBILE");
                        cleanIntent.putExtra("EXTRA_CLEAN_DISPLAY_SAVE_BATTERY", true);
                        LockScreenManager.this.context.sendBroadcast(cleanIntent);
                    } else {
                        if (!TextUtils.isEmpty(intent.getStringExtra("EXTRA_SECOND_PARAMETER"))) {
                            LockScreenManager.this.pendingExtra = intent.getStringExtra("EXTRA_SECOND_PARAMETER");
                        }
                        LockScreenManager.this.requestUnlock(pkgName);
                    }
                }
            }
        }
    }
}
