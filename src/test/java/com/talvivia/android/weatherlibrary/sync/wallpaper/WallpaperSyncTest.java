/*
 * Runs the wallpaper sync adapter once, as the system would call it, and then checks what it wrote
 * into the "wallpaper" SharedPreferences file.
 */
package com.talvivia.android.weatherlibrary.sync.wallpaper;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;

import com.pelrolor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background sync as the system runs it: each condition code gets its day/night picture and colour. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSyncTest {

    @Test
    public void syncStoresTheBackgroundOfEachCondition() {
        // The stub server is started before the sync runs, so that the image URLs the adapter
        // stores are the ones asserted below.
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The extras bundle is empty and the provider client is passed as null, so the adapter is
        // driven only by the context it was built with.
        new WallpaperSyncAdapter(context, true).onPerformSync(
                new Account("Weather", "com.talvivia.android.weatherlibrary.accounts2"), new Bundle(),
                "com.talvivia.android.weatherlibrary.sync.wallpaper2", null, new SyncResult());

        SharedPreferences prefs = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
        // Each key joins a field name with a condition code, so "night_url32" is the night picture
        // for code 32 and "day_url11" is the day picture for code 11; the empty default makes a
        // missing key fail the comparison.
        assertEquals("http://api1.weather-service.example/v2/weather/images/clear_night.png", prefs.getString("night_url32", ""));
        assertEquals("#1a2a57", prefs.getString("night_color32", ""));
        assertEquals("http://api1.weather-service.example/v2/weather/images/rain_day.png", prefs.getString("day_url11", ""));
    }
}
