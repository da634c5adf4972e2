/*
 * Holds one forecast day with every value kept as a string. code is the same kind of condition
 * code as Condition.getCode. high and low must be parsed before any comparison, since string order
 * puts "9" after "10".
 */
package com.talvivia.android.weatherviewlibrary.bean;

/**
 * One day of the forecast: day as "Mon".."Sun", date as "27 Dec 2016", low/high and condition code.
 */
public class Forecast {
    private String code;
    private String date;
    private String day;
    private String high;
    private String low;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }
}
