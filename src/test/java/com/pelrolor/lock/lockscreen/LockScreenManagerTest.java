/*
 * Drives the lock screen as the phone would. Each test starts the lock service, sends system or
 * app broadcasts and runs the main looper, then looks for the LockScreen among the views the
 * window manager holds. Unlocking is done with real touch gestures through drag, or with the app's
 * unlock broadcasts. The checks read the lock window, the activities the application started and
 * the shadows of system services. Singletons are reset before and after each test, so one test's
 * application and settings do not reach the next.
 */
package com.pelrolor.lock.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.DismissActivity;
import com.pelrolor.lock.activity.SearchActivity;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.service.LockScreenService;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.ztui.lockscreen.LockScreen;
import com.pelrolor.lock.ztui.lockscreen.LockScreenLayout;
import com.pelrolor.lock.ztui.lockscreen.LockerViewPager;
import com.pelrolor.lock.ztui.lockscreen.RightPageTest;
import com.pelrolor.lock.ztui.lockscreen.SlidingLayerCellLayout;
import com.pelrolor.lock.ztui.lockscreen.SlidingMyLoverCellLayout;
import com.pelrolor.lock.ztui.lockscreen.SlidingMyNameCellLayout;
import com.pelrolor.lock.ztui.lockscreen.SlidingOnlineCellLayout;
import com.pelrolor.lock.ztui.lockscreen.SlidingPuzzleCellLayout;
import com.pelrolor.stubserver.StubServer;
import com.talvivia.android.browserlibrary.SoloBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenManagerTest {
    private LockerApplication app;

    @Before
    public void startLockService() throws Exception {
        // Reset before the service is built, so nothing it reaches through a singleton still holds
        // an earlier test's application.
        FreshSingletons.reset();
        app = LockerApplication.getInstance();
        // Only onCreate runs. The tests afterwards reach the service only through broadcasts.
        Robolectric.buildService(LockScreenService.class).create();
    }

    @After
    public void dropSingletons() throws Exception {
        // Reset again afterwards, so instances created during this test do not reach the next test
        // class.
        FreshSingletons.reset();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The lock screen is added as a window, not shown as an activity, so it is found among the
        // window manager's views.
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    private LockScreen lockScreen() {
        for (View view : windows()) {
            if (view instanceof LockScreen) {
                return (LockScreen) view;
            }
        }
        // Null means no lock window is up, which the unlock tests assert.
        return null;
    }

    private void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Robolectric delivers the broadcast on the main looper. Idling runs the receivers, and
        // what they post, before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffShowsTheLockScreenWithTimeDateAndWallpaper() {
        screenOff();

        LockScreen lock = lockScreen();
        assertNotNull(lock);
        // Showing the lock also starts DismissActivity, and this read consumes that start.
        Intent dismiss = shadowOf(app).getNextStartedActivity();
        assertEquals(DismissActivity.class.getName(), dismiss.getComponent().getClassName());
        lock.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Measured and laid out by hand at 1080 by 1920, so the views read below have sizes.
        lock.layout(0, 0, 1080, 1920);
        TextView time = (TextView) lock.findViewById(R.id.timeDisplayForeground);
        // One or two hour digits, a colon and two minute digits, such as 9:05 or 21:30.
        assertTrue(time.getText().toString().matches("\\d{1,2}:\\d\\d"));
        assertFalse(((TextView) lock.findViewById(R.id.calendar_date)).getText().toString().isEmpty());
        assertNotNull(((ImageView) lock.findViewById(R.id.background_bg)).getDrawable());
    }

    /** Lays the window out at phone size and drags a finger across it, as the user would. */
    private void drag(LockScreen lock, float fromX, float fromY, float toX, float toY) {
        lock.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 1080, 1920);
        long down = SystemClock.uptimeMillis();
        lock.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves split the path evenly, 10 ms apart. From x 200 to 1000 each step adds 80,
            // so the fifth move is at x 600.
            lock.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        // The up event comes 10 ms after the last move and ends the gesture at the target point.
        lock.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, toY, 0));
        // Advances the looper clock 500 ms, so settling scrolls and posted unlock work finish
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void swipingRightToTheUnlockPageUnlocksAndClosesTheKeyguardActivity() {
        screenOff();
        // The started DismissActivity is built for real, so its finishing can be checked after the
        // unlock.
        DismissActivity dismiss = Robolectric.buildActivity(DismissActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // A left-to-right drag across the middle of the screen, from x 200 to 1000 at y 960.
        drag(lockScreen(), 200, 960, 1000, 960);

        assertNull(lockScreen());
        assertTrue(dismiss.isFinishing());
    }

    @Test
    public void withVibrateFeedbackOnUnlockingVibratesBriefly() {
        // Written before screen-off, so the setting is in place before the lock shows and is
        // unlocked.
        new PreferenceStore(app).putBoolean("VIBRATE_FEEDBACK", true);
        screenOff();

        drag(lockScreen(), 200, 960, 1000, 960);

        assertNull(lockScreen());
        // Any vibration time above zero shows that the unlock asked the vibrator to run.
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() > 0);
    }

    @Test
    public void inVerticalModeDraggingTheMainPageUpUnlocks() {
        // Mode 1 is the vertical mode this test drives. The drag below goes straight up, from y
        // 1500 to 700.
        SharedPrefStore.getInstance(app).setInt("UNLOCK_MODE", 1);
        screenOff();

        drag(lockScreen(), 540, 1500, 540, 700);

        assertNull(lockScreen());
    }

    @Test
    public void screenOffWhileTheLockIsOffShowsNothing() {
        // With the lock switched off, screen-off must add no lock window.
        SharedPrefStore.getInstance(app).setBoolean("ACTIVE_LOCKER_START", false);

        screenOff();

        assertNull(lockScreen());
    }

    @Test
    public void eachMainScreenStyleShowsItsPageWithTheSavedTextColourAndFont() throws Exception {
        SettingsStore settings = new SettingsStore(app);
        // Styles 0 to 3 each have a settings prefix, a change flag and a name view. Style 4, the
        // online page, has none of these and is checked through its picture.
        String[] prefixes = {"SLIDE", "MYNAME", "MYLOVER", "PUZZLE"};
        // Style 0 has no change flag, so the null entry is never read.
        String[] flags = {null, "MY_NAME_CHANGE", "LOVER_NAME_CHANGE", "PUZZLE_NAME_CHANGE"};
        int[] names = {R.id.slide_text, R.id.myname, R.id.mylover, R.id.puzzle_tv};
        Class<?>[] pages = {SlidingLayerCellLayout.class, SlidingMyNameCellLayout.class,
                SlidingMyLoverCellLayout.class, SlidingPuzzleCellLayout.class, SlidingOnlineCellLayout.class};
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A blank 40 by 40 PNG at the online image path gives style 4 a picture to show.
        picture.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(ImageUtils.getOnlineImagePath(app)));
        // Stored once, for the slide style only. The 51 is expected back as 25.5 sp.
        settings.putFloat("SLIDE_FONT_SIZE", 51f);
        for (int style = 0; style < pages.length; style++) {
            // Each round writes its style before screen-off, so the new lock window is built with
            // it.
            SharedPrefStore.getInstance(app).setInt("MAIN_SCREEN_STYLE", style);
            if (style >= 1 && style <= 3) {
                settings.putBoolean(flags[style], true);
            }
            if (style <= 3) {
                settings.putString(prefixes[style] + "_TEXT", "Ann " + style);
                settings.putInt(prefixes[style] + "_COLOR", Color.RED);
                settings.putInt(prefixes[style] + "_FONT", 2);
            }
            screenOff();

            LockerViewPager pager = (LockerViewPager) lockScreen().findViewById(R.id.pager_locker);
            View main = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The main page is the pager child that is a LockScreenLayout. If several were,
                // the last would be kept.
                if (pager.getChildAt(i) instanceof LockScreenLayout) {
                    main = pager.getChildAt(i);
                }
            }
            assertEquals(pages[style], main.getClass());
            if (style <= 3) {
                TextView name = (TextView) main.findViewById(names[style]);
                assertEquals("Ann " + style, name.getText().toString());
                assertEquals(Color.RED, name.getCurrentTextColor());
                assertNotNull(name.getTypeface());
            }
            if (style == 0) { // the slide text at half its stored size, as its editor shows it
                // Half of the stored 51 is 25.5 sp, turned into pixels with the test display's
                // metrics and compared within 0.01.
                assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25.5f,
                        app.getResources().getDisplayMetrics()), ((TextView) main.findViewById(names[0])).getTextSize(), 0.01f);
            }
            if (style == 4) {
                assertNotNull(((ImageView) main.findViewById(R.id.iv_online)).getDrawable());
            }
            // Unlocks with an empty package name before the next round, so each round's lock
            // window is built after that round's settings were written.
            app.sendBroadcast(new Intent("com.pelrolor.lock.action.ACTION_UNLOCK").putExtra("EXTRA_PKGNAME", ""));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theNotificationsSearchButtonOnTheLockScreenOpensTheSearchOnceUnlockedWhereAHotWordOpensInTheBrowser()
            throws Exception {
        // Started before anything else, so any request made during the test has a local server to
        // reach.
        StubServer.start();
        screenOff();
        DismissActivity dismiss = Robolectric.buildActivity(DismissActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The search request is sent while locked. The search screen only opens after the unlock
        // drag.
        app.sendBroadcast(new Intent("ACTION_NOTIFICATION_SEARCH"));
        shadowOf(Looper.getMainLooper()).idle();

        drag(lockScreen(), 200, 960, 1000, 960);

        assertNull(lockScreen());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported, so any connectivity check the search screen makes
        // sees the phone online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        LinearLayout words = (LinearLayout) search.findViewById(R.id.hot_word_layout);
        // Polls until the hot word layout has a first child, since the words arrive after setup.
        RightPageTest.waitFor(() -> words.getChildCount() > 0);
        TextView word = (TextView) words.getChildAt(0).findViewById(R.id.hot_word_title_one);
        View tile = word;
        // The click listener sits on an ancestor of the title, so the loop climbs parents until it
        // finds the view that has one.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();

        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(SoloBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The browser gets the tapped word's own text as its title.
        assertEquals(word.getText().toString(), browser.getStringExtra("EXTRA_TITLE"));
    }

    @Test
    public void newWallpapersOnTheServerAreAnnouncedInTheMessagesWithTheWallpaperIcon() {
        screenOff();
        app.sendBroadcast(new Intent("com.pelrolor.lock.action.ACTION_SHOW_APP_MESSAGE").putExtra("EXTRA_MESSAGE_TYPE", 5));
        shadowOf(Looper.getMainLooper()).idle();

        // Checked for being non-empty first, so the loop below cannot pass on an empty list.
        assertFalse(NotificationOverlay.notifications.isEmpty());
        for (NotificationInfo message : NotificationOverlay.notifications) {
            assertEquals(app.getString(R.string.message_wallpaper_updated_title), message.text);
            // Every message must carry the wallpaper-updated title and the big wallpaper icon,
            // which ties message type 5 to both.
            assertEquals(R.drawable.notification_wallpaper_big, shadowOf(message.icon).getCreatedFromResId());
        }
    }

    @Test
    public void unlockingForAnAppOpensThatApp() {
        ComponentName launcher = new ComponentName("com.example.notes", "com.example.notes.Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Registers a launcher activity under MAIN and LAUNCHER, so a launch intent for the
        // package resolves to com.example.notes.Main.
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);
        screenOff();
        // Drops the DismissActivity start, so the next read is the app launch.
        shadowOf(app).getNextStartedActivity();

        app.sendBroadcast(new Intent("com.pelrolor.lock.action.ACTION_UNLOCK_WITH_PKG")
                .putExtra("EXTRA_PKGNAME", "com.example.notes"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(lockScreen());
        // The unlock with a package must start exactly that launcher component.
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void afterTheAlarmClockLeavesTheReturnTimerShowsTheLockAgain() throws Exception {
        screenOff();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // The clock app moved to the foreground one second ago. The assertions below expect the
        // lock to stay hidden while that app is the latest in front.
        shadowOf(usage).addEvent("com.android.deskclock", now - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lockScreen());
        // Waits in real time, not just on the looper clock, and the lock must still be hidden
        // afterwards.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lockScreen());

        // Once the launcher is the latest app in front, another 400 ms of real time and an idle
        // bring the lock window back.
        shadowOf(usage).addEvent("com.android.launcher3", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(lockScreen());
    }
}
