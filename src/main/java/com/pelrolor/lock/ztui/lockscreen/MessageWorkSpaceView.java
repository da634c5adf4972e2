/*
 * A RecyclerView without over-scroll glow when built from XML. On any touch event inside one of
 * its children, it asks its parent not to intercept, so gestures on an item stay with the list.
 * Events elsewhere, or on an empty list, dispatch normally.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelrolor.lock.utils.ViewUtils;

public class MessageWorkSpaceView extends RecyclerView {
    public MessageWorkSpaceView(Context context) {
        super(context);
    }

    public MessageWorkSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    @Override

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getChildCount() < 1)
            return super.dispatchTouchEvent(ev);

        for (int i = 0; i < getChildCount(); i++) {
            if (ViewUtils.isTouchInside(getChildAt(i), ev)) {
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }
}
