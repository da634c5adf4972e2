package com.pelrolor.lock.ztui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the app-lock screen's preview row (the ad pages).
 */
public class MultiViewPager extends ViewPager {

    public MultiViewPager(Context context) {
        super(context);
    }

    public MultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
