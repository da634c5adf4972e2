/*
 * Passes each touch event and each scroll position change of a ScrollView on to one optional
 * listener, while the normal scrolling behaviour carries on unchanged.
 */
package com.pelrolor.lock.ztui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its touches and scroll changes to a listener.
 */
public class ObservableScrollView extends ScrollView {
    private ScrollListener listener;

    public interface ScrollListener {
        void onScrollTouch(MotionEvent event);

        void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees the event before the scroll view handles it, but the value returned is
        // still ScrollView's own result.
        if (this.listener != null) {
            this.listener.onScrollTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first, so the scroll state is already updated when the listener is told; l
        // and t are the new offsets, oldl and oldt the previous ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.listener != null) {
            this.listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
