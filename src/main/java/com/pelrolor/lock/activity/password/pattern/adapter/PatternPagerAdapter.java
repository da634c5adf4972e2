/*
 * FragmentStatePagerAdapter over two parallel lists, filled in pairs by addFragment, and the page
 * count is the number of titles. getItem and getPageTitle wrap the position modulo the count, so
 * with 3 pages position 5 maps to entry 2. notifyDataSetChanged briefly makes getItemPosition
 * report -2, which causes the pager to rebuild its pages.
 */
package com.pelrolor.lock.activity.password.pattern.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class PatternPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * -1 equals PagerAdapter.POSITION_UNCHANGED and -2 equals POSITION_NONE. POSITION_NONE makes
     * the pager drop a fragment and ask for its position again.
     */
    private int itemPositionMode = -1;

    public PatternPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        titles.add(title);
        fragments.add(fragment);
    }

    /**
     * Clears both lists, then notifies so the pager drops every page it still holds.
     */
    public void removeAllFragments() {
        titles.clear();
        fragments.clear();

        notifyDataSetChanged();
    }

    /**
     * getItemPosition returns -2 only while super.notifyDataSetChanged() runs; at all other times it returns -1.
     */
    @Override
    public void notifyDataSetChanged() {
        // Report every item as changed while the data set is being refreshed
        itemPositionMode = -2;
        super.notifyDataSetChanged();
        itemPositionMode = -1;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position % getCount());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position % getCount());
    }

    @Override
    public int getItemPosition(Object object) {
        return itemPositionMode;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

}
