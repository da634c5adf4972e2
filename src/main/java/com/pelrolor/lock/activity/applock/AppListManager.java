/*
 * Builds the lists of apps that an app-lock screen offers, as a singleton shared by every caller.
 * There are two paths. startLoading runs a background task that keeps only installed packages
 * found in a fixed name list, marks each one locked, and hands appItems to the listener on the
 * main thread. loadLauncherApps runs on the caller's thread: it queries launcher activities, skips
 * excludedPackages, and marks an entry locked when the DAO's stored names contain its package.
 * Both paths overwrite the shared appInfo field, and the task hands over appItems itself, not a
 * copy.
 */
package com.pelrolor.lock.activity.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.pelrolor.lock.activity.applock.AppEntry;
import com.pelrolor.lock.activity.applock.appdata.AppLockDao;

import java.util.ArrayList;
import java.util.List;

public class AppListManager {
    /**
     * Static, so every instance shares it. Each call to initExcludedPackages appends to it and
     * never clears it. loadLauncherApps reads it to drop packages from both of its output lists.
     */
    public static ArrayList<String> excludedPackages = new ArrayList<>();
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile AppListManager instance;
    private AppListListener listener;
    private Context context;
    private PackageManager packageManager;
    /**
     * Scratch value reused by both loaders. It only carries a lookup result into the label and
     * icon calls that follow it.
     */
    private ApplicationInfo appInfo;
    private AppLockDao lockStore;
    private ArrayList<String> lockedPackages = new ArrayList<>();
    /**
     * The same list object is passed to onAppsLoaded. The next background load clears it, so a
     * listener that keeps the reference sees it change.
     */
    private ArrayList<AppEntry> appItems = new ArrayList<>();
    private ArrayList<String> messagingPackages = new ArrayList<>();

    /**
     * Resolves the package manager and the DAO once, then fills the exclusion list before any load
     * can read it.
     */
    private AppListManager(Context context) {
        this.context = context;
        packageManager = this.context.getPackageManager();
        lockStore = AppLockDao.getInstance(this.context);
        initExcludedPackages();
    }

    /**
     * Only the first caller's context is kept. Contexts passed on later calls are ignored once the
     * instance exists.
     */
    public static AppListManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppListManager.class) {
                if (instance == null) {
                    instance = new AppListManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * An installed package shows up from loadInstalledApps only if its name is in this list. The
     * list is cleared first so that repeated loads do not duplicate the names.
     */
    private void loadMessagingPackages() {
        messagingPackages.clear();
        messagingPackages.add("com.facebook.orca");
        messagingPackages.add("com.facebook.katana");
        messagingPackages.add("com.instagram.android");
        messagingPackages.add("com.google.android.youtube");
        messagingPackages.add("com.whatsapp");
        messagingPackages.add("com.tencent.mm");
        messagingPackages.add("com.android.mms");
        messagingPackages.add("com.google.android.talk");
        messagingPackages.add("jp.naver.line.android");
        messagingPackages.add("com.snapchat.android");
        messagingPackages.add("com.google.android.apps.plus");
        messagingPackages.add("com.skype.raider");
        messagingPackages.add("org.telegram.messenger");
        messagingPackages.add("com.tinder");
        messagingPackages.add("kik.android");
        messagingPackages.add("com.sgiggle.production");
        messagingPackages.add("com.viber.voip");
        messagingPackages.add("com.imo.android.imoim");
        messagingPackages.add("com.sec.chaton");
        messagingPackages.add("com.bbm");
        messagingPackages.add("com.immomo.momom");
        messagingPackages.add("com.google.android.gm");
        messagingPackages.add("com.google.android.apps.inbox");
        messagingPackages.add("com.google.android.email");
        messagingPackages.add("com.yahoo.mobile.client.android.mail");
        messagingPackages.add("com.microsoft.office.outlook");
        messagingPackages.add("com.my.mail");
        messagingPackages.add("com.cloudmagic.mail");
        messagingPackages.add("com.mailboxapp");
        messagingPackages.add("com.aol.mobile.aolapp");
        messagingPackages.add("com.google.android.apps.photos");
        messagingPackages.add("com.dropbox.android");
        messagingPackages.add("com.microsoft.skydrive");
        messagingPackages.add("com.google.android.apps.docs");
        messagingPackages.add("com.box.android");
        messagingPackages.add("com.flyingottersoftware.mega");
        messagingPackages.add("nz.mega.android");
        messagingPackages.add("com.evernote");
        messagingPackages.add("com.microsoft.office.onenote");
        messagingPackages.add("com.google.android.keep");
        messagingPackages.add("com.socialnmobile.dictapps.notepad.color.note");
    }

    /**
     * Runs on the task's worker thread. For example, if installed packages X and Y exist and only
     * X is listed, appItems becomes one entry for X with locked=true. A package whose info, label
     * or icon lookup throws is skipped silently.
     */
    private void loadInstalledApps() {
        appItems.clear();
        loadMessagingPackages();
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (messagingPackages.contains(packageInfo.packageName)) {
                try {
                    appInfo = packageManager.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA);
                    AppEntry appEntry = new AppEntry();
                    appEntry.packageName = packageInfo.packageName;
                    appEntry.label = (String) packageManager.getApplicationLabel(appInfo);
                    appEntry.icon = packageManager.getApplicationIcon(appInfo);
                    appEntry.locked = true;
                    appItems.add(appEntry);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Appends to two caller-owned lists. items gets only stored (locked) packages, while
     * unprotectedItems gets every entry, so a locked entry is the same object in both lists.
     * Example: launcher apps A and B with stored [A] gives items [A] and unprotectedItems [A, B].
     * One exception ends the whole loop and leaves both lists partly filled.
     */
    public void loadLauncherApps(ArrayList<AppEntry> items, ArrayList<AppEntry> unprotectedItems) {
        lockedPackages = lockStore.getPackageNames();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            // MAIN plus LAUNCHER matches activities that have a launcher icon. A package with two
            // such activities yields two entries.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo info : pkgAppsList) {
                if (!excludedPackages.contains(info.activityInfo.packageName)) {
                    appInfo = packageManager.getApplicationInfo(info.activityInfo.packageName, PackageManager.GET_META_DATA);
                    AppEntry appEntry = new AppEntry();
                    if (lockedPackages.contains(info.activityInfo.packageName)) {
                        appEntry.locked = true;
                    }
                    else {
                        appEntry.locked = false;
                    }
                    appEntry.packageName = info.activityInfo.packageName;
                    // Label and icon come from the resolved activity, not from appInfo.
                    appEntry.label = info.loadLabel(packageManager).toString();
                    appEntry.icon = info.loadIcon(packageManager);
                    if (appEntry.locked) {
                        items.add(appEntry);
                    }
                    unprotectedItems.add(appEntry);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Excludes this app, one fixed package, the package installers, and every package that answers
     * the home intent.
     */
    public void initExcludedPackages() {
        excludedPackages.add(context.getPackageName());
        excludedPackages.add("com.diy.applock");
        excludedPackages.add("com.android.packageinstaller");
        excludedPackages.add("com.google.android.packageinstaller");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        PackageManager pkgManager = context.getPackageManager();
        List<ResolveInfo> info = (pkgManager != null) ? pkgManager.queryIntentActivities(intent, 0) : null;
        for (ResolveInfo ri : info) {
            excludedPackages.add(ri.activityInfo.packageName);
        }
    }

    public void startLoading() {
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them. onPreExecute runs first on the calling thread.
        new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setListener(AppListListener listener) {
        this.listener = listener;
    }

    public interface AppListListener {
        void onLoadStarted();

        void onAppsLoaded(ArrayList<AppEntry> items);
    }

    /**
     * AsyncTask calls these in order: onPreExecute, then doInBackground off the main thread, then
     * onPostExecute back on the main thread.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            loadInstalledApps();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onLoadStarted();
            }
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (listener != null) {
                listener.onAppsLoaded(appItems);
            }
        }

    }
}
