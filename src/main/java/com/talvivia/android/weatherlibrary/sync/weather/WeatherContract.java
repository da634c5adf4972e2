/*
 * Defines the content URIs shared by the provider, the sync adapter and the overlay; the forecasts
 * URI adds the path forecasts to the authority that WeatherProvider registers.
 */
package com.talvivia.android.weatherlibrary.sync.weather;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Weather provider contract
 */
public class WeatherContract {
  public static final Uri CONTENT_URI = Uri.parse(
      "content://com.talvivia.android.weatherlibrary.sync.weather2");

  public static class ForecastEntry implements BaseColumns {
    public static final Uri CONTENT_URI =
        WeatherContract.CONTENT_URI.buildUpon().appendPath("forecasts").build();
  }
}
