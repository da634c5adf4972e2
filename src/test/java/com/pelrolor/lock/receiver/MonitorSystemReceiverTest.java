/*
 * Drives the boot path from broadcast to window: a shutdown broadcast followed by boot-completed
 * must make the application start LockScreenService. Starting that service must post a foreground
 * notification built from notification_bar, register a receiver for the unlock action and add a
 * LockScreen window. FreshSingletons.reset runs before and after each test so shared managers
 * start fresh and leave nothing behind for other tests.
 */
package com.pelrolor.lock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.lockscreen.FreshSingletons;
import com.pelrolor.lock.service.LockScreenService;
import com.pelrolor.lock.ztui.lockscreen.LockScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MonitorSystemReceiverTest {
    /**
     * Carrying both annotations makes the same reset run before the test and again after it.
     */
    @Before
    @After
    public void dropSingletons() throws Exception {
        FreshSingletons.reset();
    }

    @Test
    public void bootAfterAShutdownStartsTheLockServiceWithItsNotificationAndShowsTheLock() {
        LockerApplication app = LockerApplication.getInstance();
        ShadowApplication shadowApp = shadowOf(app);
        // Earlier recorded starts are cleared so that getNextStartedService below returns the
        // start caused by these broadcasts.
        shadowApp.clearStartedServices();
        // Shutdown is sent before boot-completed; the test's name ties the service start to this
        // order.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcast receivers run on the main looper, so it is idled before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowApp.getNextStartedService();
        assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start intent; the service is built from that intent and
        // onCreate and onStartCommand are run here with startId 1.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class, started)
                .create().startCommand(0, 1);

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(R.layout.notification_bar, notification.contentView.getLayoutId());
        boolean unlockReceiver = false;
        for (ShadowApplication.Wrapper wrapper : shadowApp.getRegisteredReceivers()) {
            // Any registered receiver whose filter holds the unlock action is enough; the |= keeps
            // the flag true once one is found.
            unlockReceiver |= wrapper.intentFilter.hasAction("com.pelrolor.lock.action.ACTION_UNLOCK");
        }
        assertTrue(unlockReceiver);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Only index 0 is checked, so the LockScreen must be the first view added to the window
        // manager.
        assertTrue(((ShadowWindowManagerImpl) shadowOf(wm)).getViews().get(0) instanceof LockScreen);
    }
}
