package com.pelrolor.lock.lockscreen.weather.util;

import android.net.Uri;

/**
 * The uri that SyncProvider accepts and notifies for the "weather" preferences.
 */
public class WeatherContract {
    public static final Uri WEATHER_URI = Uri.parse("content://com.pelrolor.lock.weather.sync/weather");
}
