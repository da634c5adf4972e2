/*
 * Pairs a pattern's owner, title and url with an android.graphics.Path; every field is set once in
 * the constructor and there are no setters.
 */
package com.pelrolor.lock.activity.lockstyle.pattern.model;

import android.graphics.Path;

public class PatternItem {
    private String title;
    private String url;
    private Path path;
    private PatternOwner owner;

    public PatternItem(PatternOwner owner, String title, String url, Path path) {
        this.owner = owner;
        this.title = title;
        this.url = url;
        this.path = path;
    }

    public PatternOwner getOwner() {
        return owner;
    }

    public String getUrl() {
        return url;
    }

    public Path getPath() {
        return path;
    }
}
