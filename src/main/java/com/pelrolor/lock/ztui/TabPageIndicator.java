/*
 * Builds one equal-width tab for each page of a ViewPager's adapter and keeps the selected tab in
 * step with the pager. setViewPager registers the indicator as a page change listener, creates the
 * tabs from the page titles, and makes a click on a tab move the pager to its page. Page events
 * come back through the three listener methods: onPageSelected marks the matching tab, and each
 * method hands its event on to an optional second listener.
 */
package com.pelrolor.lock.ztui;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * A row of tabs over a ViewPager, one per page, the current one selected. A TabPagerAdapter's page
 * titles are resource ids: with type 1 they name the tab's text, with type 2 its icon (or the path of
 * an image file).
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;

    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager, int type) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        // Clears the tabs of any earlier call, so they are always rebuilt from the current
        // adapter.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // The title is read as text. With type 2, a digits-only title is used as a drawable id
            // and any other title as a file path; with any other type the title must parse as a
            // string resource id.
            String title = String.valueOf(adapter.getPageTitle(i));
            View tab;
            if (type == 2) {
                ImageView icon = new ImageView(getContext());
                if (TextUtils.isDigitsOnly(title)) {
                    icon.setImageResource(Integer.parseInt(title));
                } else {
                    icon.setImageURI(Uri.fromFile(new File(title)));
                }
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                tab = icon;
            } else {
                TextView text = new TextView(getContext());
                // Integer.parseInt throws NumberFormatException on a title that is not a number,
                // so text tabs need numeric titles.
                text.setText(Integer.parseInt(title));
                text.setGravity(Gravity.CENTER);
                tab = text;
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final copy of the loop index, so each tab moves the pager to
                    // its own page.
                    TabPageIndicator.this.pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 splits the row evenly, so with 4 pages each tab gets a
            // quarter of the width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the tab of the page already showing, since the pager fires no selection event for
        // it.
        onPageSelected(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.listener != null) {
            this.listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selects only the child at position and clears every other tab, so exactly one tab shows
        // as chosen when position is in range.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (this.listener != null) {
            this.listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.listener != null) {
            this.listener.onPageScrollStateChanged(state);
        }
    }
}
