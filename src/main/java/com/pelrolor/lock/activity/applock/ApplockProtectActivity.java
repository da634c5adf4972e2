/*
 * Lets the user pick apps to lock: AppListManager loads the app list and calls back into this
 * activity, which then builds the list adapter and wires the protect button. The button's count
 * follows the ticked entries through onSelectionChanged. Pressing it stores each ticked package in
 * AppLockDao, switches the app lock on and opens ApplockTabActivity. onDestroy detaches this
 * activity from the loader.
 */
package com.pelrolor.lock.activity.applock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.activity.applock.adapter.AppListAdapter;
import com.pelrolor.lock.activity.applock.AppEntry;
import com.pelrolor.lock.activity.applock.appdata.AppLockDao;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationCacheManager;

import java.util.ArrayList;

public class ApplockProtectActivity extends BaseLockActivity implements View.OnClickListener, AppListAdapter.AppListAdapterListener, AppListManager.AppListListener {
	private Button protectButton;
	private AppListAdapter adapter;
	private RecyclerView recyclerView;
	private int selectedCount;
	private NotificationCacheManager notificationLockStore;
	private boolean fromNotification;
	private AppListManager appLoader;
	private AppLockDao appLockStore;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		setContentView(R.layout.activity_applock_protect);
		Intent intent = getIntent();
		if (intent != null) {
			// Both branches start the shared loader and register this activity; only an intent
			// carrying TYPE_NOTIFICATION also fetches the notification cache manager.
			fromNotification = intent.getBooleanExtra("TYPE_NOTIFICATION", false);
		}
		lockedCount = 0;
		recyclerView = (RecyclerView) findViewById(R.id.recycler_protect_listapp);
		protectButton = (Button) findViewById(R.id.button_protect_app);
		if (fromNotification) {
			notificationLockStore = NotificationCacheManager.getInstance(LockerApplication.getInstance());
			appLockStore = AppLockDao.getInstance(LockerApplication.getInstance());
			appLoader = AppListManager.getInstance(LockerApplication.getInstance());
			appLoader.startLoading();
			appLoader.setListener(this);
		} else {
			appLoader = AppListManager.getInstance(LockerApplication.getInstance());
			appLoader.startLoading();
			appLoader.setListener(this);
			appLockStore = AppLockDao.getInstance(LockerApplication.getInstance());
		}

	}


	@Override
	public void onLoadStarted() {

	}

	@Override
	public void onAppsLoaded(ArrayList<AppEntry> apps) {
		// The button starts with the total app count. onSelectionChanged later replaces it with the
		// selected count.
		String btText = this.getString(R.string.button_protect, apps.size());
		protectButton.setText(btText);
		adapter = new AppListAdapter(this, apps);
		adapter.setListener(this);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The click listener is attached only here, so pressing the button before the apps are
		// loaded does nothing and adapter is set whenever onClick runs.
		protectButton.setOnClickListener(this);
	}

	private int lockedCount = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_protect_app:
				ArrayList<AppEntry> apps = adapter.getItems();
				// Only ticked entries with a non-empty package name are locked and counted.
				for (int i = 0; i < apps.size(); i++) {
					AppEntry app = apps.get(i);

					if (app.locked && !TextUtils.isEmpty(app.packageName)) {
						appLockStore.addPackage(app.packageName);
						lockedCount++;
					}
				}
				// Set only after all packages are stored, together with an event logged through
				// themeStore; both stores are inherited from the base activity.
				passwordStore.setBoolean("APPLOCK_START", true);
				themeStore.logEvent("开启应用锁功能的用户数");
				// The handler posts to the main thread, so the next screen opens and this activity
				// finishes 150 ms after the click.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent=new Intent(ApplockProtectActivity.this,ApplockTabActivity.class);
						ApplockProtectActivity.this.startActivity(intent);
						ApplockProtectActivity.this.finish();
					}
				},150);

				break;
		}
	}

	@Override
	public void onSelectionChanged() {

		// Recounts the whole list on every change instead of tracking increments.
		selectedCount = countSelected();
		String btText = this.getString(R.string.button_protect, selectedCount);
		protectButton.setText(btText);
	}


	private int countSelected() {
		int count = 0;
		ArrayList<AppEntry> list = adapter.getItems();
		for (int i = 0; i < list.size(); i++) {
			AppEntry entry = list.get(i);
			// Counts every ticked entry, including ones with an empty package name that onClick
			// skips when locking.
			if (entry.locked) {
				count++;
			}
		}
		return count;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears this activity as the listener of the shared loader instance when the activity is
		// destroyed.
		if (appLoader != null)
			appLoader.setListener(null);
	}
}
