/*
 * Holds one page of news data: a has_more flag plus item and banner lists. Both lists start empty,
 * so the getters return non-null unless a setter was given null, and has_more stays null until it
 * is set.
 */
package com.pelrolor.lock.lockscreen.news.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsContent {
	
	private Boolean has_more;
	private List<Items_datum> items_data = new ArrayList<Items_datum>();
	private List<Object> banners = new ArrayList<Object>();
	public Boolean getHas_more() {
		return has_more;
	}
	public void setHas_more(Boolean has_more) {
		this.has_more = has_more;
	}
	public List<Items_datum> getItems_data() {
		return items_data;
	}
	public void setItems_data(List<Items_datum> items_data) {
		this.items_data = items_data;
	}
	public List<Object> getBanners() {
		return banners;
	}
	public void setBanners(List<Object> banners) {
		this.banners = banners;
	}
	
	

}
