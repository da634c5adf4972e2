/*
 * Watches which app is in the foreground and opens the lock screen activity when a locked package
 * comes to the front. A self-reposting Runnable polls the top activity every 500 ms on the
 * handler. onStartCommand refreshes the unlock style and the locked-package list that the poll
 * reads, and it loads or destroys both ad managers depending on whether any package is locked.
 * Screen-state updates from ScreenStateHelper start or stop the poll, and onDestroy removes the
 * observer, the pending poll and the ads.
 */
package com.pelrolor.lock.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.activity.applock.ApplockScreenActivity;
import com.pelrolor.lock.activity.applock.appdata.AppLockDao;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.receiver.ScreenStateHelper;
import com.pelrolor.lock.utils.LockIntentUtils;
import com.pelrolor.lock.utils.PackageUtils;
import com.pelrolor.lock.utils.ads.ApplockManager;
import com.pelrolor.lock.utils.ads.UnlockAdManager;
import com.pelrolor.lock.ztui.WeakHandler;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ApplockService extends Service implements Observer {

    public static final String CLASS_NAME = ApplockService.class.getName();

    private ActivityManager activityManager;
    private Context context;
    private SharedPrefStore settingsManager;
    private AppLockDao applockDataManager;
    private ApplockHandler handler;
    private int unlockStyle;
    /**
     * Stays null until the first onStartCommand, and the poll treats null as having no locked
     * apps.
     */
    private ArrayList<String> lockedPackages = null;
    /**
     * Holds the package seen on top at an earlier poll; a locked app only triggers the lock screen
     * when it differs from this value.
     */
    private String lastPackage = "";

    public static ApplockManager applockManager;
    public static UnlockAdManager lockManager;

    /**
     * 开启一个循环任务，每500ms检查一次是否要显示解锁界面
     */
    private Runnable checkTask = new Runnable() {

        @Override
        public void run() {
            if (!LockIntentUtils.isLockDisabled(unlockStyle)) {
                String topPackage;
                ComponentName info = PackageUtils.getTopActivity(context, activityManager);
                if (info != null) {
                    topPackage = info.getPackageName();
                } else {
                    topPackage = null;
                }

                // 与前一栈顶包名不一样，且需要锁定的应用程序包名列表不为空
                if (lockedPackages != null && lockedPackages.contains(topPackage) && lastPackage != null && !lastPackage.equals(topPackage)) {
                    Intent display = new Intent(getApplicationContext(), ApplockScreenActivity.class);
                    display.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    display.putExtra("EXTRA_PACKAGENAME", topPackage);
                    startActivity(display);
                } else if (topPackage != null) {
                    // An unknown front app (no usage event lately) keeps the last one known; a
                    // null here would let the next locked app through.
                    lastPackage = topPackage;
                }
            }
            // 延迟500ms再刷新当前任务
            handler.postDelayed(checkTask, 500);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        settingsManager = SharedPrefStore.getInstance(LockerApplication.getInstance());
        applockDataManager = AppLockDao.getInstance(LockerApplication.getInstance());
        handler = new ApplockHandler(this);
        // The first poll is scheduled here, but nothing can lock until onStartCommand has filled
        // lockedPackages.
        handler.postDelayed(checkTask, 500);
        ScreenStateHelper.getInstance(this).addObserver(this);
        applockManager = ApplockManager.getInstance(this);
        lockManager = UnlockAdManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The package just verified by the unlock flow becomes lastPackage, so the next poll sees
        // no change.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("APPLOCK_VERIFY_PACKAGE"))) {
            lastPackage = intent.getStringExtra("APPLOCK_VERIFY_PACKAGE");
        }

        unlockStyle = this.settingsManager.getInt("UNLOCK_STYLE");

        lockedPackages = this.applockDataManager.getPackageNames();
        // Ads are preloaded only while at least one package is locked; an empty or null list frees
        // both managers instead.
        if (lockedPackages != null && lockedPackages.size() > 0) {
            if (applockManager.getNativeAd() == null) {
                applockManager.loadAd();
            }
            if (lockManager.getNativeAd() == null) {
                lockManager.loadAd();
            }
        } else {
            applockManager.destroy();
            lockManager.destroy();
        }

        return START_STICKY;// 被系统杀掉后restart
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScreenStateHelper.getInstance(this).deleteObserver(this);
        if (handler != null) {
            handler.removeCallbacks(checkTask);
            handler = null;
        }
        if (applockManager != null) {
            applockManager.destroy();
        }
        if (lockManager != null) {
            lockManager.destroy();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            // A Boolean true schedules the poll again and false removes it; a non-Boolean value
            // throws in the cast and is swallowed below.
            if((Boolean)data){
                // 检测应用程序是否启动
                handler.postDelayed(checkTask, 500);
            }else{
                handler.removeCallbacks(checkTask);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ignores every message and serves only as the queue that checkTask is posted on.
     */
    public class ApplockHandler extends WeakHandler {
        public ApplockHandler(Object t) {
            super(t);
        }

        @Override
        protected void handleWeakMessage(Object t, Message msg) {
        }
    }
}
