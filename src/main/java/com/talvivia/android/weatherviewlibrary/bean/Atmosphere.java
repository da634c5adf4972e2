/*
 * Holds a channel's humidity, pressure and visibility as strings, so any numeric use must parse
 * them first; the pressure's unit is carried separately in Units.
 */
package com.talvivia.android.weatherviewlibrary.bean;

/**
 * Humidity (%), pressure and visibility.
 */
public class Atmosphere {
    private String humidity;
    private String pressure;
    private String visibility;

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }
}
