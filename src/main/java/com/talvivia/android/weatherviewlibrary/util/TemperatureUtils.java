/*
 * Converts Fahrenheit to whole-number Celsius and builds temperature strings with a degree sign
 * for either scale.
 */
package com.talvivia.android.weatherviewlibrary.util;

public class TemperatureUtils {

    /**
     * 转成化摄氏度
     *
     * @param fahrenheit 华氏度
     * @return 返回摄氏度
     */
    public static double toCelsius(double fahrenheit) {
        // Rounds to the nearest whole degree: 212 gives 180*5/9 = 100, and 33 gives 0.56, which
        // rounds to 1.
        return (double) Math.round((fahrenheit - 32) * 5 / 9);
    }

    /**
     * 格式化温度
     *
     * @param scale       温度标度(1摄氏度，2华氏度)
     * @param temperature 温度数据（华氏度，当scale传1时，自动将其转为摄氏度再返回）
     */
    public static String formatTemperature(String temperature, int scale) {
        StringBuilder temperatureStrBuilder = new StringBuilder();

        // Scale 1 converts and appends °C, scale 2 keeps the text as given and appends °F, and any
        // other scale returns an empty string.
        switch (scale) {
            case 1: // 摄氏度
                // Double.valueOf throws NumberFormatException on non-numeric text, and the int
                // cast drops the ".0", so "212" becomes "100°C".
                temperatureStrBuilder.append((int) (toCelsius(Double.valueOf(temperature)))).append("\u00b0C");
                break;
            case 2: // 华氏度
                temperatureStrBuilder.append(temperature).append("\u00b0F");
                break;
            default:
                break;
        }

        return temperatureStrBuilder.toString();
    }

    /**
     * 格式度数
     *
     * @param scale 温度标度
     * @param degree 度
     */
    public static String formatDegrees(String degree, int scale) {
        StringBuilder degreeStrBuilder = new StringBuilder();

        switch (scale) {
            case 1: // 摄氏度
                // Works like formatTemperature but with a bare degree sign, so "50" gives
                // (50-32)*5/9 = 10, written "10°".
                degreeStrBuilder.append((int) (toCelsius(Double.valueOf(degree)))).append("\u00b0");
                break;
            case 2: // 华氏度
                degreeStrBuilder.append(degree).append("\u00b0");
                break;
            default:
                break;
        }

        return degreeStrBuilder.toString();
    }
}
