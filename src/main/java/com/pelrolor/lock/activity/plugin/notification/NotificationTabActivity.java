/*
 * Two-tab screen for choosing which apps get notification protection: the first tab lists
 * protected apps and the second lists all launcher apps. saveLockSettings merges the saved package
 * index with the launcher apps and swaps the results into itemsPrimary and itemsSecondary through
 * the handler. onCloseRequested writes itemsPrimary back to the cache, broadcasts a change and
 * finishes with RESULT_OK.
 */
package com.pelrolor.lock.activity.plugin.notification;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.TabPagerActivity;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationCacheManager;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class NotificationTabActivity extends TabPagerActivity<NotificationItem> {

	private ArrayList<String> selectedPackages = new ArrayList<>();

	private HashMap<String, Long> packageTimes = new HashMap<>();

	private NotificationAppLoader appLoader;
	private NotificationCacheManager cache;

	public PackageManager packageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_tbbutton);

		packageManager = getApplicationContext().getPackageManager();

		appLoader = NotificationAppLoader.getInstance(LockerApplication.getInstance());

		cache = NotificationCacheManager.getInstance(getApplicationContext());

		firstTabContent = NotificationSelectedFragment.newInstance();
		secondTabContent = NotificationSelectFragment.newInstance();
		setupTabs(firstTabContent, secondTabContent, new int[]{
				R.string.message_list, R.string.app_local});
		new Thread(new WeakCallbackRunnable(this)).start();
	}

	@Override
	public void saveLockSettings() {
		super.saveLockSettings();
		try {
			cache.loadPackageIndex(selectedPackages, packageTimes);
			final ArrayList<NotificationItem> selectedItems = new ArrayList<>();
			final ArrayList<NotificationItem> allItems = new ArrayList<>();
			appLoader.loadLauncherApps(selectedItems, allItems);

			// Selected items are the same objects as those in allItems, so a flag change in one
			// tab shows in the other. Example: saved ["com.a"] with launcher apps com.a and com.b
			// gives selectedItems [com.a], marked protected and carrying its saved time, while
			// allItems keeps both apps.
			if (selectedPackages.size() > 0) {
				for (int i = 0; i < allItems.size(); i++) {
					NotificationItem item = allItems.get(i);
					if (!TextUtils.isEmpty(item.packageName) && selectedPackages.contains(item.packageName)) {
						item.protectEnabled = true;
						Long time = packageTimes.get(item.packageName);
						if (time != null) {
							item.timestamp = time;
						}
						selectedItems.add(item);
					}
				}
				Collections.sort(selectedItems);
				Collections.sort(allItems, NotificationItem.BY_TIME);
			} else {
				// With nothing saved, the first list holds only what loadLauncherApps chose and is
				// ordered by name instead.
				Collections.sort(selectedItems, NotificationItem.BY_NAME);
				Collections.sort(allItems, NotificationItem.BY_TIME);
			}

			// The lists are built separately and swapped in within one posted runnable, so both
			// shown lists change together on the handler's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					itemsPrimary.clear();
					itemsPrimary.addAll(selectedItems);
					itemsSecondary.clear();
					itemsSecondary.addAll(allItems);
					firstTabContent.onListLoaded(itemsPrimary);
					secondTabContent.onListLoaded(itemsSecondary);
				}
			});

		} catch (Exception e) {
			Log.e("NotificationTabActivity", "Failed to load notification apps", e);
			// On failure the fragments are refreshed with whatever the lists already held.
			handler.post(new Runnable() {
				@Override
				public void run() {
					firstTabContent.onListLoaded(itemsPrimary);
					secondTabContent.onListLoaded(itemsSecondary);
				}
			});
		}
	}

	@Override
	public void onItemSelected(int position) {
		super.onItemSelected(position);
		// Only a null or empty list is guarded, so position must still fall within itemsSecondary.
		if (null != itemsSecondary && itemsSecondary.size() > 0) {
			itemsSecondary.get(position).protectEnabled = false;
		}
	}

	@Override
	public void onCloseRequested() {
		super.onCloseRequested();
		// clearAll runs first, so the rows built from itemsPrimary are written after the wipe, in
		// list order.
		cache.clearAll();
		ArrayList<ContentValues> arrayList = new ArrayList<>();
		for (int i = 0; i < itemsPrimary.size(); i++) {
			arrayList.add(cache.toContentValues(itemsPrimary.get(i)));
		}
		cache.insertAll(arrayList);

		Intent intent = new Intent("com.pelrolor.lock.action.ACTION_CHANGE_APP");
		sendBroadcast(intent);
		setResult(RESULT_OK,new Intent().setClassName(this, "com.pelrolor.lock.activity.notification.NotificationActivity"));
		finish();
	}
}
