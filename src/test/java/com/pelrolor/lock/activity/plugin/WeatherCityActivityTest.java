/*
 * Checks the weather-city screen in two steps. Choosing a search result stores that city, clears
 * auto-location and requests a weather sync with the city's id. Turning auto-locate on and feeding
 * a GPS fix then stores auto-location again and requests a sync with the fix's coordinates. The
 * search answers asynchronously, so the test polls until the result list fills before clicking;
 * the same sync status is read after both steps.
 */
package com.pelrolor.lock.activity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.ztui.lockscreen.RightPageTest;
import com.pelrolor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WeatherCityActivityTest {

    @Test
    public void pickingASearchedCityStoresItAndRequestsItsWeatherSyncAndAutoLocateOnAgainSyncsTheDevicesPlace() throws Exception {
        StubServer.start();
        WeatherCityActivity activity = Robolectric.buildActivity(WeatherCityActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_editview)).setText("Par");
        final ListView results = (ListView) activity.findViewById(R.id.search_listview);
        RightPageTest.waitFor(() -> results.getCount() > 0);
        // A result row reads the city name and region joined by a comma.
        assertEquals("Paris,Ile-de-France", results.getItemAtPosition(0));

        shadowOf(results).performItemClick(0);

        SettingsStore prefs = new SettingsStore(LockerApplication.getInstance());
        // Only the part before the comma is stored as the name, with "615702" as its id.
        assertEquals("Paris", prefs.getString("WEATHER_CUSTOME_LOCATION_NAME", ""));
        assertEquals("615702", prefs.getString("WEATHER_CUSTOME_LOCATION_ID", ""));
        // The default is true, so a false result proves the pick wrote auto-location off.
        assertFalse(prefs.getBoolean("WEATHER_AUTO_LOCATION", true));
        // The status is looked up by the weather account and sync authority; its extras show what
        // the latest requestSync for that pair carried.
        ShadowContentResolver.Status sync = ShadowContentResolver.getStatus(new Account("Weather",
                "com.talvivia.android.weatherlibrary.accounts2"), "com.talvivia.android.weatherlibrary.sync.weather2");
        assertEquals("615702", sync.syncExtras.getString("woeid"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the app start's own lookup times out
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is switched on before the tap so auto-locate has a provider to listen
        // to.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.findViewById(R.id.auto_locate_layout).performClick();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.65);
        here.setLongitude(-79.38);
        // The simulated fix at 43.65, -79.38 goes to registered listeners and idling runs what
        // they post; the sync's latitude extra is then the string "43.65".
        shadowOf(locations).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs.getBoolean("WEATHER_AUTO_LOCATION", false));
        assertEquals("43.65", sync.syncExtras.getString("latitude"));
    }
}
