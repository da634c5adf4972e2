/*
 * Exercises the lock screen's search curtain with the stub server behind it. Setup reports a
 * connected Wi-Fi network and turns the curtain on in the settings store. It then creates the lock
 * screen service and sends a screen-off broadcast so the lock screen window is added, and waits
 * for hot-word tiles. The helpers read the shadowed window manager's views: the first is the lock
 * screen, and the last is taken as the browser a search opens. Tests drive the curtain through the
 * rope, the search box, touches on the mask and drags on the lock screen.
 */
package com.pelrolor.lock.ztui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.lockscreen.FreshSingletons;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.service.LockScreenService;
import com.pelrolor.lock.ztui.lockscreen.RightPageTest;
import com.pelrolor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** The search curtain of the lock screen's main page: hot words from the server and the search box. */
@RunWith(RobolectricTestRunner.class)
public class CurtainViewTest {
    private LockerApplication app;
    /**
     * Found by id in the first window during setup; every test reads its open state or its child
     * views.
     */
    private CurtainView curtain;

    @Before
    public void showLockScreenWithCurtain() throws Exception {
        StubServer.start();
        // Singletons kept from earlier tests are cleared before the service builds its views, and
        // again after each test.
        FreshSingletons.reset();
        app = LockerApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as connected Wi-Fi, so code under test that asks for the
        // active network sees a connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the remote configuration turns the search curtain on
        new SettingsStore(app).putBoolean("search_bar_word", true);
        // The screen-off broadcast goes out after the service exists; idle() delivers it, and the
        // lock screen is then the first window.
        Robolectric.buildService(LockScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        curtain = (CurtainView) windows().get(0).findViewById(R.id.cur_layout);
        final LinearLayout words = (LinearLayout) curtain.findViewById(R.id.hot_word_layout);
        // Hot words arrive from the server in the background, so setup waits for the first tile,
        // at most 100 rounds of 50 ms sleep and 100 ms of looper time.
        RightPageTest.waitFor(() -> words.getChildCount() > 0);
    }

    @After
    public void dropSingletons() throws Exception {
        FreshSingletons.reset();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The cast to ShadowWindowManagerImpl gives access to the views that were added as
        // windows.
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    /** The URL that the lock screen's news browser window loaded. */
    private String browserUrl() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 100 ms of looper time lets the search's window be added before the last window is
        // searched for its WebView.
        WebView web = RightPageTest.find(windows().get(windows().size() - 1), WebView.class);
        assertNotNull(web);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Taps the curtain's rope, which opens the search. */
    private void pullTheRope() {
        View rope = curtain.findViewById(R.id.img_curtain_rope);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a quick tap rather than a drag.
        rope.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        rope.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // 1.5 s of looper time runs whatever the tap posts before isOpened is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(curtain.isOpened());
    }

    /**
     * Sends one touch event to the view, then lets that much time pass: on the looper, and on the
     * wall clock that the curtain's double-tap guard reads.
     */
    private void touch(View view, long down, int action, int y, long later) throws InterruptedException {
        // The down time stays fixed so that successive calls form one gesture, while the event
        // time is the current uptime, which the previous call's idleFor has already moved on by
        // its later value; x stays at 160 and only y varies.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 160, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(later));
        Thread.sleep(later);
    }

    @Test
    public void curtainShowsTheServersHotWordsAndTappingOneSearchesIt() {
        pullTheRope();
        // The curtain shows a random choice of the served hot words: take the first served one it shows.
        String word = null;
        View tile = null;
        // Keeps the first title in this list that the curtain shows: once tile is set, the
        // short-circuit skips the search, so later matches never replace it.
        for (String title : new String[]{"Comet tonight", "Cup final", "Soup recipes", "First frost",
                "Night market", "Battery life", "Mountain railway", "Open studios", "Library hours", "Harbour bridge",
                "Winter coats", "After-meal walks"}) {
            if (tile == null && (tile = RightPageTest.findText(curtain, title)) != null) {
                word = title;
            }
        }
        assertNotNull(tile);
        // The match is the text view itself; the loop climbs to the ancestor that has the click
        // listener.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }

        tile.performClick();

        // Spaces in the word are sent as %20, for example "Cup final" gives q=Cup%20final.
        assertEquals("http://www.searchthis.com/web?mgct=sb&o=PARTNER_ID&q=" + word.replace(" ", "%20"), browserUrl());
    }

    @Test
    public void typingAWordInTheSearchBoxOpensTheSearchPageForIt() {
        EditText box = (EditText) curtain.findViewById(R.id.solo_scene_search_edit);
        box.setText("harbour bridge");

        // the keyboard's action key, as the layout sets it
        box.onEditorAction(box.getImeOptions() & EditorInfo.IME_MASK_ACTION);

        // Only the end of the URL is checked: the typed lowercase text arrives with its space as
        // %20.
        assertTrue(browserUrl().endsWith("&q=harbour%20bridge"));
    }

    @Test
    public void aSlowTapOnTheMaskClosesTheSearchAndItStaysClosed() throws Exception {
        // The curtain is opened first, so the mask's touches have a search to close.
        pullTheRope();
        View lock = windows().get(0);
        View mask = lock.findViewById(R.id.rl_mask);
        long down = SystemClock.uptimeMillis();

        // every touch event on the mask, and the tap itself, asks for the search to close
        touch(mask, down, MotionEvent.ACTION_DOWN, 300, 600);
        // The 600 ms gaps make the tap slow, and the 1.5 s after the up leaves time for any later
        // toggling before isOpened is checked.
        touch(mask, down, MotionEvent.ACTION_MOVE, 301, 600);
        touch(mask, down, MotionEvent.ACTION_UP, 301, 1500);

        assertFalse(curtain.isOpened());
    }

    @Test
    public void aLongPullDownOfTheLockScreenOpensTheSearchAndLeavesItOpen() throws Exception {
        View lock = windows().get(0);
        long down = SystemClock.uptimeMillis();

        // Down at y 100 with no wait, then fifteen moves of 20 px down to y 400, 100 ms apart.
        touch(lock, down, MotionEvent.ACTION_DOWN, 100, 0);
        for (int y = 120; y <= 400; y += 20) {
            touch(lock, down, MotionEvent.ACTION_MOVE, y, 100);
        }
        // A pull of 300 px over 1.5 s has opened the curtain while the finger is still down.
        assertTrue(curtain.isOpened());
        // the finger rests, then moves on down
        touch(lock, down, MotionEvent.ACTION_MOVE, 420, 600);
        // The two later moves come 600 ms apart each, and the curtain must still be open after
        // them.
        touch(lock, down, MotionEvent.ACTION_MOVE, 440, 600);

        assertTrue(curtain.isOpened());
    }
}
