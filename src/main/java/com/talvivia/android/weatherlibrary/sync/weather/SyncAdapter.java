/*
 * Fetches a forecast for one location and stores it through the forecast content provider during
 * an Android sync. onPerformSync picks a location id from coordinates in the sync extras, then
 * from an explicit id extra, then from the newest stored row. It records whether the id came from
 * coordinates as location_flag 1 or 0. It downloads the query result with openStream and hands the
 * stream to saveForecast, which updates or inserts the row for that flag and then notifies
 * observers of the forecasts URI. Errors are reported through SyncResult counters rather than
 * thrown.
 */
package com.talvivia.android.weatherlibrary.sync.weather;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvivia.android.weatherlibrary.location.PlaceLookup;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;

/**
 * Sync adapter for weather info.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
  /**
   * Resolver taken from the constructor's context; all reads and writes go through the forecasts
   * URI, not through the provider client passed to onPerformSync.
   */
  private final ContentResolver resolver;

  public SyncAdapter(Context context, boolean autoInitialize) {
    super(context, autoInitialize);
    resolver = context.getContentResolver();
  }

  @Override
  public void onPerformSync(Account account, Bundle extras, String authority,
      ContentProviderClient provider, SyncResult syncResult) {
    // An empty id means no location has been found yet; each later step runs only while the id
    // stays empty.
    String woeid = "";
    int locationFlag = 0;
    String latitude = extras.getString("latitude");
    String longitude = extras.getString("longitude");
    // Coordinates take priority over an explicit id, and a successful lookup marks the result as
    // location-based with flag 1.
    if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
      woeid = PlaceLookup.fetchWoeid(latitude, longitude);
      locationFlag = 1;
    }
    // Also reached when the coordinate lookup returned nothing, so the flag drops back to 0 for
    // the explicit id.
    if (TextUtils.isEmpty(woeid)) {
      woeid = extras.getString("woeid");
      locationFlag = 0;
    }
    // Last resort is the id and flag of the most recently updated row, so a sync without extras
    // refreshes whatever was stored last.
    if (TextUtils.isEmpty(woeid)) {
      final String[] PROJECTION =
          new String[] { "_id", "woeid", "location_flag" };
      Cursor cursor =
          resolver.query(WeatherContract.ForecastEntry.CONTENT_URI, PROJECTION, null, null,
              "update_time desc");
      if (cursor != null && cursor.moveToFirst()) {
        int woeidIndex = cursor.getColumnIndex("woeid");
        int locationFlagIndex = cursor.getColumnIndex("location_flag");
        woeid = cursor.getString(woeidIndex);
        locationFlag = cursor.getInt(locationFlagIndex);
        cursor.close();
      } else if (cursor != null) {
        cursor.close();
      }
    }
    // With no id from any source, the sync ends without a request and without touching SyncResult.
    if (!TextUtils.isEmpty(woeid)) {
      try {
        // Never taken; keeps the ParseException and OperationApplicationException handlers below valid
        if (false) {
          throw (ParseException) null;
        }
        if (false) {
          throw (OperationApplicationException) null;
        }
        // The id is appended as the last term of the already encoded query, so an id of 12345 ends
        // the URL with woeid%3D12345.
        URL url = new URL(
            "https://query.yahooapis.com/v1/public/yql?format=json&q=select%20*%20from%20weather.forecast%20where%20woeid%3D"
                + woeid);
        InputStream inputStream = null;
        // The stream is closed here whether or not saving succeeds; an IOException from either
        // call still reaches the handlers below.
        try {
          inputStream = openStream(url);
          saveForecast(inputStream, syncResult, locationFlag, woeid);
        } finally {
          if (inputStream != null) {
            inputStream.close();
          }
        }
      } catch (MalformedURLException e) {
        // A malformed URL is counted as a parse error, not as an I/O error, in the sync
        // statistics.
        syncResult.stats.numParseExceptions++;
      } catch (IOException e) {
        syncResult.stats.numIoExceptions++;
      } catch (ParseException e) {
        syncResult.stats.numParseExceptions++;
      } catch (OperationApplicationException e) {
        syncResult.databaseError = true;
      }
    }
  }

  /**
   * Reads the whole response into one string and logs it. Line breaks are dropped because readLine
   * strips them. The text is stored unparsed as forecast_data.
   */
  public void saveForecast(InputStream inputStream, SyncResult syncResult, int locationFlag,
      String woeid) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
    StringBuilder builder = new StringBuilder();
    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
      builder.append(line);
    }
    String data = builder.toString();
    BuglyLog.i("Weather", "forecastData:" + data);
    final Uri forecastUri = WeatherContract.ForecastEntry.CONTENT_URI;
    final String[] PROJECTION =
        new String[] { "_id", "woeid", "forecast_data", "update_time", "location_flag" };
    // Rows are keyed by location_flag, so each sync replaces the stored forecast for its own flag;
    // for example, flag 1 matches only location-based rows.
    final String SELECTION = "location_flag = ?";
    final String[] ARGS = { locationFlag + "" };
    final Cursor result = resolver.query(forecastUri, PROJECTION, SELECTION, ARGS,
        "update_time desc");
    final ContentValues forecastValues = new ContentValues();
    forecastValues.put("woeid", woeid);
    forecastValues.put("forecast_data", data);
    forecastValues.put("update_time", System.currentTimeMillis());
    forecastValues.put("location_flag", locationFlag);
    // If a row already exists for this flag, it is overwritten, including its woeid, and counted
    // as an update; otherwise a new row is inserted and counted as an insert.
    if (result != null && result.moveToFirst()) {
      resolver.update(forecastUri, forecastValues, SELECTION, ARGS);
      syncResult.stats.numUpdates++;
      result.close();
    } else {
      resolver.insert(forecastUri, forecastValues);
      syncResult.stats.numInserts++;
      if (result != null) {
        result.close();
      }
    }
    // Observers of the forecasts URI, such as the weather overlay, are told once the write is
    // done.
    resolver.notifyChange(WeatherContract.ForecastEntry.CONTENT_URI, null, false);
  }

  /**
   * Sends a GET request with a 15 second connect timeout and a 10 second read timeout. Connect or
   * read failures surface as IOException, and the caller owns and closes the returned stream.
   */
  private InputStream openStream(URL url) throws IOException {
    InputStream inputStream = null;
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    connection.setReadTimeout(10000 /* milliseconds */);
    connection.setConnectTimeout(15000 /* milliseconds */);
    connection.setRequestMethod("GET");
    connection.setDoInput(true);
    connection.connect();
    inputStream = connection.getInputStream();
    return inputStream;
  }
}
