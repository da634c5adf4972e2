/*
 * Pairs the current Condition with the daily Forecast list. The list reference is stored and
 * returned as given, so callers share it, and it stays null until setForecast runs.
 */
package com.talvivia.android.weatherviewlibrary.bean;

import java.util.List;

/**
 * The current condition and the daily forecasts, today first.
 */
public class Item {
    private Condition condition;
    private List<Forecast> forecast;

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public List<Forecast> getForecast() {
        return forecast;
    }

    public void setForecast(List<Forecast> forecast) {
        this.forecast = forecast;
    }
}
