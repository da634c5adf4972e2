/*
 * Bound service that hands the wallpaper sync adapter's binder to the sync framework. onCreate
 * builds the adapter once per process under a static lock, and every service instance shares it,
 * so onBind returns the same binder each time.
 */
package com.talvivia.android.weatherlibrary.sync.wallpaper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WallpaperSyncService extends Service {
    private static final Object lock = new Object();
    private static WallpaperSyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new WallpaperSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
