package com.talvivia.android.weatherviewlibrary.bean;

/**
 * The current condition: Yahoo condition code and temperature (in the units of the query).
 */
public class Condition {
    private String code;
    private String temp;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }
}
