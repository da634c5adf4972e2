/*
 * Builds lists of installed apps for notification protection settings. A background load takes
 * apps from a fixed package list, and callers run the launcher-app and icon lookups directly. load
 * starts LoadTask, which calls the callback's saveLockSettings first, then fills messageApps on a
 * pool thread under the instance lock, and then hands a copy of that list to onAppsLoaded.
 * ignoredPackages is a static list shared by every caller and given to ImageUtils when the
 * instance is built; the launcher and icon lookups skip packages in it.
 */
package com.pelrolor.lock.activity.plugin.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.pelrolor.lock.activity.plugin.notification.database.NotificationItem;
import com.pelrolor.lock.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NotificationAppLoader {

	/**
	 * volatile lets the double-checked getInstance see a fully built instance without taking the
	 * lock on each call.
	 */
	private static volatile NotificationAppLoader instance;
	private Context context;
	private PackageManager packageManager;
	private LoaderCallback callback;

	public static ArrayList<String> ignoredPackages = new ArrayList<>();

	private ArrayList<NotificationItem> messageApps = new ArrayList<>();
	private ArrayList<String> messagePackages = new ArrayList<>();
	/**
	 * Holds the info of the last app looked up; both loadMessageApps and loadLauncherApps
	 * overwrite it.
	 */
	private ApplicationInfo appInfo;

	private NotificationAppLoader(Context context) {
		this.context = context;
		this.packageManager = this.context.getPackageManager();
		ImageUtils.init(ignoredPackages, this.context);
	}

	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static NotificationAppLoader getInstance(Context context) {
		if (instance == null) {
			synchronized (NotificationAppLoader.class) {
				if (instance == null) {
					instance = new NotificationAppLoader(context);
				}
			}
		}
		return instance;
	}

	private void fillMessagePackages() {
		// Cleared first so repeated loads add no duplicate names; each installed app is then
		// tested with a linear contains.
		messagePackages.clear();
		messagePackages.add("com.facebook.orca");
		messagePackages.add("com.facebook.katana");
		messagePackages.add("com.instagram.android");
		messagePackages.add("com.google.android.youtube");
		messagePackages.add("com.whatsapp");
		messagePackages.add("com.tencent.mm");
		messagePackages.add("com.android.mms");
		messagePackages.add("com.google.android.talk");
		messagePackages.add("jp.naver.line.android");
		messagePackages.add("com.snapchat.android");
		messagePackages.add("com.google.android.apps.plus");
		messagePackages.add("com.skype.raider");
		messagePackages.add("org.telegram.messenger");
		messagePackages.add("com.tinder");
		messagePackages.add("kik.android");
		messagePackages.add("com.sgiggle.production");
		messagePackages.add("com.viber.voip");
		messagePackages.add("com.imo.android.imoim");
		messagePackages.add("com.sec.chaton");
		messagePackages.add("com.bbm");
		messagePackages.add("com.immomo.momom");
		messagePackages.add("com.google.android.gm");
		messagePackages.add("com.google.android.apps.inbox");
		messagePackages.add("com.google.android.email");
		messagePackages.add("com.yahoo.mobile.client.android.mail");
		messagePackages.add("com.microsoft.office.outlook");
		messagePackages.add("com.my.mail");
		messagePackages.add("com.cloudmagic.mail");
		messagePackages.add("com.mailboxapp");
		messagePackages.add("com.aol.mobile.aolapp");
		messagePackages.add("com.google.android.apps.photos");
		messagePackages.add("com.dropbox.android");
		messagePackages.add("com.microsoft.skydrive");
		messagePackages.add("com.google.android.apps.docs");
		messagePackages.add("com.box.android");
		messagePackages.add("com.flyingottersoftware.mega");
		messagePackages.add("nz.mega.android");
		messagePackages.add("com.evernote");
		messagePackages.add("com.microsoft.office.onenote");
		messagePackages.add("com.google.android.keep");
		messagePackages.add("com.socialnmobile.dictapps.notepad.color.note");
	}

	/**
	 * Runs on a pool thread from LoadTask. Only installed apps whose package is in messagePackages
	 * become items, and each starts out protected. An app whose lookup throws is skipped. The same
	 * list object is reused and cleared on every load, one load at a time.
	 */
	private synchronized void loadMessageApps() {
		messageApps.clear();

		fillMessagePackages();

		PackageManager pkManager = context.getPackageManager();
		List<ApplicationInfo> allApps = pkManager.getInstalledApplications(0);
		for (ApplicationInfo app : allApps) {
			if (messagePackages.contains(app.packageName)) {
				try {
					appInfo = packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA);
					NotificationItem item = new NotificationItem();
					item.packageName = app.packageName;
					item.appName = (String) packageManager.getApplicationLabel(appInfo);
					item.icon = packageManager.getApplicationIcon(appInfo);
					item.protectEnabled = true;

					messageApps.add(item);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Every launcher activity whose package is not ignored becomes a new item in allList, one per
	 * activity; selectedList gets it only if protectEnabled is already set on the freshly built
	 * item. One exception ends the whole scan, leaving both lists with what was added so far.
	 */
	public void loadLauncherApps(ArrayList<NotificationItem> selectedList, ArrayList<NotificationItem> allList) {

		try {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> allApps = packageManager.queryIntentActivities(i, 0);
			for (ResolveInfo ri : allApps) {
				if (!ignoredPackages.contains(ri.activityInfo.packageName)) {
					appInfo = packageManager.getApplicationInfo(ri.activityInfo.packageName, PackageManager.GET_META_DATA);
					NotificationItem item = new NotificationItem();
					item.packageName = ri.activityInfo.packageName;
					item.appName = ri.loadLabel(packageManager).toString();
					item.icon = ri.loadIcon(packageManager);

					if (item.protectEnabled) {
						selectedList.add(item);
					}

					allList.add(item);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * For each package in the set, adds the icon of every matching launcher activity: a package
	 * with two launcher activities adds two icons, and one with none adds nothing. Order follows
	 * the set's iteration, and an exception stops the scan with the icons found so far.
	 */
	public void loadIcons(List<Drawable> iconsList, Set<String> packages) {
		iconsList.clear();
		try {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> allApps = packageManager.queryIntentActivities(i, 0);
			for (String pkg : packages) {
				for (ResolveInfo ri : allApps) {
					if (!ignoredPackages.contains(ri.activityInfo.packageName) && ri.activityInfo.packageName.equals(pkg)) {
						iconsList.add(ri.loadIcon(packageManager));
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each call starts a new task on the shared pool; the lock on loadMessageApps makes
	 * overlapping loads run one after another.
	 */
	public void load() {
		new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setCallback(LoaderCallback callback) {
		this.callback = callback;
	}

	/**
	 * saveLockSettings is called before the background work and onAppsLoaded after it, both from
	 * the task's callbacks.
	 */
	public interface LoaderCallback {
		void onAppsLoaded(ArrayList<NotificationItem> list);

		void saveLockSettings();

	}

	private class LoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the thread that started the task, before doInBackground is
			// scheduled, so saveLockSettings holds that thread until it returns.
			if (callback != null) {
				callback.saveLockSettings();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			loadMessageApps();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (callback != null) {
				// Passes a copy: the next load clears and refills the internal list.
				ArrayList<NotificationItem> apps;
				// Same lock as the synchronized loadMessageApps, so the copy is never taken while
				// a load is partway through clearing or filling.
				synchronized (NotificationAppLoader.this) {
					apps = new ArrayList<>(messageApps);
				}
				callback.onAppsLoaded(apps);
			}
		}
	}
}
