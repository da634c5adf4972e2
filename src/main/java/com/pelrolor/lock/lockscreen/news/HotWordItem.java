/*
 * Holds one hot word's data as read by HotWordCard: title, image URL, link and link type drive
 * display and clicks, and the ready flag decides whether image rows are used. Keyword, position,
 * enabled and loaded are stored but have no getters in this class.
 */
package com.pelrolor.lock.lockscreen.news;

public class HotWordItem {

    private String keyword;
    private String title;
    private String imageUrl;
    private String link;
    /**
     * Compared with "webpage" on a click; only that type lets a non-empty link replace the search
     * URL.
     */
    private String linkType;
    private int position;
    private boolean enabled;
    private boolean loaded;
    /**
     * HotWordCard builds image rows only when the picked items under keys 0 to 8 all return true
     * here.
     */
    private boolean ready;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
