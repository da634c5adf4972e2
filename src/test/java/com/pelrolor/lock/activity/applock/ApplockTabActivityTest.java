/*
 * Tests the lock manager's two tabs, one for locked apps and one for unlocked apps. Setup
 * registers three launcher apps and locks two of them. openManager sets usage access and builds
 * the activity while holding the database helper's lock; tab polls until the chosen tab's list has
 * data and lays it out; row finds a list row by app name. Moves between tabs show on screen at
 * once and are stored when the positive button is pressed, the switch turns the watch off, and
 * without usage access the manager closes with a message.
 */
package com.pelrolor.lock.activity.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.applock.appdata.AppLockDao;
import com.pelrolor.lock.db.LockerDatabaseHelper;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.service.ApplockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApplockTabActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openManager and read by tab, so openManager must run first.
     */
    private ApplockTabActivity manager;

    /** Chrome, Gmail and WhatsApp are on the launcher; Gmail and WhatsApp are locked. */
    @Before
    public void installApps() {
        Intent launcher = new Intent(Intent.ACTION_MAIN, null);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        String[][] apps = {{"com.android.chrome", "Chrome"}, {"com.google.android.gm", "Gmail"}, {"com.whatsapp", "WhatsApp"}};
        for (String[] app : apps) {
            // Each app is both installed and resolved for the launcher intent, with its label on
            // the ResolveInfo, so the manager can list it by name.
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app[0];
            info.activityInfo.name = app[0] + ".Main";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = app[0];
            info.nonLocalizedLabel = app[1];
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = app[0];
            packageInfo.applicationInfo = info.activityInfo.applicationInfo;
            shadowOf(this.app.getPackageManager()).installPackage(packageInfo);
            shadowOf(this.app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        AppLockDao.getInstance(app).clearAll();
        AppLockDao.getInstance(app).addPackage("com.google.android.gm");
        AppLockDao.getInstance(app).addPackage("com.whatsapp");
    }

    private void openManager(boolean usageAccess) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED stands for usage access being refused.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                usageAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        // The store is held while the screen is laid out, so the apps arrive after the tab pages
        // exist, as on a device, where reading every launcher app takes longer than the first layout.
        synchronized (LockerDatabaseHelper.getInstance(app)) {
            manager = Robolectric.buildActivity(ApplockTabActivity.class).setup().get();
        }
    }

    /** The list of one tab (0 locked, 1 unlocked) once the apps are loaded, laid out as on screen. */
    private ListView tab(int index) throws InterruptedException {
        ListFragment page = null;
        // Polls up to 200 times, sleeping 10 ms and idling the looper each time (about two
        // seconds), until the tab's fragment exists with a non-empty adapter; the last matching
        // fragment found wins.
        for (int i = 0; i < 200 && (page == null || page.getListAdapter() == null || page.getListAdapter().isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
                // Index 0 selects the ProtectedAppFragment; any other index selects the
                // ApplockFragment.
                if (index == 0 ? fragment instanceof ProtectedAppFragment : fragment instanceof ApplockFragment) {
                    page = (ListFragment) fragment;
                }
            }
        }
        ListView list = page.getListView();
        // Laying out at 480 by 800 makes the ListView create row views, so getChildCount counts
        // the rows on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // A missing row fails the test with the app's name.
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void appsMovedBetweenTheTabsAreStoredOnCloseAndTheSwitchStopsTheWatch() throws Exception {
        // The flag starts true so the switch click below must turn it off.
        SharedPrefStore.getInstance(app).setBoolean("APPLOCK_START", true);
        openManager(true);
        assertEquals(2, tab(0).getChildCount());
        // An unlocked app is locked from the unlocked tab, then a locked one is unlocked from the
        // locked tab.
        row(tab(1), "Chrome").findViewById(R.id.app_action_layout).performClick();
        row(tab(0), "WhatsApp").findViewById(R.id.app_action_layout).performClick();

        manager.findViewById(R.id.sbtn_plugin_switch).performClick();
        assertFalse(SharedPrefStore.getInstance(app).getBoolean("APPLOCK_START"));
        // Turning the switch off also stops the watching service.
        assertEquals(ApplockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        manager.findViewById(R.id.positive_button).performClick();
        // The app left locked stays first, the newly locked one is appended and the unlocked one
        // removed, giving this order in the store.
        assertEquals(Arrays.asList("com.google.android.gm", "com.android.chrome"), AppLockDao.getInstance(app).getPackageNames());
        assertTrue(manager.isFinishing());
    }

    /** Unlocking WhatsApp in the first tab must leave Gmail shown as locked in both tabs. */
    @Test
    public void unlockingAnAppLeavesTheOtherLockedAppsLocked() throws Exception {
        openManager(true);
        row(tab(0), "WhatsApp").findViewById(R.id.app_action_layout).performClick();
        // The locked tab drops the unlocked app at once, leaving one row.
        assertEquals(1, tab(0).getChildCount());
        ((ViewPager) manager.findViewById(R.id.pager)).setCurrentItem(1);

        ListView unlocked = tab(1);
        // In the unlocked tab, the app still locked has its action hidden, while the one just
        // unlocked shows it.
        assertEquals(View.GONE, row(unlocked, "Gmail").findViewById(R.id.app_action).getVisibility());
        assertEquals(View.VISIBLE, row(unlocked, "WhatsApp").findViewById(R.id.app_action).getVisibility());
    }

    @Test
    public void withoutUsageAccessTheManagerSaysSoAndCloses() {
        openManager(false);
        assertTrue(manager.isFinishing());
        // Without usage access the manager closes and toasts the permission error.
        assertEquals(app.getString(R.string.permission_error), ShadowToast.getTextOfLatestToast());
    }
}
