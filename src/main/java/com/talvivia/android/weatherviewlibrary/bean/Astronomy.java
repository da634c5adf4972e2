/*
 * Holds the sunrise and sunset times of one channel as the text of the weather answer; nothing
 * here parses or checks them.
 */
package com.talvivia.android.weatherviewlibrary.bean;

/**
 * Sunrise and sunset times, e.g. "7:14 am".
 */
public class Astronomy {
    private String sunrise;
    private String sunset;

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }
}
