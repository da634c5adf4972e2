/*
 * Tests that the app lock service shows the lock screen only over a locked app. Setup stores
 * unlock style 2 and leaves com.whatsapp as the only locked package. bringToFront feeds one fake
 * MOVE_TO_FOREGROUND usage event and then advances the main looper by 600 ms so the service's
 * scheduled checks can see it. The service must then start ApplockScreenActivity with the package
 * name in EXTRA_PACKAGENAME, and start nothing for an unlocked package.
 */
package com.pelrolor.lock.service;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import com.pelrolor.lock.activity.applock.appdata.AppLockDao;
import com.pelrolor.lock.db.SharedPrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class ApplockServiceTest {
    private static final String LOCK_SCREEN = "com.pelrolor.lock.activity.applock.ApplockScreenActivity";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Added to each event's timestamp, so events sent within the same millisecond still differ and
     * stay in order: the first is stamped now minus 100, the second now minus 99.
     */
    private int events;

    @Before
    public void lockWhatsAppBehindAPin() {
        SharedPrefStore.getInstance(app).setInt("UNLOCK_STYLE", 2);
        // clearAll runs before addPackage so that packages left by other tests cannot make more
        // apps locked.
        AppLockDao.getInstance(app).clearAll();
        AppLockDao.getInstance(app).addPackage("com.whatsapp");
    }

    /** The usage events report that the app came to the front a moment ago; then half a second passes. */
    private void bringToFront(String packageName) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Each event is stamped about 100 ms before the current time.
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setTimeStamp(System.currentTimeMillis() - 100 + events++).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // The 600 ms advance runs whatever the service has posted for that span before the test
        // looks for a started activity.
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
    }

    @Test
    public void theLockScreenShowsOverALockedAppAndNotOverAnUnlockedOne() {
        Robolectric.buildService(ApplockService.class).create().startCommand(0, 1);
        bringToFront("com.android.chrome");
        // Chrome is not in the lock list, so no activity may start.
        assertNull(shadowOf(app).getNextStartedActivity());

        bringToFront("com.whatsapp");
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(LOCK_SCREEN, shown.getComponent().getClassName());
        assertEquals("com.whatsapp", shown.getStringExtra("EXTRA_PACKAGENAME"));
    }

    /** With no usage event in the last minute the front app is unknown; the next locked app is still caught. */
    @Test
    public void aLockedAppOpenedAfterAQuietMinuteIsStillLocked() {
        Robolectric.buildService(ApplockService.class).create().startCommand(0, 1);
        // The first checks run with no usage events recorded at all, before com.whatsapp is
        // brought to the front.
        ShadowLooper.idleMainLooper(600, MILLISECONDS);

        bringToFront("com.whatsapp");
        assertEquals(LOCK_SCREEN, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
