/*
 * Exercises NotificationActivity with notification access already granted, since setUp writes the
 * listener component into the secure setting. The first test checks how the two switches are tied
 * together: turning preview on also turns wake-screen on and shows its row, and turning preview
 * off hides that row again. The second test registers a launcher app in the shadow package
 * manager. It then stores that app in NotificationCacheManager as the picker would, and checks
 * that the picker's OK result refreshes the row of chosen apps. Singletons are cleared before and
 * after each test so stored settings do not carry over.
 */
package com.pelrolor.lock.activity.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.notification.NotificationTabActivity;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationCacheManager;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationItem;
import com.pelrolor.lock.lockscreen.FreshSingletons;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.service.MusicNotificationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The message preview settings: preview and wake-screen switches, and the apps whose messages show. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    private LockerApplication app;

    @Before
    public void setUp() throws Exception {
        // Instances built by an earlier test are discarded, so this test reads fresh stores.
        FreshSingletons.reset();
        app = LockerApplication.getInstance();
        // the user has given the app notification access
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MusicNotificationListener.class).flattenToString());
    }

    @After
    public void tearDown() throws Exception {
        FreshSingletons.reset();
    }

    @Test
    public void thePreviewAndWakeScreenRowsSwitchTheirSettingsOnAndOff() {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        PreferenceStore prefs = new PreferenceStore(app);

        // One tap on the preview row sets both NOTIFICATION_PREVIEW and WAKE_LOCK to true and
        // reveals the wake-screen row.
        screen.findViewById(R.id.enable_notification_preview_layout).performClick();
        assertTrue(prefs.getBoolean("NOTIFICATION_PREVIEW", false));
        assertTrue(prefs.getBoolean("WAKE_LOCK", false));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wake_lock_layout).getVisibility());

        // The wake-screen row toggles only WAKE_LOCK; preview stays on.
        screen.findViewById(R.id.wake_lock_layout).performClick();
        assertFalse(prefs.getBoolean("WAKE_LOCK", false));

        // Turning preview off hides the wake-screen row. The asserts here do not check the
        // WAKE_LOCK value at this point.
        screen.findViewById(R.id.enable_notification_preview_layout).performClick();
        assertFalse(prefs.getBoolean("NOTIFICATION_PREVIEW", false));
        assertEquals(View.GONE, screen.findViewById(R.id.wake_lock_layout).getVisibility());
    }

    @Test
    public void theAppsPickedInThePickerAreShownWhenItCloses() {
        ComponentName line = new ComponentName("jp.naver.line.android", "jp.naver.line.android.Main");
        // The activity is registered with a MAIN and LAUNCHER filter so that a launcher query
        // finds this package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(line);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(line, main);
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity screen = controller.get();
        // No app has been chosen yet, so the hint for an empty choice is what shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unselect_message_apps_text).getVisibility());

        screen.findViewById(R.id.tip_message_application).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(NotificationTabActivity.class.getName(), picker.getComponent().getClassName());
        // the picker stores the chosen app and answers OK
        NotificationItem item = new NotificationItem();
        item.packageName = "jp.naver.line.android";
        ArrayList<ContentValues> chosen = new ArrayList<>();
        // The row is built with the cache manager's own toContentValues, so its columns match what
        // the screen reads back.
        chosen.add(NotificationCacheManager.getInstance(app).toContentValues(item));
        NotificationCacheManager.getInstance(app).insertAll(chosen);
        // The result carries an empty intent, so the refreshed list can only come from the cache
        // written above.
        shadowOf(screen).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent());
        // Draining the looper lets any refresh the result posted run before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.select_message_apps_text).getVisibility());
        // There is one child view per chosen app, and exactly one app was inserted.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.select_show_message_apps)).getChildCount());
    }
}
