/*
 * Full-screen weather panel that shows the most recent stored forecast and keeps it current. After
 * inflation it looks up its child views and loads the newest forecast through WeatherCursorReader.
 * While attached, it observes the forecasts URI and reloads on each change, which also ends any
 * pull-to-refresh. Loading binds the city, the current condition, today's range, atmosphere
 * details, a five-day list and a background image chosen by condition code. Pulling to refresh
 * asks for a new location or a resync of the stored id, depending on how the shown forecast was
 * located; back and settings actions go to an optional listener.
 */
package com.talvivia.android.weatherviewlibrary;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvivia.android.weatherlibrary.location.PlaceLookup;
import com.talvivia.android.weatherlibrary.condition.ConditionMapper;
import com.talvivia.android.weatherlibrary.sync.SyncScheduler;
import com.talvivia.android.weatherlibrary.sync.weather.WeatherContract;
import com.talvivia.android.weatherviewlibrary.util.DateHelper;
import com.talvivia.android.weatherviewlibrary.util.TemperatureUtils;
import com.talvivia.android.weatherviewlibrary.util.WeatherCursorReader;
import com.talvivia.android.weatherviewlibrary.bean.Channel;
import com.talvivia.android.weatherviewlibrary.bean.Condition;
import com.talvivia.android.weatherviewlibrary.bean.Forecast;
import com.talvivia.android.weatherviewlibrary.bean.Item;
import com.talvivia.android.weatherviewlibrary.bean.Results;
import com.talvivia.android.weatherviewlibrary.bean.YahooWeather;

import java.util.List;

/**
 * Weather overlay
 */
public class WeatherOverlay extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

  /**
   * View references are filled in onFinishInflate and stay null until then, so no binding may run
   * earlier.
   */
  private TextView locationNameView;
  private TextView updateTimeView;
  private TextView currentTempView;
  private ImageView conditionIcon;
  private TextView conditionTextView;
  private LinearLayout forecastContainer;
  private LinearLayout todayWeatherContainer;
  private LinearLayout todayOthersContainer;
  private TextView todayConditionTextView;
  private TextView todayTempRangeView;
  private ImageView todayConditionIcon;
  private ImageView expandIcon;
  private SwipeRefreshLayout swipeRefreshLayout;
  private ImageView backgroundView;
  private ImageView backButton;
  private ImageView settingsButton;
  private TextView sunriseView;
  private TextView sunsetView;
  private TextView humidityView;
  private TextView windSpeedView;
  private TextView pressureView;
  private TextView visibilityView;
  private ImageView locationIcon;

  /**
   * Number of decimal places passed to TemperatureUtils for every temperature shown; it is static,
   * so all instances share it.
   */
  private static int precision = 1;

  /**
   * The last loaded snapshot, or null if nothing is stored; onRefresh reads its location flag and
   * id.
   */
  private YahooWeather weather;

  /**
   * Optional; when it is null, back and settings actions do nothing beyond consuming the event.
   */
  private OnWeatherViewClickListener clickListener;

  public void setOnWeatherViewClickListener(OnWeatherViewClickListener clickListener) {
    this.clickListener = clickListener;
  }

  /**
   * The Handler binds to the thread that constructs the view, normally the main thread, so
   * onChange can touch views; it reloads the data and ends any refresh spinner.
   */
  private ContentObserver weatherObserver = new ContentObserver(new Handler()) {
    @Override
    public void onChange(boolean selfChange) {
      loadWeather();
      if (swipeRefreshLayout.isRefreshing()) {
        swipeRefreshLayout.setRefreshing(false);
      }
    }
  };
  /**
   * Condition code of the background last requested, so that a reload with the same code does not
   * restart the image load.
   */
  private String lastConditionCode;

  public WeatherOverlay(Context context) {
    this(context, null);
  }

  public WeatherOverlay(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The one-, two- and three-argument constructors chain here, while the four-argument constructor
   * calls initView itself.
   */
  public WeatherOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public WeatherOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView();
  }

  /**
   * Focus is needed so that this view receives key events such as the back key in onKeyDown.
   */
  private void initView() {
    setFocusable(true);
    setFocusableInTouchMode(true);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back press is consumed even when no listener is set, so default back handling does not
    // run.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (clickListener != null) {
        clickListener.onBackClick();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Looks up every child view by id; these lookups must come before loadWeather, which binds data
   * into them.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    backgroundView =
        ((ImageView) findViewById(R.id.nbt_libs_weather_view_background));

    backButton =
        (ImageView) findViewById(R.id.nbt_libs_weather_view_back);

    settingsButton =
        (ImageView) findViewById(R.id.nbt_libs_weather_view_settings);

    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.nbt_libs_weather_view_swipe_refresh);
    swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
        android.R.color.holo_red_light, android.R.color.holo_orange_light,
        android.R.color.holo_green_light);
    // A pull-to-refresh gesture calls onRefresh on this view.
    swipeRefreshLayout.setOnRefreshListener(this);

    locationIcon =
        ((ImageView) findViewById(R.id.nbt_libs_weather_view_location_icon));

    locationNameView =
        (TextView) findViewById(R.id.nbt_libs_weather_view_location_name);

    updateTimeView =
        (TextView) findViewById(R.id.nbt_libs_weather_view_update_time);

    currentTempView =
        (TextView) findViewById(R.id.nbt_libs_weather_view_current_temperature);

    conditionIcon =
        (ImageView) findViewById(R.id.nbt_libs_weather_view_weather_condition_icon);

    conditionTextView =
        (TextView) findViewById(R.id.nbt_libs_weather_view_weather_condition_text);

    todayWeatherContainer =
        (LinearLayout) findViewById(R.id.nbt_libs_weather_view_today_weather_container);

    todayConditionIcon =
        (ImageView) findViewById(R.id.nbt_libs_weather_view_today_condition_icon);

    todayConditionTextView =
        (TextView) findViewById(R.id.nbt_libs_weather_view_today_condition_text);

    todayTempRangeView =
        (TextView) findViewById(R.id.nbt_libs_weather_view_today_temperature_range);

    expandIcon =
        ((ImageView) findViewById(R.id.nbt_libs_weather_view_expand));

    todayOthersContainer =
        ((LinearLayout) findViewById(R.id.nbt_libs_weather_view_today_others_weather_container));

    humidityView = ((TextView) findViewById(R.id.nbt_libs_weather_view_humidity));
    sunriseView = (TextView) findViewById(R.id.nbt_libs_weather_view_sunrise);
    sunsetView = (TextView) findViewById(R.id.nbt_libs_weather_view_sunset);
    pressureView = (TextView) findViewById(R.id.nbt_libs_weather_view_pressure);
    windSpeedView = (TextView) findViewById(R.id.nbt_libs_weather_view_wind_speed);
    visibilityView = (TextView) findViewById(R.id.nbt_libs_weather_view_visibility);

    todayWeatherContainer.setOnClickListener(this);
    backButton.setOnClickListener(this);
    settingsButton.setOnClickListener(this);

    forecastContainer =
        (LinearLayout) findViewById(R.id.nbt_libs_weather_view_forecast_container);
    loadWeather();
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registered only while attached and removed again on detach, so a detached view gets no
    // callbacks. With notifyForDescendants set to false, only changes notified on the forecasts
    // URI itself trigger a reload.
    getContext().getContentResolver()
        .registerContentObserver(WeatherContract.ForecastEntry.CONTENT_URI, false,
            weatherObserver);
  }

  @Override protected void onDetachedFromWindow() {
    getContext().getContentResolver().unregisterContentObserver(weatherObserver);
    super.onDetachedFromWindow();
  }

  /**
   * A null result, such as when no forecast is stored yet, leaves whatever was bound before on
   * screen.
   */
  private void loadWeather() {
    weather = WeatherCursorReader.loadLatestWeather(getContext().getContentResolver());
    if (weather != null) {
      updateBackground(weather);
      bindWeather(weather);
    }
  }

  /**
   * Looks up a background by the current condition code in the wallpaper preferences; for example,
   * code 11 reads night_color11 and night_url11, and both must be set. The code is remembered
   * before the lookup, so a missing entry is not retried until the code changes. Color.parseColor
   * throws IllegalArgumentException if the stored color is malformed.
   */
  private void updateBackground(YahooWeather weather) {
    Results results = weather.getQuery().getResults();
    if (results != null) {
      String code = results.getChannel().getItem().getCondition().getCode();
      if (!TextUtils.isEmpty(code) && !code.equals(lastConditionCode)) {
        lastConditionCode = code;
        SharedPreferences prefs = getContext().getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
        String color = prefs.getString("night_color" + code, "");
        String url = prefs.getString("night_url" + code, "");
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(color)) {
          // The stored color is shown as a placeholder, then the image is center-cropped and
          // crossfaded in over 2000 ms.
          Glide.with(getContext().getApplicationContext()).load(url)
              .placeholder(new ColorDrawable(Color.parseColor(color))) .centerCrop().crossFade(2000).into(backgroundView);
        }
      }
    }
  }

  private void bindWeather(YahooWeather weather) {
    long updateTime = weather.getUpdateTime();
    // An update time of 0 or less leaves the previous text in place.
    if (updateTime > 0) {
      String timeString = DateHelper.formatTime(getContext(), updateTime);
      updateTimeView.setText(getContext()
          .getString(R.string.nbt_libs_weather_view_last_update_time, timeString));
    }

    // Flag 1 marks a forecast found from the device location, which the location icon shows.
    if (weather.getLocationFlag() == 1) {
      locationIcon.setVisibility(View.VISIBLE);
    } else {
      locationIcon.setVisibility(View.GONE);
    }

    Results results = weather.getQuery().getResults();
    // A stored query without results skips all the remaining fields.
    if (results != null) {
      Channel channel = results.getChannel();
      locationNameView.setText(channel.getLocation().getCity());
      Item item = channel.getItem();
      bindCondition(item.getCondition());
      bindTodayForecast(item.getForecast());
      bindAtmosphere(channel);
      bindForecastList(item.getForecast());
    }
  }

  private void bindAtmosphere(Channel channel) {
    // Visibility is labelled km as written here, while pressure and wind speed take their units
    // from the channel.
    humidityView.setText(channel.getAtmosphere().getHumidity() + "%");
    pressureView
        .setText(channel.getAtmosphere().getPressure() + " " + channel.getUnits().getPressure());
    sunriseView.setText(channel.getAstronomy().getSunrise());
    sunsetView.setText(channel.getAstronomy().getSunset());
    windSpeedView.setText(channel.getWind().getSpeed() + " " + channel.getUnits().getSpeed());
    visibilityView.setText(channel.getAtmosphere().getVisibility() + " km");
  }

  private void bindTodayForecast(List<Forecast> forecastList) {
    if (forecastList != null && !forecastList.isEmpty()) {
      // The first forecast entry is treated as today.
      Forecast todayForecast = forecastList.get(0);
      todayTempRangeView.setText(
          (TemperatureUtils.formatTemperature(todayForecast.getLow(), precision)+"~"+
              TemperatureUtils.formatTemperature(todayForecast.getHigh(), precision)));
      // Condition codes are parsed with Integer.parseInt, so a non-numeric code throws
      // NumberFormatException.
      todayConditionTextView.setText(ConditionMapper.getConditionDescription(getContext(),
          Integer.parseInt(todayForecast.getCode())));
      todayConditionIcon.setImageResource(
          ConditionMapper.getConditionIcon(Integer.parseInt(todayForecast.getCode())));
    }
  }

  private void bindCondition(Condition condition) {
    if (condition != null) {
      currentTempView.setText(TemperatureUtils.formatTemperature(condition.getTemp(), precision));
      conditionTextView.setText(ConditionMapper.getConditionDescription(getContext(),
          Integer.parseInt(condition.getCode())));
      conditionIcon.setImageResource(
          ConditionMapper.getConditionIcon(Integer.parseInt(condition.getCode())));
    }
  }

  private void bindForecastList(List<Forecast> forecastList) {
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Needs at least five entries and shows only the first five. With fewer, the
    // previously shown rows remain.
    if (forecastList != null && forecastList.size() >= 5) {
      forecastContainer.removeAllViews();
      for (int i = 0; i < 5; i++) {
        Forecast forecast = forecastList.get(i);
        // Inflated without a parent, so layout params are supplied at addView; weight 1 gives each
        // of the five items an equal share of the container.
        View itemView = inflater.inflate(R.layout.nbt_libs_weather_view_item_forecast_item, null, false);
        TextView dayView =
            (TextView) itemView.findViewById(R.id.nbt_libs_weather_view_forecast_week);
        TextView dateView =
            (TextView) itemView.findViewById(R.id.nbt_libs_weather_view_forecast_date);
        TextView highTempView =
            (TextView) itemView.findViewById(R.id.nbt_libs_weather_view_forecast_temperature_high);
        TextView lowTempView =
            (TextView) itemView.findViewById(R.id.nbt_libs_weather_view_forecast_temperature_low);
        ImageView conditionIconView =
            (ImageView) itemView.findViewById(R.id.nbt_libs_weather_view_forecast_condition_icon);
        dayView.setText(DateHelper.getShortWeekday(forecast.getDay()));
        dateView.setText(DateHelper.formatMonthDay(forecast.getDate()));
        highTempView.setText(TemperatureUtils.formatTemperature(forecast.getHigh(), precision));
        lowTempView.setText(TemperatureUtils.formatTemperature(forecast.getLow(), precision));
        conditionIconView.setImageResource(
            ConditionMapper.getConditionIcon(Integer.parseInt(forecast.getCode())));
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        forecastContainer.addView(itemView, params);
      }
    }
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.nbt_libs_weather_view_today_weather_container) {
      // Toggles the extra details between VISIBLE and GONE and swaps the icon to match; an
      // INVISIBLE container is left as it is.
      int visibility = todayOthersContainer.getVisibility();
      if (visibility == View.VISIBLE) {
        expandIcon.setImageResource(R.drawable.nbt_libs_weather_view_expand);
        todayOthersContainer.setVisibility(View.GONE);
      } else if (visibility == View.GONE) {
        expandIcon.setImageResource(R.drawable.nbt_libs_weather_view_collapse);
        todayOthersContainer.setVisibility(View.VISIBLE);
      }
    } else if (id == R.id.nbt_libs_weather_view_back) {
      if (clickListener != null) {
        clickListener.onBackClick();
      }
    } else if (id == R.id.nbt_libs_weather_view_settings) {
      if (clickListener != null) {
        clickListener.onSettingsClick();
      }
    }
  }

  @Override public void onRefresh() {
    // Flag 1 asks for a fresh device location, flag 0 resyncs the stored id, and any other flag
    // starts no request. With nothing loaded yet, a location request is made.
    if (weather != null) {
      if (1 == weather.getLocationFlag()) {
        PlaceLookup.requestLocation(getContext());
      } else if (weather.getLocationFlag() == 0) {
        SyncScheduler.requestWoeidSync(weather.getWoeid());
      }
    } else {
      PlaceLookup.requestLocation(getContext());
    }
  }

  /**
   * Callbacks for the back and settings controls; onBackClick is also called for the hardware back
   * key.
   */
  public interface OnWeatherViewClickListener {
    void onSettingsClick();

    void onBackClick();
  }
}
