/*
 * Compact tile for one forecast day, showing a condition icon, a short weekday name and the low
 * and high temperatures, plus a divider whose visibility callers control. The views are bound in
 * onFinishInflate, and every setter uses them without a null check, so none may be called before
 * inflation or on a layout missing those ids. setWeatherInfo fills all three from a Forecast,
 * while setFutureImage and setTextWeek set the icon from a resource id and the weekday from an
 * int.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.talvivia.android.weatherlibrary.condition.ConditionMapper;
import com.talvivia.android.weatherviewlibrary.bean.Forecast;
import com.talvivia.android.weatherviewlibrary.util.DateHelper;
import com.talvivia.android.weatherviewlibrary.util.TemperatureUtils;

/**
 * 天气界面小View
 * 
 * 
 */
public class WeatherViewSmall extends RelativeLayout {

	private ImageView weatherImage;
	private TextView weekText, highLowText;
	private View horizontalView;

	public WeatherViewSmall(Context context) {
		super(context);
	}

	public WeatherViewSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeatherViewSmall(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		weatherImage = (ImageView) findViewById(R.id.weather_image);
		weekText = (TextView) findViewById(R.id.weather_week);
		highLowText = (TextView) findViewById(R.id.weather_temperature_high_low);
		horizontalView = findViewById(R.id.horizontal_view);
	}

	/**
	 * 设置分割线是否显示
	 */
	public void setHorizontalViewVisibility(int i) {
		horizontalView.setVisibility(i);
	}

	/**
	 * 设置 高低温度是否可视
	 */
	public void setFutureVisibility(int i) {
		highLowText.setVisibility(i);
	}

	/**
	 * 设置天气信息
	 */
	public void setWeatherInfo(Forecast future) {
		// future.getCode() must be a decimal integer string; anything else throws
		// NumberFormatException before any view has been updated.
		weatherImage.setImageResource(ConditionMapper.getConditionIcon(Integer
				.parseInt(future.getCode())));
		weekText.setText(DateHelper.getShortWeekday(future.getDay()));

		int prefUnit = new PreferenceStore(getContext()).getInt("WEATHER_UNIT", 0);
		int mUnit;
		// Uses the same mapping as WeatherView: a stored 1 becomes formatter unit 2 and anything
		// else becomes 1, with case 0 falling through to default.
		switch (prefUnit) {
		case 1:
			mUnit = 2;
			break;
		case 0:
		default:
			mUnit = 1;
			break;
		}
		// Written as low/high, with each value formatted in the chosen unit.
		highLowText.setText(TemperatureUtils.formatDegrees(future.getLow(),
				mUnit)
				+ "/"
				+ TemperatureUtils.formatDegrees(future.getHigh(), mUnit));
	}

	public void setFutureImage(int futureImage) {
		weatherImage.setImageResource(futureImage);
	}

	public void setTextWeek(int futureWeekday) {
		// The weekday name comes from ImageUtils.getWeekdayName here, not from the DateHelper used
		// in setWeatherInfo.
		weekText.setText(ImageUtils.getWeekdayName(getContext(), futureWeekday));
	}

}
