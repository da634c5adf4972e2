/*
 * Gives the system one shared sync adapter binder. The adapter is created once per process under a
 * static lock in onCreate, and each onBind returns its binder.
 */
package com.pelrolor.lock.lockscreen.weather.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.talvivia.android.weatherlibrary.sync.weather.SyncAdapter;

public class SyncService extends Service {

    private static final Object SYNC_LOCK = new Object();
    private static final String syncAdapterClassName = "com.pelrolor.lock.lockscreen.weather.sync.SyncService";
    private static SyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The lock stops two services created at the same time from each building an adapter. The
        // application context keeps the shared adapter from being tied to this one service.
        synchronized (SYNC_LOCK) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
