/*
 * Hosts two fragments in a ViewPager with a tab indicator and a single bottom confirm button,
 * keeping one item list per tab. Subclasses call setupTabs once the layout holding the pager,
 * indicator and buttons is in place. They must also assign firstTabContent and secondTabContent,
 * because page selection hands itemsPrimary or itemsSecondary to them. The confirm button and the
 * back key both route through onCloseRequested, and saveLockSettings can be posted on the handler
 * through WeakCallbackRunnable.
 */
package com.pelrolor.lock.activity.plugin;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.ztui.TabPageIndicator;
import com.pelrolor.lock.ztui.TabPagerAdapter;
import com.pelrolor.lock.ztui.ZTBottomBtns;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabPagerActivity<E> extends BaseLockActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    protected TabPagerAdapter tabAdapter;
    protected ViewPager pager;
    protected ZTBottomBtns bottomButtons;
    /**
     * Never assigned here, yet onPageSelected dereferences both, so a subclass must set them
     * before any page change.
     */
    protected BaseListFragment firstTabContent;
    protected BaseListFragment secondTabContent;

    /**
     * Every callback posted here is removed in onDestroy.
     */
    protected Handler handler = new Handler();
    protected final ArrayList<Fragment> pages = new ArrayList<>();
    /**
     * itemsPrimary backs the first tab and getItemCount; itemsSecondary backs the second tab.
     */
    protected ArrayList<E> itemsPrimary = new ArrayList<>();
    protected ArrayList<E> itemsSecondary = new ArrayList<>();

    /**
     * 设置Tabs页
     *
     * @param first  第一个Tab的fragment
     * @param second 第二个Tab的fragment
     * @param titles title的string Res数组
     */
    public void setupTabs(Fragment first, Fragment second, int[] titles) {
        // The caller gets RESULT_OK with the launching intent however this activity finishes.
        setResult(RESULT_OK, getIntent());
        // Page order fixes the tab index: first is 0 and second is 1, matching onPageSelected(int).
        pages.add(first);
        pages.add(second);
        this.tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), pages, titles);
        // Looks up pager, indicator and button_linear, so the layout containing them must already
        // be set when this runs.
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(tabAdapter);
        final TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // Page changes reach onPageSelected through the indicator, which takes over as the pager's
        // listener.
        indicator.setViewPager(pager, 1);
        indicator.setOnPageChangeListener(this);

        bottomButtons = (ZTBottomBtns) findViewById(R.id.button_linear);
        bottomButtons.setPositiveBtnClickListener(this);
        // Only the positive button stays visible, and it closes the screen.
        bottomButtons.getCancelBtn().setVisibility(View.GONE);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clearing pending callbacks keeps a queued save from running after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Empty hooks for subclasses; WeakCallbackRunnable calls saveLockSettings, and both close
     * paths call onCloseRequested.
     */
    public void saveLockSettings() {

    }

    public void onCloseRequested() {

    }

    public void removeItem(int position) {
        // An empty list is left alone; a position outside a non-empty list still throws from
        // ArrayList.remove.
        if (itemsPrimary != null && itemsPrimary.size() > 0) {
            itemsPrimary.remove(position);
        }
    }

    public void addItem(E item) {
        if (itemsPrimary != null) {
            itemsPrimary.add(item);
        }
    }

    public void onItemSelected(int position) {

    }

    public int getItemCount() {
        // Counts the first tab's items only.
        return itemsPrimary.size();
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int positon) {
        // Page 0 gets itemsPrimary; any other page gets itemsSecondary.
        if (positon == 0) {
            firstTabContent.onListLoaded(itemsPrimary);
        } else {
            secondTabContent.onListLoaded(itemsSecondary);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.positive_button: {
                onCloseRequested();
                finish();
                break;
            }
            default:
                break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed: it only calls onCloseRequested, so the activity stays open unless that
        // hook finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCloseRequested();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The weak reference keeps a queued runnable from holding the activity alive; once the
     * activity has been collected, run does nothing.
     */
    public static class WeakCallbackRunnable implements Runnable {

        private final WeakReference<TabPagerActivity> ref;

        public WeakCallbackRunnable(TabPagerActivity reference) {
            this.ref = new WeakReference<>(reference);
        }

        public void run() {
            TabPagerActivity activity = this.ref.get();
            if (activity != null) {
                activity.saveLockSettings();
            }

        }
    }
}
