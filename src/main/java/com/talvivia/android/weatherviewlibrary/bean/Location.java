package com.talvivia.android.weatherviewlibrary.bean;

/**
 * The place the weather is for.
 */
public class Location {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
