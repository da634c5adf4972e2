package com.talvivia.android.weatherlibrary.bean;

/**
 * One place of a Flickr places answer; only its Yahoo woeid is used.
 */
public class Place {
    private String woeid;

    public String getWoeid() {
        return woeid;
    }

    public void setWoeid(String woeid) {
        this.woeid = woeid;
    }
}
