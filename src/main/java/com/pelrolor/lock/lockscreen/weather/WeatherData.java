/*
 * Holds a weather condition code and a list of temperatures. The code is mapped to a description
 * and an icon through ConditionMapper, and the first temperature entry is formatted as whole
 * numbers. High has no suffix and low ends with a degree sign, so the range reads like "21/14°".
 */
package com.pelrolor.lock.lockscreen.weather;

import android.content.Context;
import android.text.TextUtils;

import com.talvivia.android.weatherlibrary.condition.ConditionMapper;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WeatherData {
    private int conditionCode;
    private ArrayList<Temperature> temperatures;

    private static final DecimalFormat FORMAT = new DecimalFormat("0");

    private static String formatTemperature(float temperature, String suffix) {
        // NaN gives "-" without the suffix.
        if (Float.isNaN(temperature)) {
            return "-";
        }
        String format = FORMAT.format(temperature);
        // Values just below zero round to "-0". For example, -0.4 formats as "-0", which becomes
        // "0".
        if (format.equals("-0")) {
            format = "0";
        }

        if (!TextUtils.isEmpty(suffix)) {
            format += suffix;
        }

        return format;
    }

    public String getDescription(Context context) {
        return ConditionMapper.getConditionDescription(context, conditionCode);
    }

    public int getConditionCode() {
        return this.conditionCode;
    }

    public void setConditionCode(int conditionCode) {
        this.conditionCode = conditionCode;
    }

    public void setTemperatures(ArrayList<Temperature> temperatures) {
        this.temperatures = temperatures;
    }

    public int getIconRes() {
        return ConditionMapper.getConditionIcon(conditionCode);
    }

    /**
     * Only index 0 is read, so setTemperatures must have been called with a non-empty list first.
     */
    public String getHighTemperature() {
        return temperatures.get(0).getHighString();
    }

    public String getLowTemperature() {
        return temperatures.get(0).getLowString();
    }

    public String getTemperatureRange() {
        return getHighTemperature() + "/" + getLowTemperature();
    }


    public static class Temperature {

        public float high;
        public float low;

        public String getHighString() {
            return WeatherData.formatTemperature(high, "");
        }

        public String getLowString() {
            return WeatherData.formatTemperature(low, "°");
        }
    }
}
