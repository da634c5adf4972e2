/*
 * Checks that an install reporting an older version code gets the update link and the notice
 * interval from the configuration request, and that the lock screen's update-notice check accepts
 * that stored link. Like the plain configuration test, it polls the settings store while draining
 * the main looper.
 */
package com.pelrolor.lock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigUpdaterUpdateNoticeTest {

    @Test
    public void anOlderInstallStoresTheUpdateLinkAndTheNoticeInterval() throws Exception {
        StubServer.start();
        LockerApplication app = LockerApplication.getInstance();
        // Setting the shadowed package's version code to 0 is what makes this install the older
        // one this test is about.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        SettingsStore settings = new SettingsStore(app);

        ConfigUpdater.requestConfiguration(app);
        // Waits for the update link, at most 200 rounds of 25 ms, idling the main looper each
        // time.
        for (int i = 0; i < 200 && settings.getString("update_link", null) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(12, settings.getInt("update_notice", 0));
        // the lock screen's update notice takes the stored link
        assertTrue(ImageUtils.showUpdateNotice(app, settings, settings.getString("update_link", null), 0L, 12));
    }
}
