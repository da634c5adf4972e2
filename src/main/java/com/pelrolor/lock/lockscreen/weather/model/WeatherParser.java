/*
 * Parses the stored text with fastjson into YahooWeather, walks down through query, results,
 * channel and item, then copies the condition code and each forecast's high and low into a
 * WeatherData. Any runtime failure on the way, such as a missing level or a non-numeric code or
 * temperature, gives null instead of a partial result.
 */
package com.pelrolor.lock.lockscreen.weather.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pelrolor.lock.lockscreen.weather.WeatherData;
import com.talvivia.android.weatherviewlibrary.bean.Forecast;
import com.talvivia.android.weatherviewlibrary.bean.Item;
import com.talvivia.android.weatherviewlibrary.bean.YahooWeather;

import java.util.ArrayList;

/**
 * Reads the Yahoo weather JSON kept as "weather_data" into a WeatherData: the current condition code
 * and today's high/low.
 */
public class WeatherParser {
    private final String data;

    public WeatherParser(String data) {
        this.data = data;
    }

    /**
     * Returns null when the text is empty or holds no current condition.
     */
    public WeatherData parse() {
        if (TextUtils.isEmpty(this.data)) {
            return null;
        }
        try {
            YahooWeather weather = JSON.parseObject(this.data, YahooWeather.class);
            // A missing level throws a NullPointerException here, which the catch below turns into
            // null.
            Item item = weather.getQuery().getResults().getChannel().getItem();
            WeatherData weatherData = new WeatherData();
            // The code is text in the JSON. A non-numeric value throws NumberFormatException,
            // which is also a RuntimeException and is caught.
            weatherData.setConditionCode(Integer.parseInt(item.getCondition().getCode()));
            ArrayList<WeatherData.Temperature> temperatures = new ArrayList<>();
            // A missing forecast list still returns the condition, with an empty temperature list.
            if (item.getForecast() != null) {
                for (Forecast forecast : item.getForecast()) {
                    WeatherData.Temperature temperature = new WeatherData.Temperature();
                    // For example, "72" becomes 72.0; the value is not converted to another unit.
                    temperature.high = Float.parseFloat(forecast.getHigh());
                    temperature.low = Float.parseFloat(forecast.getLow());
                    temperatures.add(temperature);
                }
            }
            weatherData.setTemperatures(temperatures);
            return weatherData;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
