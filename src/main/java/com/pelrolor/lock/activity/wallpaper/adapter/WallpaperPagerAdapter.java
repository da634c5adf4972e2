/*
 * Feeds a ViewPager one preview page per WallpaperInfo, creating each page with
 * WallPaperPreviewFragment.newInstance. FragmentStatePagerAdapter destroys off-screen pages and
 * calls getItem again when they return.
 */
package com.pelrolor.lock.activity.wallpaper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelrolor.lock.activity.wallpaper.data.WallpaperInfo;
import com.pelrolor.lock.fragment.WallPaperPreviewFragment;

import java.util.List;

public class WallpaperPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Kept by reference, so a caller that changes it must call notifyDataSetChanged.
     */
    private List<WallpaperInfo> items;

    public WallpaperPagerAdapter(FragmentManager fm, List<WallpaperInfo> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int i) {
        return WallPaperPreviewFragment.newInstance(items.get(i));
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
