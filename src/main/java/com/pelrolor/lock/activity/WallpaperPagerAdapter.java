/*
 * Supplies the wallpaper pager pages: page 0 is a simple online wallpaper fragment and each other
 * page is an online fragment for the category at the same index, built with the thumbnail mode
 * given at construction. FragmentPagerAdapter keeps created pages in the fragment manager, so
 * getItem is asked only for pages that do not exist yet.
 */
package com.pelrolor.lock.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelrolor.lock.activity.wallpaper.WallpaperOnlineFragment;
import com.pelrolor.lock.activity.wallpaper.WallpaperOnlineSimpleFragment;
import com.pelrolor.lock.utils.LockAssets;

public class WallpaperPagerAdapter extends FragmentPagerAdapter {
    private boolean isThumbnailMode;
    private String[] titles;

    public WallpaperPagerAdapter(FragmentManager fm, String[] items, boolean isThumbnailMode) {
        super(fm);
        this.isThumbnailMode = isThumbnailMode;
        this.titles = items;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return WallpaperOnlineSimpleFragment.newInstance();
        else
            return WallpaperOnlineFragment.newInstance(LockAssets.categoryNames[position], isThumbnailMode);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
