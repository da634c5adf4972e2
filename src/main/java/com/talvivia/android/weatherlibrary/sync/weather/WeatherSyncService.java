package com.talvivia.android.weatherlibrary.sync.weather;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service to handle Weather sync. This service returns binder to {@link SyncAdapter} class
 * to handle the sync request.
 */
public class WeatherSyncService extends Service {
  /**
   * One SyncAdapter is shared by every instance of this service. The lock stops two concurrent
   * onCreate calls from building two adapters.
   */
  private static final Object syncAdapterLock = new Object();
  private static SyncAdapter syncAdapter = null;

  @Override
  public void onCreate() {
    super.onCreate();
    synchronized (syncAdapterLock) {
      if (syncAdapter == null) {
        syncAdapter = new SyncAdapter(getApplicationContext(), true);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    // onCreate always runs before onBind, so syncAdapter is set by this point.
    return syncAdapter.getSyncAdapterBinder();
  }
}
