/*
 * A ViewPager whose swiping can be switched off with setPagingEnabled. While it handles a drag, it
 * asks its parent not to intercept touches, so an enclosing scroller cannot take the gesture.
 * IllegalArgumentException from ViewPager's touch handling is caught and treated as an unhandled
 * touch.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockerViewPager extends ViewPager {
    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();
    private boolean pagingEnabled;

    public LockerViewPager(Context context) {
        super(context);
        pagingEnabled = true;
    }

    public LockerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagingEnabled = true;
        if (Build.VERSION.SDK_INT >= 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    /**
     * With paging off, or after a caught exception, it returns false and the touch is not
     * consumed. With one child or none, it defers straight to ViewPager without the
     * parent-interception handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (pagingEnabled) {
                if (this.getChildCount() <= 1) {
                    return super.onTouchEvent(event);
                }

                currentPoint.x = event.getX();
                currentPoint.y = event.getY();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downPoint.x = event.getX();
                    downPoint.y = event.getY();
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }


                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    // A release at exactly the down coordinates is consumed without reaching
                    // ViewPager; for example, down at (100, 200) and up at (100, 201) is still
                    // forwarded.
                    if (downPoint.x == currentPoint.x && downPoint.y == currentPoint.y) {
                        return true;
                    }
                }
                super.onTouchEvent(event);
                return true;
            }
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // The double negation has no effect; with paging off the pager never intercepts, so
            // its children receive every touch.
            return !!pagingEnabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
