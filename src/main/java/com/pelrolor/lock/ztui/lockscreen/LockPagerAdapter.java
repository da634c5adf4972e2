/*
 * Adapts a fixed list of pre-built pages to a ViewPager, so each page view is created once by the
 * caller and only attached or detached as the pager scrolls.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class LockPagerAdapter extends PagerAdapter{

	private ArrayList<View> views;
	
	public LockPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}
	
	@Override
	public int getCount() {
		return views.size();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	/**
	 * The view itself serves as the page key, which is why isViewFromObject compares by identity
	 * and destroyItem can remove it directly.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		((ViewPager)container).addView(view);
		return view;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
}
