/*
 * Displays current weather from a weather response: an icon and a description mapped from the
 * condition code, the current temperature, the first forecast day's low and high, and the city.
 * initViews binds the five child views after inflation, and setWeatherInfo fills them. The
 * half-size getters read laid-out dimensions, so they return 0 before the first layout pass and
 * need the views to have been found.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.talvivia.android.weatherlibrary.condition.ConditionMapper;
import com.talvivia.android.weatherviewlibrary.bean.Forecast;
import com.talvivia.android.weatherviewlibrary.bean.Item;
import com.talvivia.android.weatherviewlibrary.bean.Results;
import com.talvivia.android.weatherviewlibrary.bean.YahooWeather;
import com.talvivia.android.weatherviewlibrary.util.TemperatureUtils;

/**
 * weather pager view for lock screen
 * 
 * 
 */
public class WeatherView extends RelativeLayout {

	// current weather show
	private ImageView weatherImage;
	private TextView weatherText, temperatureText, highLowText, cityText;

	public WeatherView(Context context) {
		super(context);
	}

	public WeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		weatherImage = (ImageView) findViewById(R.id.weather_image);
		weatherText = (TextView) findViewById(R.id.weather_text);
		temperatureText = (TextView) findViewById(R.id.weather_temperature);
		highLowText = (TextView) findViewById(R.id.weather_temperature_high_low);
		cityText = (TextView) findViewById(R.id.weather_city_location);
	}

	/**
	 * 设置 天气文字，天气温度 可视 或 不可视
	 */
	public void setCurrentVisibility(int i) {
		// Both views must exist or nothing changes. i is passed straight through, so it should be
		// View.VISIBLE, INVISIBLE or GONE.
		if (temperatureText != null && weatherText != null) {
			temperatureText.setVisibility(i);
			weatherText.setVisibility(i);
		}
	}

	/**
	 * 设置天气信息
	 */
	public void setWeatherInfo(YahooWeather yahooWeather) {
		Item item = yahooWeather.getQuery().getResults().getChannel().getItem();
		// The icon and description update only when a condition code is present and both views
		// exist. The code is parsed as a decimal int, so a non-numeric code throws
		// NumberFormatException.
		if (item != null && item.getCondition() != null) {
			String code = item.getCondition().getCode();
			if (!TextUtils.isEmpty(code) && weatherImage != null
					&& weatherText != null) {
				int codeInt = Integer.parseInt(code);
				weatherImage.setImageResource(ConditionMapper
						.getConditionIcon(codeInt));
				weatherText.setText(ConditionMapper
						.getConditionDescription(getContext(), codeInt));
			}

		}

		// A stored WEATHER_UNIT of 1 maps to formatter unit 2; 0 and any other value map to 1. The
		// preference is read again on each call, so a changed setting shows on the next update.
		int prefUnit = new PreferenceStore(getContext()).getInt("WEATHER_UNIT", 0);
		int unit;
		switch (prefUnit) {
		case 1:
			unit = 2;
			break;
		case 0:
			unit = 1;
			break;
		default:
			unit = 1;
		}
		if (item != null && item.getCondition() != null) {
			// The low and high come from the first forecast entry and are joined with a slash as
			// low/high.
			Forecast forecast0 = (Forecast) item.getForecast().get(0);
			temperatureText.setText(TemperatureUtils.formatTemperature(item
					.getCondition().getTemp(), unit));
			highLowText.setText(TemperatureUtils.formatDegrees(forecast0.getLow(),
					unit)
					+ "/"
					+ TemperatureUtils.formatDegrees(forecast0.getHigh(), unit));
		}

		// The results object is fetched again to get the city; only it and cityText are
		// null-checked here.
		Results results = yahooWeather.getQuery().getResults();
		if (results != null && cityText != null) {
			cityText.setText(results.getChannel().getLocation().getCity());
		}
	}

	/**
	 * 获取当前 天气文字View 高度的一半
	 */
	public float getWeatherTextMinHigh() {
		return weatherText.getHeight() * 0.5f;
	}

	/**
	 * 获取当前 天气温度View 宽度的一半
	 */
	public float getWeatherTemperatureMinWidth() {
		return temperatureText.getWidth() * 0.5f;
	}

	/**
	 * 获取当前 天气最高与最低温度View 高度的一半
	 */
	public float getWeatherTHighAndLowMinHigh() {
		return highLowText.getHeight() * 0.5f;
	}

	/**
	 * 获取当前 天气图标View 高度的一半
	 */
	public float getWeatherImageMinHigh() {
		return weatherImage.getHeight() * 0.5f;
	}

	/**
	 * 获取当前 天气图标View 宽度的一半
	 */
	public float getWeatherImageMinWidth() {
		return weatherImage.getWidth() * 0.5f;
	}
}
