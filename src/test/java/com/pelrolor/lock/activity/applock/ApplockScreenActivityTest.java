/*
 * Tests the lock screen shown over a locked app. Setup installs one app, stores the PIN 1234 and
 * locks that one package. The first test starts the watching service and feeds it usage events
 * through the shadow usage-stats manager. It then takes the lock screen the service starts, types
 * PINs on its keypad, and passes the verify intent back to the same service instance, after which
 * the app coming to the front must start nothing. The other tests cover the forgot menu and the
 * back key.
 */
package com.pelrolor.lock.activity.applock;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.AnswerDialogFragment;
import com.pelrolor.lock.activity.applock.appdata.AppLockDao;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.service.ApplockService;
import com.pelrolor.lock.utils.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class ApplockScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts events so each added one gets a timestamp one millisecond later than the one before.
     */
    private int events;

    /** WhatsApp is installed and locked; the lock is a 4-digit PIN, 1234. */
    @Before
    public void lockWhatsAppBehindAPin() {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = "com.whatsapp";
        info.nonLocalizedLabel = "WhatsApp";
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.whatsapp";
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        SharedPrefStore.getInstance(app).setInt("UNLOCK_STYLE", 2);
        new AppHelper(app).savePasswordText("1234");
        AppLockDao.getInstance(app).clearAll();
        AppLockDao.getInstance(app).addPackage("com.whatsapp");
    }

    private void bringToFront(String packageName) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Timestamps start 100 ms in the past plus the count, for example now minus 100 and then
        // now minus 99, so each new event is the latest.
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setTimeStamp(System.currentTimeMillis() - 100 + events++).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // Six hundred milliseconds of looper time lets the service act on the new event.
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
    }

    private void type(ApplockScreenActivity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            // Keys are found by a tag equal to the digit's text, searched under the lock screen
            // container.
            screen.findViewById(R.id.lockscreen_container).findViewWithTag(String.valueOf(digit)).performClick();
        }
        // After the digits, 300 ms of looper time lets the screen check the entry.
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
    }

    @Test
    public void aWrongPinIsRefusedAndTheRightOneLetsTheLockedAppThrough() {
        // The service is created and started once with start id 1; the same controller is reused
        // below so the verify intent reaches this instance.
        ServiceController<ApplockService> watch = Robolectric.buildService(ApplockService.class).create().startCommand(0, 1);
        bringToFront("com.whatsapp");
        Intent shown = shadowOf(app).getNextStartedActivity();
        ApplockScreenActivity screen = Robolectric.buildActivity(ApplockScreenActivity.class, shown).setup().get();
        // Puts this app in front after the lock screen opens, as a device would report it.
        bringToFront(app.getPackageName());
        assertEquals("WhatsApp", ((TextView) screen.findViewById(R.id.tv_applock_title)).getText().toString());

        // A wrong four-digit entry leaves the screen open; only the stored 1234 finishes it.
        type(screen, "1111");
        assertFalse(screen.isFinishing());
        type(screen, "1234");
        assertTrue(screen.isFinishing());

        // The screen tells the watch which app was unlocked; back in WhatsApp, nothing interrupts it.
        Intent verified;
        do {
            // Skips other started services until the watch's intent appears.
            verified = shadowOf(app).getNextStartedService();
        } while (!ApplockService.class.getName().equals(verified.getComponent().getClassName()));
        assertEquals("com.whatsapp", verified.getStringExtra("APPLOCK_VERIFY_PACKAGE"));
        watch.withIntent(verified).startCommand(0, 2);
        bringToFront("com.whatsapp");
        // Null means no further activity was started, so no second lock screen appeared.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forgotInTheMenuAsksTheSecurityQuestion() {
        new PreferenceStore(app).setQuestion("blue");
        Intent intent = new Intent(app, ApplockScreenActivity.class).putExtra("EXTRA_PACKAGENAME", "com.whatsapp");
        ApplockScreenActivity screen = Robolectric.buildActivity(ApplockScreenActivity.class, intent).setup().get();
        // The forgot item must show the answer dialog under the tag "answer" once the looper has
        // run.
        shadowOf(screen).clickMenuItem(R.id.action_forget);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("answer") instanceof AnswerDialogFragment);
    }

    @Test
    public void backGoesToTheHomeScreen() {
        Intent intent = new Intent(app, ApplockScreenActivity.class).putExtra("EXTRA_PACKAGENAME", "com.whatsapp");
        ApplockScreenActivity screen = Robolectric.buildActivity(ApplockScreenActivity.class, intent).setup().get();
        screen.onBackPressed();
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
    }
}
