/*
 * Supplies tab pages to a ViewPager, one page per title. The online style and wallpaper pages are
 * kept in fields, so getItem returns the same instance each time and callers can reach the style
 * page.
 */
package com.pelrolor.lock.ztui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelrolor.lock.activity.BaseLockFragment;
import com.pelrolor.lock.activity.lockstyle.OnlineStyleFragment;
import com.pelrolor.lock.activity.password.LockStyleFragment;
import com.pelrolor.lock.activity.plugin.PluginFragment;
import com.pelrolor.lock.activity.wallpaper.WallpaperTabFragment;

public class LockPagerAdapter extends FragmentStatePagerAdapter {

	private OnlineStyleFragment lockStyleFragment;
	private WallpaperTabFragment wallpaperFragment;
	private boolean preview;
	private String[] titles;

	public LockPagerAdapter(FragmentManager fm, String[] titles, boolean preview) {
		super(fm);
		this.preview = preview;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		BaseLockFragment f = null;
		// Positions 0 and 1 are cached. Position 2 builds a new LockStyleFragment on each call,
		// and any position from 3 up builds a new PluginFragment, so with four titles, pages 0 to
		// 3 map one to one.
		if (position == 0) {
			if (lockStyleFragment == null) {
				lockStyleFragment = OnlineStyleFragment.newInstance(preview);
			}
			f = lockStyleFragment;
		} else if (position == 1) {
			if (wallpaperFragment == null) {
				wallpaperFragment = WallpaperTabFragment.newInstance(preview);
			}
			f = wallpaperFragment;
		} else if (position == 2) {
			f = LockStyleFragment.newInstance();
		} else {
			f = PluginFragment.newInstance();
		}
		return f;
	}

	/**
	 * Returns null until the pager has asked for page 0.
	 */
	public OnlineStyleFragment getLockStyleFragment() {
		return lockStyleFragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	/**
	 * The count is the titles length, so getPageTitle must be called with a position inside titles.
	 */
	@Override
	public int getCount() {
		return titles.length;
	}

}
