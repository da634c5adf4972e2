/*
 * ViewPager whose swiping can be switched off. After setPagingEnabled(false), both touch handling
 * and interception return false, so pages neither swipe nor take touches from their children.
 * Paging starts enabled.
 */
package com.pelrolor.lock.ztui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagingEnabled = true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled)
        {
            return super.onTouchEvent(event);
        } else
        {
            return false;
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled)
        {
            return super.onInterceptTouchEvent(event);
        } else
        {
            return false;
        }
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    private boolean pagingEnabled;
}
