package com.talvivia.android.weatherviewlibrary.bean;

/**
 * The "query" object of a YQL answer.
 */
public class Query {
    private Results results;

    public Results getResults() {
        return results;
    }

    public void setResults(Results results) {
        this.results = results;
    }
}
