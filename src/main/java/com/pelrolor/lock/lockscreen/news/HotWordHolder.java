/*
 * Holds a sparse array of hot-word items keyed by int, plus a keyword string, through plain
 * getters and setters that store the given references directly.
 */
package com.pelrolor.lock.lockscreen.news;

import android.util.SparseArray;

public class HotWordHolder {
	private SparseArray<HotWordItem> hotWords;
	private String keyword;
	public SparseArray<HotWordItem> getHotWords() {
		return hotWords;
	}
	public void setHotWords(SparseArray<HotWordItem> hotWords) {
		this.hotWords = hotWords;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
