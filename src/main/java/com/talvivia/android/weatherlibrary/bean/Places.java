package com.talvivia.android.weatherlibrary.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The "places" object of a Flickr places answer: how many places matched and the places.
 */
public class Places {
    private int total;
    private List<Place> place = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Place> getPlace() {
        return place;
    }

    public void setPlace(List<Place> place) {
        this.place = place;
    }
}
