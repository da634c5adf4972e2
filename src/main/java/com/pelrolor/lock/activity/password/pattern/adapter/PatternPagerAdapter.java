package com.pelrolor.lock.activity.password.pattern.adapter;

import android.support.v4.app.l;
import android.support.v4.app.q;
import android.support.v4.app.w;

import java.util.ArrayList;

public class PatternPagerAdapter extends w {

    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<l> fragments = new ArrayList<l>();
    private int itemPositionMode = -1;

    public PatternPagerAdapter(q fm) {
        super(fm);
    }

    public void addFragment(l fragment, String title) {
        titles.add(title);
        fragments.add(fragment);
    }

    public void removeAllFragments() {
        titles.clear();
        fragments.clear();

        c();
    }

    /**
     * a(Object) returns -2 only while super.c() runs; at all other times it returns -1.
     */
    @Override
    public void c() {
        // Report every item as changed while the data set is being refreshed
        itemPositionMode = -2;
        super.c();
        itemPositionMode = -1;
    }

    /**
     * Positions wrap around the count: with 3 fragments, position 4 maps to index 1.
     */
    @Override
    public l a(int position) {
        return fragments.get(position % b());
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position % b());
    }

    @Override
    public int a(Object object) {
        return itemPositionMode;
    }

    @Override
    public int b() {
        return titles.size();
    }

}
