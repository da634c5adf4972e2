/*
 * Drives the lock screen's message centre. Chat notifications are fed straight into the
 * notification listener and appear on the lock window and in the NotificationLayout window that
 * the tools shortcut opens; there they can be swiped away or tapped to open their app. The tests
 * also cover removal by key, the user's app filter, the Wi-Fi, ringer and flashlight toggles, and
 * the recent-apps strip. Before each test, setup resets singletons, grants notification access,
 * installs fake apps and shows the lock. The tests read NotificationOverlay's static list and
 * unread count as well as the windows.
 */
package com.pelrolor.lock.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.applauncher.cover.AppDb;
import com.pelrolor.lock.activity.plugin.applauncher.cover.AppEntry;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationCacheManager;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationItem;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.service.LockScreenService;
import com.pelrolor.lock.service.MusicNotificationListener;
import com.pelrolor.lock.utils.ToolStateManager;
import com.pelrolor.lock.ztui.lockscreen.LockScreen;
import com.pelrolor.lock.ztui.lockscreen.NotificationLayout;
import com.dorlelor.adsdk.model.NativeAdData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message centre: messages from chat apps, the cards of the overlay and the recent apps. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    private LockerApplication app;
    /**
     * Kept so each post can add to its active list and call it directly.
     */
    private MusicNotificationListener listener;

    @Before
    public void setUp() throws Exception {
        FreshSingletons.reset();
        // the toggles' helper keeps the application of the test that made it
        Field tools = ToolStateManager.class.getDeclaredField("instance");
        tools.setAccessible(true);
        tools.set(null, null);
        app = LockerApplication.getInstance();
        new PreferenceStore(app).putBoolean("NOTIFICATION_PREVIEW", true);
        // the user has given the app notification access
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MusicNotificationListener.class).flattenToString());
        install("com.whatsapp");
        install("com.example.notes");
        // the lock service has seen the notes app in front before
        AppDb.getInstance(app).recordLaunches(new ArrayList<>(Arrays.asList("com.example.notes")), app.getPackageManager());
        Robolectric.buildService(LockScreenService.class).create();
        listener = Robolectric.buildService(MusicNotificationListener.class).create().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs the screen-off receivers, so the lock window is up before any test starts.
        idle(0);
        // Drops the DismissActivity start, so the tests read only the launches they cause.
        shadowOf(app).getNextStartedActivity();
    }

    @After
    public void tearDown() throws Exception {
        FreshSingletons.reset();
    }

    private void install(String pkg) {
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Each fake app gets a plain green icon, so icon loading finds one.
        packages.setApplicationIcon(pkg, new ColorDrawable(Color.GREEN));
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN and LAUNCHER filter lets a launch intent for pkg resolve to pkg.Main, the class
        // name the tap tests expect.
        packages.addIntentFilterForActivity(launcher, main);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The chat app posts a message; the system hands it to the notification listener. */
    private void post(int id, String title, String text) {
        Notification n = new Notification.Builder(app, "chat").setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.sym_def_app_icon).build();
        // Posted under com.whatsapp with the test's id, this process's uid and user, and the
        // current time.
        StatusBarNotification sbn = new StatusBarNotification("com.whatsapp", "com.whatsapp", id, null,
                Process.myUid(), 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
        // Also added to the listener's active list, so a later dismissal has something to remove
        // from it.
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        // 600 ms of looper time runs what the post scheduled.
        idle(600);
        try {
            Thread.sleep(500); // the listener takes posts less than 500 ms apart for one
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than letting it go on with posts merged into one.
            throw new AssertionError(e);
        }
    }

    private <T extends View> T window(Class<T> type) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (type.isInstance(view)) {
                // Every lookup measures and lays out the window at 1080 by 1920 again, so its
                // children reflect the latest data. Some tests call it only for this.
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 1080, 1920);
                return type.cast(view);
            }
        }
        return null;
    }

    /** Taps the tools shortcut of the lock screen's main page, which opens the message centre. */
    private NotificationLayout openMessageCentre() {
        window(LockScreen.class).findViewById(R.id.fl_shortcut_tools).performClick();
        // One second of looper time lets the centre's window be added before it is looked up.
        idle(1000);
        return window(NotificationLayout.class);
    }

    /** The titles of the cards shown in a list, top to bottom. */
    private List<String> titles(RecyclerView list, int titleId) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(titleId);
            // Children without that title view, such as other kinds of rows, are skipped rather
            // than failing.
            if (title != null) {
                shown.add(title.getText().toString());
            }
        }
        return shown;
    }

    @Test
    public void aChatMessageShowsOnTheLockScreenAndASecondOneStacksInTheMessageCentre() {
        post(1, "Ann", "Lunch at one?");
        post(2, "Bob", "On my way");

        RecyclerView lockList = (RecyclerView) window(LockScreen.class).findViewById(R.id.message_layout);
        // Both messages count, since the second came more than 500 ms after the first.
        assertEquals(2, lockList.getAdapter().getItemCount());
        View first = lockList.getChildAt(0);
        // On the lock screen the first child is the older message.
        assertEquals("Ann", ((TextView) first.findViewById(R.id.message_title)).getText().toString());
        assertEquals("Lunch at one?", ((TextView) first.findViewById(R.id.message_text)).getText().toString());

        NotificationLayout centre = openMessageCentre();
        RecyclerView cards = (RecyclerView) centre.findViewById(R.id.recycler_notify);
        List<String> shown = titles(cards, R.id.message_contenttitle);
        // The centre puts the newest message on top.
        assertEquals("Bob", shown.get(0));
        assertEquals("Ann", shown.get(1));
    }

    @Test
    public void theLastMessageTakenAwayWhileTheCentreIsOpenLeavesItEmpty() {
        post(1, "Ann", "Lunch at one?");
        NotificationLayout centre = openMessageCentre();
        // Removes the only entry by its key while the centre is open, and the open list must
        // follow.
        NotificationOverlay.getInstance(app).removeNotification(NotificationOverlay.notifications.get(0).getNotificationKey(), true);
        idle(1000);
        assertEquals(0, ((RecyclerView) centre.findViewById(R.id.recycler_notify)).getAdapter().getItemCount());
        // The empty hint shows once the list has no cards.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_no_info).getVisibility());
    }

    @Test
    public void anAppClearingItsNotificationsTakesEveryMessageUnderItsKeyAway() {
        // LINE's messages all stand under the app's name, whatever their notification id
        for (int i = 0; i < 3; i++) {
            // Three entries sharing one key are put straight into the static list.
            NotificationInfo line = new NotificationInfo();
            line.setNotificationKey("jp.naver.line.android");
            NotificationOverlay.notifications.add(line);
        }
        NotificationOverlay.unreadCount = 3;
        NotificationOverlay.getInstance(app).removeNotification("jp.naver.line.android", true);
        // One call removes every entry with the key, not just the first, and brings the unread
        // count from 3 to 0.
        assertEquals(0, NotificationOverlay.notifications.size());
        assertEquals(0, NotificationOverlay.unreadCount);
    }

    @Test
    public void aMessageFromAnAppTheUserDidNotPickDoesNotShow() {
        // the notification-apps picker stores the user's only pick and tells the lock screen
        NotificationItem line = new NotificationItem();
        line.packageName = "jp.naver.line.android";
        ArrayList<ContentValues> picked = new ArrayList<>();
        // The user's only pick is LINE, saved through the cache manager as the picker would save
        // it.
        picked.add(NotificationCacheManager.getInstance(app).toContentValues(line));
        NotificationCacheManager.getInstance(app).insertAll(picked);
        app.sendBroadcast(new Intent("com.pelrolor.lock.action.ACTION_CHANGE_APP"));
        // Runs the receiver for the change broadcast before the chat message is posted.
        idle(0);

        post(1, "Ann", "Lunch at one?");

        RecyclerView lockList = (RecyclerView) window(LockScreen.class).findViewById(R.id.message_layout);
        // The WhatsApp message is filtered out on the lock screen and never reaches the static
        // list.
        assertEquals(0, lockList.getAdapter().getItemCount());
        assertEquals(0, NotificationOverlay.notifications.size());
    }

    @Test
    public void aChatMessageRightAfterAnotherAppsNotificationShows() {
        Notification note = new Notification.Builder(app, "notes").setContentTitle("Shopping").setContentText("Milk")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).build();
        // The notes notification goes only through onNotificationPosted, right before the chat
        // post, with no active-list entry and no wait.
        listener.onNotificationPosted(new StatusBarNotification("com.example.notes", "com.example.notes", 1, null,
                Process.myUid(), 0, 0, note, Process.myUserHandle(), System.currentTimeMillis()));
        post(1, "Ann", "Lunch at one?");

        RecyclerView lockList = (RecyclerView) window(LockScreen.class).findViewById(R.id.message_layout);
        // Exactly one item: the chat message shows although another app's notification came just
        // before it.
        assertEquals(1, lockList.getAdapter().getItemCount());
    }

    /** Swipes a card sideways with a finger, as ItemTouchHelper expects. */
    private void swipe(RecyclerView list, View card) {
        // The finger stays at the card's vertical middle.
        int y = card.getTop() + card.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            // x goes from 100 to 1000 in ten steps of 90 px, far enough sideways for a swipe.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100 + i * 90, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 1000, y, 0));
        // One second lets the swipe animation end and the removal run.
        idle(1000);
    }

    @Test
    public void aMessageComingWhileTheCentreIsOpenGoesOnTopSwipingRemovesItAndTappingTheOtherOpensItsApp() {
        post(1, "Ann", "Lunch at one?");
        NotificationLayout centre = openMessageCentre();
        post(2, "Bob", "On my way");
        // Looked up again, so the centre is laid out with the new card.
        centre = window(NotificationLayout.class);
        RecyclerView cards = (RecyclerView) centre.findViewById(R.id.recycler_notify);
        assertEquals("Bob", titles(cards, R.id.message_contenttitle).get(0));

        swipe(cards, cards.getChildAt(0));
        // Called only to measure and lay out the centre again after the swipe.
        window(NotificationLayout.class);

        assertEquals(1, NotificationOverlay.notifications.size());
        // The remaining entry's getText is the first post's title, Ann.
        assertEquals("Ann", NotificationOverlay.notifications.get(0).getText());
        assertEquals("Ann", titles(cards, R.id.message_contenttitle).get(0));

        // Tapping the last card unlocks, closes both windows and opens its app.
        cards.getChildAt(0).performClick();
        idle(1000);

        assertNull(window(LockScreen.class));
        assertNull(window(NotificationLayout.class));
        assertEquals("com.whatsapp.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // No second start follows the app launch.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, NotificationOverlay.notifications.size());
    }

    @Test
    public void aQuickSecondTapOnAMessageCardOpensItsAppOnce() {
        post(1, "Ann", "Lunch at one?");
        RecyclerView cards = (RecyclerView) openMessageCentre().findViewById(R.id.recycler_notify);
        View card = cards.getChildAt(0);

        card.performClick();
        // Two taps with no time between them. Only one launch may follow, with no second start.
        card.performClick();
        idle(1000);

        assertEquals("com.whatsapp.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, NotificationOverlay.notifications.size());
    }

    @Test
    public void swipingAMessageOnTheLockScreenDismissesItInTheCentreAndInItsApp() {
        post(1, "Ann", "Lunch at one?");
        post(2, "Carl", "Call me");
        RecyclerView lockList = (RecyclerView) window(LockScreen.class).findViewById(R.id.message_layout);

        // Swipes away the lock screen's first card, Ann.
        swipe(lockList, lockList.getChildAt(0));

        assertEquals(1, lockList.getAdapter().getItemCount());
        assertEquals(1, NotificationOverlay.unreadCount);
        // The listener's active list drops to one, so the swipe also cancelled the notification in
        // its app.
        assertEquals(1, listener.getActiveNotifications().length);
        RecyclerView cards = (RecyclerView) openMessageCentre().findViewById(R.id.recycler_notify);
        // The centre, opened afterwards, shows only Carl.
        assertEquals(Arrays.asList("Carl"), titles(cards, R.id.message_contenttitle));
    }

    @Test
    public void theWifiAndSoundTogglesChangeThePhonesStateAndShowIt() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Wi-Fi starts off and the ringer starts normal, so each toggle has one known next state.
        wifi.setWifiEnabled(false);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        NotificationLayout centre = openMessageCentre();

        ImageView wifiButton = (ImageView) centre.findViewById(R.id.tool_wifi);
        wifiButton.performClick();
        idle(1000);
        Thread.sleep(850); // taps less than 800 ms apart count as one
        centre.findViewById(R.id.tool_ringer_mode).performClick();
        // the message centre tells the new state in a tip
        TextView tip = (TextView) centre.findViewById(R.id.toast);
        // The tip is read right after the click, before any idle, and names vibrate as the
        // ringer's next state after normal.
        assertEquals(app.getString(R.string.tip_tool_ringer_mode_vibrate), tip.getText().toString());
        idle(1000);

        assertTrue(wifi.isWifiEnabled());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // the system announces the new states
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle(0);
        // Compared by the drawable resource each icon was created from.
        assertEquals(R.drawable.tool_wifi_open, shadowOf(wifiButton.getDrawable()).getCreatedFromResId());
        ImageView ringer = (ImageView) centre.findViewById(R.id.tool_ringer_mode);
        assertEquals(R.drawable.tool_profiles_vibrate, shadowOf(ringer.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theFlashlightsTipShowsOnTheLockScreen() {
        openMessageCentre().findViewById(R.id.tool_flashlight).performClick();

        TextView tip = (TextView) window(LockScreen.class).findViewById(R.id.toast);
        // The flashlight's tip is read from the lock window's toast view, not from the centre's.
        assertEquals(app.getString(R.string.tip_tool_flash_light_open), tip.getText().toString());
    }

    @Test
    public void theRecentAppsStripListsAnAppUsedBeforeAndTappingItOpensIt() throws Exception {
        // Waits up to 50 rounds of 50 ms, 2.5 s of real time, for the recent apps list to fill.
        for (int i = 0; i < 50 && LockScreenManager.recentApps.isEmpty(); i++) {
            Thread.sleep(50); // the lock screen reads its recent apps on a worker thread
        }
        NotificationLayout centre = openMessageCentre();
        RecyclerView strip = (RecyclerView) centre.findViewById(R.id.recycler_app_commonly);
        // Only the notes app was recorded in setUp, so the strip holds one app.
        assertEquals(1, strip.getAdapter().getItemCount());

        strip.getChildAt(0).findViewById(R.id.icon).performClick();
        idle(1000);

        assertNull(window(LockScreen.class));
        assertEquals("com.example.notes.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAppAfterTheAdSlotOfTheRecentAppsStripOpensThatApp() throws Exception {
        for (int i = 0; i < 50 && LockScreenManager.recentApps.isEmpty(); i++) {
            Thread.sleep(50); // the lock screen reads its recent apps on a worker thread
        }
        install("com.example.maps");
        install("com.example.mail");
        // Locked on the list, because it is also filled on a worker thread.
        synchronized (LockScreenManager.recentApps) {
            for (String pkg : Arrays.asList("com.example.maps", "com.example.mail")) {
                AppEntry entry = new AppEntry();
                entry.pkgName = pkg;
                LockScreenManager.recentApps.add(entry);
            }
        }
        LockerApplication.lockscreenAdB = new NativeAdData() { }; // an ad of the app's own server
        try {
            NotificationLayout centre = openMessageCentre();
            RecyclerView strip = (RecyclerView) centre.findViewById(R.id.recycler_app_commonly);
            // notes, maps, the ad, mail
            assertEquals(4, strip.getAdapter().getItemCount());

            // Index 3 is past the ad slot at index 2, so this tap checks that the apps after the
            // ad are not offset by it.
            strip.getChildAt(3).findViewById(R.id.icon).performClick();
            idle(1000);

            assertEquals("com.example.mail.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Reset in finally, so the static ad does not reach later tests even when an assertion
            // fails.
            LockerApplication.lockscreenAdB = null;
        }
    }
}
