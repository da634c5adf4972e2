package com.pelrolor.lock.lockscreen.news.bean;

/**
 * One picture of a news item.
 */
public class Img {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
