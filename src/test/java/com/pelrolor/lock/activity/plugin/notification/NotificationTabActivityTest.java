/*
 * Tests choosing which apps' messages show on the lock screen. Three fake launchable apps are
 * installed, two are picked by label on page 1, and positive_button saves them to
 * NotificationCacheManager. tapAction finds a row by its app_name text rather than by position, so
 * the test does not depend on how the list is sorted. Singletons are reset first so nothing stored
 * earlier is counted.
 */
package com.pelrolor.lock.activity.plugin.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationCacheManager;
import com.pelrolor.lock.lockscreen.FreshSingletons;
import com.pelrolor.lock.ztui.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotificationTabActivityTest {

    @Test
    public void theAppsChosenForLockScreenMessagesAreStored() throws Exception {
        FreshSingletons.reset();
        installApp("com.example.chat", "Chat");
        installApp("com.example.mail", "Mail");
        installApp("com.example.news", "News");
        NotificationTabActivity screen = Robolectric.buildActivity(NotificationTabActivity.class).setup().get();
        // Only Mail and Chat are picked; News stays out, which the size check of 2 confirms.
        tapAction(screen, 1, "Mail");
        tapAction(screen, 1, "Chat");
        screen.findViewById(R.id.positive_button).performClick();

        ArrayList<String> stored = new ArrayList<>();
        NotificationCacheManager.getInstance(RuntimeEnvironment.getApplication()).loadPackageNames(stored);
        assertEquals(2, stored.size());
        // Both names are checked with contains because the stored order is not asserted.
        assertEquals(true, stored.contains("com.example.chat") && stored.contains("com.example.mail"));
    }

    /**
     * Selects the page, then each pass yields, idles and re-reads the list from the page's
     * fragment view. It stops once the list exists and has rows, or after 100 passes. The lookup
     * sits inside the loop because the view may not exist before idling; if it never appears,
     * measure fails on null.
     */
    private static void tapAction(NotificationTabActivity screen, int page, String appName) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        pager.setCurrentItem(page);
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getCount() == 0); i++) {
            Thread.yield();
            shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) ((TabPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(android.R.id.list);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Only the children the layout created are searched, so a row below the 1280-pixel height
        // would be reported as not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (appName.equals(((android.widget.TextView) row.findViewById(R.id.app_name)).getText().toString())) {
                row.findViewById(R.id.app_action_layout).performClick();
                return;
            }
        }
        throw new AssertionError(appName + " is not listed");
    }

    /**
     * Registers the package with its label and a ".Main" activity filtered for MAIN and LAUNCHER,
     * so launcher queries list it.
     */
    private static void installApp(String packageName, String label) {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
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
