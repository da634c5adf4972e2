package com.talvivia.android.weatherviewlibrary.bean;

/**
 * Units of pressure and speed used by the channel.
 */
public class Units {
    private String pressure;
    private String speed;

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
