/*
 * Exercises the picker that chooses apps to lock. Two fake packages are installed through the
 * shadow package manager, the lock store is emptied, and AsyncTask work runs inline. The picker's
 * list is laid out so rows exist and one row is unticked; Protect must then store only the ticked
 * app, set the start flag and open the lock manager. With usage access granted, the manager must
 * then start the watching service. A second test covers the picker opened with the
 * notification-screen extra.
 */
package com.pelrolor.lock.activity.applock;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.applock.appdata.AppLockDao;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.service.ApplockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ApplockProtectActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a package whose label the picker shows as the row title.
     */
    private void install(String packageName, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
    }

    @Test
    public void protectLocksTheTickedAppsAndTheManagerThatOpensStartsTheWatch() {
        install("com.whatsapp", "WhatsApp");
        install("com.facebook.orca", "Messenger");
        AppLockDao.getInstance(app).clearAll();
        // Runs background tasks on the calling thread, so app loading finishes during the idle
        // below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        ApplockProtectActivity picker = Robolectric.buildActivity(ApplockProtectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recycler_protect_listapp);
        // Measuring and laying out the list at 480 by 800 makes the RecyclerView bind rows as
        // children; without it getChildCount is zero and no row can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Every listed app starts ticked; the user unticks Messenger.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Messenger".equals(((TextView) row.findViewById(R.id.tv_protect_title)).getText().toString())) {
                row.findViewById(R.id.cb_protect_check).performClick();
            }
        }
        Button protect = (Button) picker.findViewById(R.id.button_protect_app);
        // With two apps listed and one unticked, the button counts 1.
        assertEquals("Protect (1)", protect.getText().toString());

        protect.performClick();
        // The looper is advanced 200 ms so work started by the click has run before the store is
        // read.
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertEquals(Collections.singletonList("com.whatsapp"), AppLockDao.getInstance(app).getPackageNames());
        assertTrue(SharedPrefStore.getInstance(app).getBoolean("APPLOCK_START"));
        Intent manager = shadowOf(picker).getNextStartedActivity();
        assertEquals(ApplockTabActivity.class.getName(), manager.getComponent().getClassName());

        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Granting usage access keeps the manager open; without it the manager closes instead of
        // starting the watch.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Robolectric.buildActivity(ApplockTabActivity.class, manager).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        // Started services queue up, so entries are skipped until the watch's own intent turns up
        // or the queue runs dry, which gives null.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service != null && !ApplockService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);
    }

    @Test
    public void protectOpenedFromTheNotificationsScreenLocksTheTickedApps() {
        install("com.whatsapp", "WhatsApp");
        AppLockDao.getInstance(app).clearAll();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        ApplockProtectActivity picker = Robolectric.buildActivity(ApplockProtectActivity.class,
                new Intent(app, ApplockProtectActivity.class).putExtra("TYPE_NOTIFICATION", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No row is unticked here, so the installed app is stored.
        picker.findViewById(R.id.button_protect_app).performClick();
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertTrue(AppLockDao.getInstance(app).getPackageNames().contains("com.whatsapp"));
    }
}
