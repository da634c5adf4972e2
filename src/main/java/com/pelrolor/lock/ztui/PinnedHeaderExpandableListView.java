package com.pelrolor.lock.ztui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that asks its listener for a header view to keep pinned at the top and
 * tells it which group is first on screen. A listener that gives no header gets a plain list.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    /**
     * Supplies the pinned header and updates it for the first visible group.
     */
    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private OnHeaderUpdateListener headerUpdateListener;
    private View headerView;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        this.headerUpdateListener = listener;
        this.headerView = listener == null ? null : listener.getPinnedHeader();
        if (this.headerView != null) {
            this.headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.headerView != null) {
            measureChild(this.headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.headerView != null) {
            int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
            this.headerUpdateListener.updatePinnedHeader(this.headerView, group);
            this.headerView.layout(0, 0, this.headerView.getMeasuredWidth(), this.headerView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.headerView != null) {
            drawChild(canvas, this.headerView, getDrawingTime());
        }
    }
}
