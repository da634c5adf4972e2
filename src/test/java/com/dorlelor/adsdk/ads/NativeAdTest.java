/*
 * Loads NativeAd against StubServer for the "YOUR_UNLOCK_PLACEMENT_ID" placement, where no source
 * fills, and records each listener callback as a string in events. The first test checks that a
 * second load() after the no_fill error runs the whole walk again and reports no_fill a second
 * time. The second test only requires that a load with no listener set ends without throwing.
 * Results arrive through the main looper, so awaitEvents runs it between short sleeps.
 */
package com.dorlelor.adsdk.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorlelor.adsdk.listener.NativeAdListener;
import com.dorlelor.adsdk.model.NativeAdData;
import com.pelrolor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Test
    public void whenNoSourceFillsTheListenerHearsNoFillAndALaterLoadWalksTheSourcesAgain() throws Exception {
        NativeAd ad = request("YOUR_UNLOCK_PLACEMENT_ID");
        awaitEvents(1);
        ad.load();
        awaitEvents(2);
        assertEquals(Arrays.asList("no_fill", "no_fill"), events);
    }

    @Test
    public void whenNoSourceFillsAnAdWithoutListenerFailsQuietly() throws Exception {
        StubServer.start();
        new NativeAd(app, "YOUR_UNLOCK_PLACEMENT_ID").load();
        // The config and both sources' no-fill answers are handled on the main looper.
        awaitEvents(1);
    }

    private NativeAd request(String placement) {
        StubServer.start();
        NativeAd ad = new NativeAd(app, placement);
        ad.setListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAdData adData) {
                events.add("loaded");
            }

            @Override
            public void onAdError(String errorCode) {
                events.add(errorCode);
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }
        });
        ad.load();
        return ad;
    }

    /**
     * Polls up to 200 times at 25 ms each, about five seconds, and returns early once count events
     * exist. It never fails on its own, so a timeout shows up as a wrong list in the assertion
     * that follows.
     */
    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
