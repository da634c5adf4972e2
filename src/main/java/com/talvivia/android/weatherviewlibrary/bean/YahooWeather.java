/*
 * Holds one weather record: the query result parsed from JSON, plus an update time, woeid and
 * location flag. WeatherCursorReader sets those three from database columns after parsing, so they
 * overwrite any values the JSON held.
 */
package com.talvivia.android.weatherviewlibrary.bean;

/**
 * Function: 对应雅虎的JSON天气数据
 */
public class YahooWeather {
    /**
     * 查询结果
     */
    private Query query;
    /**
     * 更新时间
     */
    private long updateTime;

    /**
     * 位置标记
     */
    private int locationFlag;
    /**
     * woeid
     */
    private String woeid;

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getLocationFlag() {
        return locationFlag;
    }

    public void setLocationFlag(int locationFlag) {
        this.locationFlag = locationFlag;
    }

    public String getWoeid() {
        return woeid;
    }

    public void setWoeid(String woeid) {
        this.woeid = woeid;
    }
}
