/*
 * Reads the newest forecast row through a ContentResolver and turns it into a YahooWeather object.
 * The row's JSON text is parsed with fastjson, and the update time, woeid and location flag
 * columns are then copied onto the result. Null is returned when the query gives no cursor, the
 * table is empty, the JSON column is empty, or the JSON cannot be parsed.
 */
package com.talvivia.android.weatherviewlibrary.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talvivia.android.weatherlibrary.sync.weather.WeatherContract;
import com.talvivia.android.weatherviewlibrary.bean.YahooWeather;

/**
 * Function:读取cursor数据，包装成java bean
 */
public class WeatherCursorReader {

    /**
     * 读取数据库中最新的天气记录
     *
     * @return 返回最新天气数据
     */
    public static YahooWeather loadLatestWeather(ContentResolver contentResolver) {
        String[] projection = new String[]{"_id",
                "woeid", "forecast_data",
                "update_time", "location_flag"};

        Cursor cursor = contentResolver.query(WeatherContract.ForecastEntry.CONTENT_URI,
                projection,
                null,
                null,
                "update_time desc");

        YahooWeather yahooWeather = null;

        if(null != cursor) {
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("woeid");
                int dataIndex = cursor.getColumnIndex("forecast_data");
                int updateTimeIndex = cursor.getColumnIndex("update_time");
                int locationFlagIndex = cursor.getColumnIndex("location_flag");

                long updateTime = cursor.getLong(updateTimeIndex);
                String forecastData = cursor.getString(dataIndex);
                String woeid = cursor.getString(idIndex);
                int locationFlag = cursor.getInt(locationFlagIndex);

                if (!TextUtils.isEmpty(forecastData)) {
                    try {
                        yahooWeather = JSON.parseObject(forecastData, YahooWeather.class);
                        // These three column values overwrite whatever the JSON held for the same
                        // fields.
                        yahooWeather.setUpdateTime(updateTime);
                        yahooWeather.setWoeid(woeid);
                        yahooWeather.setLocationFlag(locationFlag);
                    } catch (JSONException e) {
                        // 数据无法解析时返回null
                    }
                }
            }

            // The cursor is closed whether or not a row was found.
            cursor.close();
        }

        return yahooWeather;
    }
}
