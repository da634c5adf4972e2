/*
 * Fastjson bean for one feed row. Plain fields with getters and setters are filled from the server
 * JSON. The hot words and native ad are marked to be skipped in both directions, so they stay null
 * after parsing until the app sets them.
 */
package com.pelrolor.lock.lockscreen.news.bean;

import android.util.SparseArray;

import com.alibaba.fastjson.annotation.JSONField;
import com.dorlelor.adsdk.model.NativeAdData;
import com.pelrolor.lock.lockscreen.news.HotWordItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the news feed: content_id 5 is a news item, 3 a hot-word row and 1 an ad slot;
 * layout picks the row's look. The hot words, the ad and the ad's place are filled in by the app.
 */
public class Items_datum {
	private int content_id;
	private int layout;
	private String url;
	private String title;
	private String source;
	private String desc;
	private int viewed;
	/**
	 * Kept as the raw string; nothing here parses it as a time.
	 */
	private String created_at;
	/**
	 * Starts as an empty list, so a new row's getImg is non-null, but setImg stores whatever it is
	 * given, including null.
	 */
	private List<Img> img = new ArrayList<Img>();
	/**
	 * Hot words keyed by an int position.
	 */
	private SparseArray<HotWordItem> hotWordInfo;
	private boolean loadAd;
	private int adPosition;
	private NativeAdData baseNativeAd;

	public int getContent_id() {
		return content_id;
	}

	public void setContent_id(int content_id) {
		this.content_id = content_id;
	}

	public int getLayout() {
		return layout;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getViewed() {
		return viewed;
	}

	public void setViewed(int viewed) {
		this.viewed = viewed;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public List<Img> getImg() {
		return img;
	}

	public void setImg(List<Img> img) {
		this.img = img;
	}

	/**
	 * The skip mark sits on both the getter and the setter so fastjson ignores the property when
	 * writing and when reading. A SparseArray is not JSON data.
	 */
	@JSONField(serialize = false, deserialize = false)
	public SparseArray<HotWordItem> getHotWordInfo() {
		return hotWordInfo;
	}

	@JSONField(serialize = false, deserialize = false)
	public void setHotWordInfo(SparseArray<HotWordItem> hotWordInfo) {
		this.hotWordInfo = hotWordInfo;
	}

	/**
	 * loadAd and adPosition carry no skip mark, so unlike the ad object they are written out and
	 * read back with the row.
	 */
	public boolean isLoadAd() {
		return loadAd;
	}

	public void setLoadAd(boolean loadAd) {
		this.loadAd = loadAd;
	}

	public int getAdPosition() {
		return adPosition;
	}

	public void setAdPosition(int adPosition) {
		this.adPosition = adPosition;
	}

	/**
	 * The native ad object is skipped both ways, just like the hot words.
	 */
	@JSONField(serialize = false, deserialize = false)
	public NativeAdData getBaseNativeAd() {
		return baseNativeAd;
	}

	@JSONField(serialize = false, deserialize = false)
	public void setBaseNativeAd(NativeAdData baseNativeAd) {
		this.baseNativeAd = baseNativeAd;
	}
}
