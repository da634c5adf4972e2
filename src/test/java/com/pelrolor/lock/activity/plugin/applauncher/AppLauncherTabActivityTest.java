/*
 * Tests the app-launcher picker: page 1 lists installed launchable apps, page 0 lists the chosen
 * ones, and positive_button saves the choice to AppDb. setUp clears singletons and installs nine
 * fake apps before building the screen, so each test starts with an empty choice and a known list.
 * list waits for the installed-apps page to fill and lays out the requested page. tapAction clicks
 * a row's action area through list, so every tap goes through the same wait and layout.
 */
package com.pelrolor.lock.activity.plugin.applauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.applauncher.cover.AppDb;
import com.pelrolor.lock.activity.plugin.applauncher.cover.AppEntry;
import com.pelrolor.lock.lockscreen.FreshSingletons;
import com.pelrolor.lock.ztui.TabPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTabActivityTest {
    /**
     * Built fresh in setUp for each test, after the fake apps are installed.
     */
    private AppLauncherTabActivity screen;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset first so choices stored by an earlier test do not carry into this
        // one.
        FreshSingletons.reset();
        // Nine apps are one more than the eight the picker is expected to accept.
        for (int i = 0; i < 9; i++) {
            installApp("com.example.app" + i, "App " + i);
        }
        screen = Robolectric.buildActivity(AppLauncherTabActivity.class).setup().get();
    }

    @Test
    public void eightAppsAreChosenANinthIsRefusedAndTheLockScreenGetsTheEight() {
        // Taps rows 0 to 8 on the installed page in order; the ninth tap should be refused with
        // the app_launch_max toast.
        for (int i = 0; i < 9; i++) {
            tapAction(1, i);
        }
        assertEquals(screen.getString(R.string.app_launch_max), ShadowToast.getTextOfLatestToast());
        assertEquals(8, list(0).getCount());
        screen.findViewById(R.id.positive_button).performClick();

        ArrayList<AppEntry> stored = new ArrayList<>();
        AppDb.getInstance(RuntimeEnvironment.getApplication()).loadTopItems(stored);
        assertEquals(8, stored.size());
        // Stored order follows tap order, so app0 comes first and app7 last; app8 was never added.
        assertEquals("com.example.app0", stored.get(0).pkgName);
        assertEquals("com.example.app7", stored.get(7).pkgName);
    }

    @Test
    public void removingAnAppFromTheFirstTabLeavesTheOtherChosenAppsChosen() {
        // This chooses App 1 and then App 0, so row 0 on the chosen tab is App 1, and the next tap
        // removes it.
        tapAction(1, 1);
        tapAction(1, 0);
        tapAction(0, 0);
        // App 0 stays chosen: a second tap on it must not list it twice.
        tapAction(1, 0);
        assertEquals(1, list(0).getCount());
        assertEquals("App 0", ((AppEntry) list(0).getItemAtPosition(0)).label);
    }

    /**
     * Apps load off the main thread, so this polls page 1 up to 100 times, yielding and idling
     * through page, until it has rows. It then shows the requested page and lays it out so
     * getChildAt returns rows. If the list is still empty after 100 tries, it carries on
     * regardless.
     */
    private ListView list(int page) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        for (int i = 0; i < 100 && ((ListView) page(pager, 1).findViewById(android.R.id.list)).getCount() == 0; i++) {
            Thread.yield();
        }
        ListView list = (ListView) page(pager, page).findViewById(android.R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private void tapAction(int page, int row) {
        list(page).getChildAt(row).findViewById(R.id.app_action_layout).performClick();
    }

    private static View page(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TabPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /**
     * Registers the package with its label plus a ".Main" activity filtered for MAIN and LAUNCHER,
     * so queries for launcher activities find it.
     */
    private static void installApp(String packageName, String label) {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
