/*
 * Holds one wallpaper entry parsed from the server's JSON: day and night color strings, day and
 * night image URLs, and the condition codes that share them. The code list starts empty, so a
 * caller can iterate it without a null check unless setCondition_code or the parser stores null.
 */
package com.talvivia.android.weatherlibrary.bean;

import java.util.ArrayList;
import java.util.List;

public class ConditionWallpaper {
    private String day_color;
    private String night_color;
    private String day_url;
    private String night_url;
    private List<Integer> condition_code = new ArrayList<>();

    public String getNight_color() {
        return night_color;
    }

    public void setNight_color(String night_color) {
        this.night_color = night_color;
    }

    public String getDay_color() {
        return day_color;
    }

    public void setDay_color(String day_color) {
        this.day_color = day_color;
    }

    public String getDay_url() {
        return day_url;
    }

    public void setDay_url(String day_url) {
        this.day_url = day_url;
    }

    public String getNight_url() {
        return night_url;
    }

    public void setNight_url(String night_url) {
        this.night_url = night_url;
    }

    public List<Integer> getCondition_code() {
        return condition_code;
    }

    public void setCondition_code(List<Integer> condition_code) {
        this.condition_code = condition_code;
    }
}
