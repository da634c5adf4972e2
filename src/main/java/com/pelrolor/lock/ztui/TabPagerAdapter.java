/*
 * Pages through a list of fragments, taking the page count and tab titles from an int array, so
 * fragments needs at least that many entries.
 */
package com.pelrolor.lock.ztui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private int[] pageNumbers;

    public TabPagerAdapter (FragmentManager fragmentManager, ArrayList<Fragment> fragments, int[] pageNumbers){
        super(fragmentManager);
        this.fragments = fragments;
        this.pageNumbers = pageNumbers;
    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range, e.g. {3, 5} at position 1 gives "5".
        return String.valueOf(pageNumbers[position % pageNumbers.length]);
    }

    @Override
    public int getCount() {
        return pageNumbers.length;
    }
}
