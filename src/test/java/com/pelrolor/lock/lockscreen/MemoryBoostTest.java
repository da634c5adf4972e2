/*
 * Checks the memory boost's result overlay. The app's clean broadcast adds a WindowAdView window
 * that reports the result and, once the charge ad has loaded, shows that ad. The ad's click closes
 * the overlay and opens the ad page. Without an ad, the overlay removes itself after a delay.
 */
package com.pelrolor.lock.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlelor.adsdk.PingStartBrowser;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.service.LockScreenService;
import com.pelrolor.lock.ztui.WindowAdView;
import com.pelrolor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryBoostTest {
    private LockerApplication app;

    @Before
    public void startLockService() throws Exception {
        FreshSingletons.reset();
        // Started before the service, so requests made from then on have a server to reach.
        StubServer.start();
        app = LockerApplication.getInstance();
        Robolectric.buildService(LockScreenService.class).create();
        // Robolectric keeps the ad places (singletons) of earlier tests: point them at this one's app.
        LockerApplication.chargeAdManager.init(app);
        LockerApplication.chargeAdManager.destroy();
    }

    @After
    public void dropSingletons() throws Exception {
        FreshSingletons.reset();
    }

    /**
     * Returns the first WindowAdView among the window manager's views, or null once the overlay is
     * gone.
     */
    private WindowAdView overlay() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (view instanceof WindowAdView) {
                return (WindowAdView) view;
            }
        }
        return null;
    }

    /** The memory notification's tap, as its pending intent sends it. */
    private void boost() {
        app.sendBroadcast(new Intent("com.pelrolor.lock.action.ACTION_CLEAN_MOBILE").putExtra("EXTRA_CLEAN_DISPLAY_SAVE_BATTERY", true));
        // 1600 ms of looper time lets the delayed result overlay appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    public void theBoostShowsItsResultWithTheChargeAdWhoseClickOpensTheAdPageAndClosesTheOverlay() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The lock is shown and then unlocked first. The loop below then waits for the charge ad.
        app.sendBroadcast(new Intent("com.pelrolor.lock.action.ACTION_UNLOCK").putExtra("EXTRA_PKGNAME", ""));
        // Polls for up to 200 rounds of 25 ms, five seconds of real time, until the charge ad has
        // loaded.
        for (int i = 0; i < 200 && LockerApplication.chargeAdManager.getNativeAd() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Forgets the starts so far, so only those caused by the ad click are read below.
        shadowOf(app).clearNextStartedActivities();

        boost();

        WindowAdView overlay = overlay();
        assertEquals(app.getString(R.string.clean_memory_no_need), ((TextView) overlay.findViewById(R.id.clean_text_tv)).getText().toString());
        View ad = overlay.findViewById(R.id.layout_ad_recommend_ps);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The ad card is visible and carries the loaded ad's title.
        assertEquals("Phone Cleaner Pro", ((TextView) ad.findViewById(R.id.title)).getText().toString());

        ad.findViewById(R.id.layout_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay());
        // The click also unlocks through the lock screen's charge-ad listener (SplashActivity).
        List<String> started = new ArrayList<>();
        // Drains every started activity, since the same click also starts the unlock's activity.
        // The next line then checks that the ad browser is among them.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.contains(PingStartBrowser.class.getName()));
    }

    @Test
    public void withoutAnAdTheResultClosesByItself() {
        boost();
        assertNotNull(overlay());

        // Another 2100 ms, 3700 ms after the broadcast in all, and the overlay has removed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(overlay());
    }
}
