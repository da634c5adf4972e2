/*
 * Checks that a configuration request against the stub server ends with the server's values in the
 * app's settings store. The request completes in the background, so the test polls the store while
 * draining the main looper. It then asserts the stored search URL, the show time and the charge-ad
 * flag.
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
public class ConfigUpdaterTest {
    @Test
    public void theConfigurationFromTheServerIsSavedForTheScreens() throws Exception {
        StubServer.start();
        LockerApplication app = LockerApplication.getInstance();
        SettingsStore settings = new SettingsStore(app);

        ConfigUpdater.requestConfiguration(app);
        // Polls up to 200 times at 25 ms each, about five seconds, until the search URL key is
        // written; each pass idles the main looper so that callbacks posted by the request can
        // run.
        for (int i = 0; i < 200 && settings.getString("headlines_search_url", null) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(settings.getString("headlines_search_url", "").contains("LOCKORGANIC"));
        assertEquals(5, settings.getInt("search_show_time", 1));
        assertTrue(settings.getBoolean("show_charge_ad", false));
    }
}
