/*
 * Holds a places result and a status string as a plain bean with a getter and setter for each.
 */
package com.talvivia.android.weatherlibrary.bean;

public class FlickrPlace {
    private Places places;
    private String stat;

    public Places getPlaces() {
        return places;
    }

    public void setPlaces(Places places) {
        this.places = places;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }
}
