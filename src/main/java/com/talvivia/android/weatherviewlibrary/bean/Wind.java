/*
 * Holds wind speed as text; its unit is given by the channel's Units.
 */
package com.talvivia.android.weatherviewlibrary.bean;

/**
 * Wind speed.
 */
public class Wind {
    private String speed;

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
