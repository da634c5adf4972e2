/*
 * Hosts the launcher-apps tab and the installed-apps tab. saveLockSettings reads the stored
 * packages and their launch times, marks the matching installed apps selected, sorts them by
 * launch time and hands both lists to the tab fragments. onCloseRequested rewrites the stored list
 * from the current picks, announces the change with a broadcast and closes the activity.
 */
package com.pelrolor.lock.activity.plugin.applauncher;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.TabPagerActivity;
import com.pelrolor.lock.activity.plugin.applauncher.cover.AppDb;
import com.pelrolor.lock.activity.plugin.applauncher.cover.AppEntry;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AppLauncherTabActivity extends TabPagerActivity<AppEntry> {

	private AppDb dao;

	private ArrayList<String> selectedPackages = new ArrayList<String>();
	private HashMap<String, Long> launchTimes = new HashMap<String, Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_tbbutton);
		dao = AppDb.getInstance(this);
		firstTabContent = AppLauncherListFragment.newInstance();
		secondTabContent = LocalAppListFragment.newInstance();
		setupTabs(firstTabContent, secondTabContent, new int[] {
				R.string.app_launcher, R.string.app_local });
		new Thread(new WeakCallbackRunnable(this)).start();
	}

	@Override
	public void onItemSelected(int index) {
		// Clears the selected flag of the installed-app entry at the same index. Nothing happens
		// when that list is empty.
		super.onItemSelected(index);
		if (itemsSecondary != null && itemsSecondary.size() > 0) {
			itemsSecondary.get(index).selected = false;
		}
	}

	@Override
	public void saveLockSettings() {
		super.saveLockSettings();
		try {
			// Fills selectedPackages and launchTimes, which the loop below matches installed apps
			// against.
			dao.loadTopPackages(selectedPackages, launchTimes);

			final ArrayList<AppEntry> launchApps = new ArrayList<AppEntry>();
			final ArrayList<AppEntry> localApps = new ArrayList<AppEntry>();

			ImageUtils.loadInstalledApps(getApplicationContext(), localApps);
			for (int i = 0; i < localApps.size(); i++) {
				final AppEntry app = localApps.get(i);
				if (selectedPackages.contains(app.pkgName)) {
					app.selected = true;
					app.sortTime = launchTimes.get(app.pkgName);
					launchApps.add(app);
				}
			}
			Collections.sort(launchApps, AppEntry.LAUNCH_TIME_COMPARATOR);

			// The shared item lists and the fragments are changed only inside this posted
			// Runnable, on handler's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					itemsPrimary.clear();
					itemsPrimary.addAll(launchApps);
					itemsSecondary.clear();
					itemsSecondary.addAll(localApps);

					firstTabContent.onListLoaded(itemsPrimary);
					secondTabContent.onListLoaded(itemsSecondary);
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void onCloseRequested() {
		super.onCloseRequested();
		PreferenceStore preferenceStore = new PreferenceStore(this);
		preferenceStore.putBoolean("MANU_INIT_APPS", true);
		// The table is cleared and then refilled, so its rows follow itemsPrimary exactly.
		dao.deleteAll();
		ArrayList<ContentValues> values = new ArrayList<ContentValues>();
		for (int i = 0; i < itemsPrimary.size(); i++) {
			// Weights fall with position. For example, with 8 entries, entry 0 gets 10 and entry 7
			// gets 3.
			ContentValues contentValues = dao.toValuesWithWeight(
					itemsPrimary.get(i), 10 - i);// 此处插入需按时间降序插入
			values.add(contentValues);
		}
		dao.insertList(values);
		// Sent only after the rows are written.
		sendBroadcast(new Intent("com.pelrolor.lock.action.ACTION_CHANGE_APP"));
		finish();
	}
}
