/*
 * Groups what one weather answer says about a place: the Location, the Item with its current
 * Condition and Forecast list, the Atmosphere, the Astronomy, the Wind, and the Units for the
 * numbers in them. Every field starts null and stays null until its setter runs, so readers should
 * check each getter before using its result.
 */
package com.talvivia.android.weatherviewlibrary.bean;

/**
 * The weather channel of one place: where, now, today and the next days.
 */
public class Channel {
    private Location location;
    private Item item;
    private Atmosphere atmosphere;
    private Astronomy astronomy;
    private Wind wind;
    private Units units;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public Atmosphere getAtmosphere() {
        return atmosphere;
    }

    public void setAtmosphere(Atmosphere atmosphere) {
        this.atmosphere = atmosphere;
    }

    public Astronomy getAstronomy() {
        return astronomy;
    }

    public void setAstronomy(Astronomy astronomy) {
        this.astronomy = astronomy;
    }

    public Wind getWind() {
        return wind;
    }

    public void setWind(Wind wind) {
        this.wind = wind;
    }

    public Units getUnits() {
        return units;
    }

    public void setUnits(Units units) {
        this.units = units;
    }
}
