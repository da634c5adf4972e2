/*
 * Serializable description of one online pattern as parsed from the server list. It holds the
 * pattern, preview and icon strings, a free flag and an sku, plus a selection flag, a state and an
 * order that can be changed after creation.
 */
package com.pelrolor.lock.activity.password.pattern.online;

import java.io.Serializable;

public class PatternItem implements Serializable {
    private long id;
    private String title;
    private String pattern;
    private String preview;
    private String icon;
    private boolean free;
    private String sku;

    private int order;
    private int state;

    private boolean selected;

    public PatternItem() {
    }

    /**
     * PatternLoader passes the item's index within one response page as the id, so ids restart at
     * 0 on every page; each new item starts with state 1 and order 0.
     */
    public PatternItem(int id, String title, String pattern, String preview, String icon, boolean free, String sku) {
        this.id = id;
        this.title = title;
        this.pattern = pattern;
        this.preview = preview;
        this.icon = icon;
        this.free = free;
        this.sku = sku;

        this.state = 1;
        this.order = 0;
    }

    public String getTitle() {
        return this.title;
    }

    public String getPattern() {
        return this.pattern;
    }

    public String getPreview() {
        return this.preview;
    }

    public String getIcon() {
        return this.icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
