/*
 * Accepts weather updates through update and stores them in the weather preferences; the other
 * provider operations throw or return -1. An update must target WeatherContract.WEATHER_URI. Its
 * city id, raw weather data, derived condition code and last-update time are each written only
 * when the matching key is present. Observers of the uri are notified after each accepted update.
 */
package com.pelrolor.lock.lockscreen.weather.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelrolor.lock.lockscreen.weather.WeatherData;
import com.pelrolor.lock.lockscreen.weather.model.WeatherParser;
import com.pelrolor.lock.lockscreen.weather.util.PreferenceUtils;
import com.pelrolor.lock.lockscreen.weather.util.WeatherContract;

public class SyncProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        throw new UnsupportedOperationException();
    }

    @Nullable
    @Override
    public String getType(final Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Nullable
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return -1;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        @Nullable Context context = getContext();
        assert context != null;
        // Any other uri is rejected before anything is stored.
        if( !WeatherContract.WEATHER_URI.equals(uri)) {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        if(values.containsKey("city_woeid")){
            PreferenceUtils.put(context, "weather", "city_woeid", values.getAsString("city_woeid"));
        }
        if(values.containsKey("weather_data")){
            final String data = values.getAsString("weather_data");
            // An empty string leaves the stored weather data unchanged.
            if(!TextUtils.isEmpty(data)) {
                PreferenceUtils.put(context, "weather", "weather_data", data);
            }
            // The condition code comes from the parsed data; when parsing yields null, nothing
            // about the condition is written.
            final WeatherData weather = new WeatherParser(data).parse();
            if(weather != null){
                final int code = weather.getConditionCode();
                // Writes only when the code differs from the stored one, with 3200 read when
                // nothing is stored; for example, stored 30 and parsed 30 cause no write.
                if(code != PreferenceUtils.getInt(context, "weather", "condition_code", 3200)) {
                    PreferenceUtils.put(context, "weather", "condition_code", code);
                }
            }
        }
        if(values.containsKey("last_update")) {
            // getAsLong returns a Long, so unboxing throws if the value is missing or cannot be
            // converted.
            PreferenceUtils.put(context, "weather", "last_update", values.getAsLong("last_update").longValue());
        }
        // Runs after all writes so observers read the new values; false means the change is not
        // pushed to the network through sync.
        context.getContentResolver().notifyChange(uri, null, false);
        return -1;
    }
}
