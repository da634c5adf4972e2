package com.talvivia.android.weatherviewlibrary.bean;

/**
 * The results of a YQL weather query.
 */
public class Results {
    private Channel channel;

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }
}
