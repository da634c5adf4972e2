/*
 * Checks the home placement's ad flow against the stub server. loadAd delivers a native ad through
 * the listener, whose callbacks are recorded in fields. A click on the view handed to attachView
 * opens the SDK's in-app browser at the store page and shows a toast. The load is polled on the
 * main looper, and attachView comes before the click.
 */
package com.pelrolor.lock.utils.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dorlelor.adsdk.PingStartBrowser;
import com.dorlelor.adsdk.model.NativeAdData;
import com.pelrolor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeAdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by onAdLoaded2; the polling loop stops once it is non-null.
     */
    private NativeAdData loaded;
    /**
     * Set by onAdClicked2 and checked only after the click.
     */
    private boolean clicked;

    /** Its placement's networks give no fill, so the ad comes from the SDK's own ad server. */
    @Test
    public void theHomeAdPlaceGetsAHouseAdAndItsClickOpensTheStorePage() throws Exception {
        StubServer.start();
        HomeAdManager manager = HomeAdManager.getInstance(app);
        manager.setListener(new BaseAdManager.AdListener() {
            @Override
            public void onAdLoaded2(NativeAdData ad) {
                loaded = ad;
            }

            @Override
            public void onAdClicked2() {
                clicked = true;
            }

            @Override
            public void onAdFailed() {
            }
        });
        manager.loadAd();
        // Up to 200 waits of 25 ms for the load callback, draining the main looper each time.
        for (int i = 0; i < 200 && loaded == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Phone Cleaner Pro", manager.getNativeAd().getTitle());
        assertTrue(manager.isReady());

        // A bare view suffices: it is passed to attachView, and clicking it starts the browser.
        View adView = new View(app);
        manager.attachView(adView);
        adView.performClick();
        // Idling lets the started activity and the toast be recorded before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric records activity starts on the application's shadow; the next one must be
        // the SDK browser, with the URL in its extra_url extra.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PingStartBrowser.class.getName(), page.getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.cleaner", page.getStringExtra("extra_url"));
        assertEquals("Opening the store…", ShadowToast.getTextOfLatestToast());
        assertTrue(clicked);
    }
}
