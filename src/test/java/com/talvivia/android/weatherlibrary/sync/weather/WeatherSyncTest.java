/*
 * Drives SyncAdapter.onPerformSync directly, with either a WOEID or a latitude/longitude pair in
 * the extras. It then reads the stored result back through WeatherCursorReader and checks the
 * parsed channel. A stub server is started before each test. Each test therefore covers the path
 * from the request through storage to the read-back.
 */
package com.talvivia.android.weatherlibrary.sync.weather;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.pelrolor.stubserver.StubServer;
import com.talvivia.android.weatherlibrary.condition.ConditionMapper;
import com.talvivia.android.weatherviewlibrary.bean.Channel;
import com.talvivia.android.weatherviewlibrary.bean.YahooWeather;
import com.talvivia.android.weatherviewlibrary.util.WeatherCursorReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weather sync as the system runs it: the adapter fetches the forecast into WeatherProvider. */
@RunWith(RobolectricTestRunner.class)
public class WeatherSyncTest {
    /**
     * These are the authority and the account handed to the adapter on every sync; the tests only
     * supply them and never assert on them.
     */
    private static final String AUTHORITY = "com.talvivia.android.weatherlibrary.sync.weather2";
    private final Account account = new Account("Weather", "com.talvivia.android.weatherlibrary.accounts2");
    private Context context;

    @Before
    public void setUp() {
        StubServer.start();
        this.context = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs one sync with the given extras and returns what WeatherCursorReader.loadLatestWeather
     * reads back from the content resolver, so each test inspects what its own sync stored.
     */
    private YahooWeather sync(Bundle extras) {
        new SyncAdapter(this.context, true).onPerformSync(this.account, extras, AUTHORITY, null, new SyncResult());
        return WeatherCursorReader.loadLatestWeather(this.context.getContentResolver());
    }

    @Test
    public void syncForWoeidStoresForecastReadBackWithCondition() {
        Bundle extras = new Bundle();
        extras.putString("woeid", "615702");
        YahooWeather weather = sync(extras);

        assertEquals("615702", weather.getWoeid());
        // A sync requested by WOEID is expected to store location flag 0.
        assertEquals(0, weather.getLocationFlag());
        Channel channel = weather.getQuery().getResults().getChannel();
        assertEquals("Paris", channel.getLocation().getCity());
        // The condition code comes back as a string and must be parsed to an int before mapping;
        // for WOEID 615702 that code is expected to read "Fair", and seven forecast days are
        // expected.
        int code = Integer.parseInt(channel.getItem().getCondition().getCode());
        assertEquals("Fair", ConditionMapper.getConditionDescription(this.context, code));
        assertEquals(7, channel.getItem().getForecast().size());
    }

    @Test
    public void syncForCoordinatesLooksUpNearestPlace() {
        Bundle extras = new Bundle();
        extras.putString("latitude", "35.44");
        extras.putString("longitude", "139.64");
        YahooWeather weather = sync(extras);

        // Coordinates 35.44/139.64 are expected to resolve to WOEID 1118370 and the city Tokyo,
        // with location flag 1 instead of the 0 stored for a sync by WOEID.
        assertEquals("1118370", weather.getWoeid());
        assertEquals(1, weather.getLocationFlag());
        assertEquals("Tokyo", weather.getQuery().getResults().getChannel().getLocation().getCity());
    }
}
