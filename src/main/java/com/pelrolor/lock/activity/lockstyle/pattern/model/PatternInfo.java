/*
 * Holds one catalogue entry and its UI state. The entry fields come from the feed, and the
 * selected, pending and priority flags can change afterwards through setters. The full constructor
 * sets pending to false and priority to 1, while the no-argument constructor leaves every field at
 * its Java default: null, false or 0.
 */
package com.pelrolor.lock.activity.lockstyle.pattern.model;

public class PatternInfo {
    private String title;
    private String url;
    private boolean free;
    private String previewUrl;
    private String sku;
    private int type;
    private boolean showAd;
    private boolean locked;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private boolean selected;

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    private boolean pending;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private int priority;

    private boolean validUrl;

    /**
     * validUrl is supplied by the caller; PatternListLoader passes true only for a non-empty url
     * flagged true in its preference store.
     */
    public PatternInfo(String title, String url, boolean free, String previewUrl, String sku, int type, boolean showAd, boolean validUrl) {
        this.title = title;
        this.url = url;
        this.free = free;
        this.previewUrl = previewUrl;
        this.sku = sku;
        this.type = type;
        this.showAd = showAd;
        this.pending = false;
        this.priority = 1;
        this.validUrl = validUrl;
    }

    public PatternInfo() {

    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public boolean isLocked() {
        return locked;
    }
}
