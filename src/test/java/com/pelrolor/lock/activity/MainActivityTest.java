/*
 * Drives the app through two launches in Robolectric. The first is a splash launch carrying
 * status-bar notification extras, which must finish first-install setup and hand over to the
 * tabbed main screen on the requested page. The second is a later plain launch, which must not
 * inherit that page or the update flag. Both tests start the stub server first so network loads
 * get answers, and advance the paused main looper so the splash's posted work runs before the
 * started activity is read.
 */
package com.pelrolor.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.ztui.lockscreen.RightPageTest;
import com.pelrolor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theLauncherSetsUpTheFirstInstallThenOpensTheTabsOnThePageTheStatusBarAskedFor() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // These two extras mark the launch as coming from the status bar; the value 1 is the page
        // asserted at the pager below.
        launcher.putExtra("EXTRA_NOTIFICATION_FROM", "EXTRA_NOTIFICATION_FROM").putExtra("EXTRA_NOTIFICATION", 1);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Advancing the main looper by four seconds lets any delayed splash work run; without it
        // no next activity would have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // The default here is true, so reading false proves the splash wrote the flag during
        // setup.
        assertFalse(new SettingsStore(app).getBoolean("FIRST_INSTALL", true));
        assertTrue(new File(ImageUtils.getWallpaperPath(app)).exists());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("EXTRA_NEED_UPDATE", false));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_pager);
        assertEquals(1, pager.getCurrentItem());
        // Both pages' first lists load: the styles' and the first wallpaper tab's (VIP, three).
        final RecyclerView styles = (RecyclerView) activity.findViewById(R.id.recycler_view_main_screen_style_online);
        final RecyclerView vip = (RecyclerView) activity.findViewById(R.id.rv_online_wallpaper);
        // The pages load over the network, so the test polls until both adapters are filled rather
        // than asserting straight away.
        RightPageTest.waitFor(() -> styles.getAdapter().getItemCount() == 12 && vip.getAdapter().getItemCount() >= 3);
        assertEquals(12, styles.getAdapter().getItemCount());
        assertTrue(vip.getAdapter().getItemCount() >= 3);
        // Tabs map to pager pages by position: the styles tab to page 0 and the plugins tab to
        // page 3.
        activity.findViewById(R.id.tab_styles).performClick();
        assertEquals(0, pager.getCurrentItem());
        activity.findViewById(R.id.tab_plugins).performClick();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void aNormalLaunchAfterOneFromTheStatusBarOpensTheTabsWithoutItsPageOrUpdate() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A copy is extended so the launcher intent itself stays without extras for the plain
        // launch that follows.
        Robolectric.buildActivity(SplashActivity.class, new Intent(launcher)
                .putExtra("EXTRA_NOTIFICATION_FROM", "EXTRA_NOTIFICATION_FROM").putExtra("EXTRA_NOTIFICATION", 1)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("EXTRA_NOTIFICATION", 0));

        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent main = shadowOf(app).getNextStartedActivity();
        // Zero is the getIntExtra default, so this passes only if the extra is absent or zero.
        assertEquals(0, main.getIntExtra("EXTRA_NOTIFICATION", 0));
        assertFalse(main.getBooleanExtra("EXTRA_NEED_UPDATE", false));
    }
}
