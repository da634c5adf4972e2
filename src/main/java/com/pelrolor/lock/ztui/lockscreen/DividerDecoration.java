/*
 * Adds a gap after each list row, below it for vertical lists and to its right otherwise, and
 * paints the divider drawable into that gap. getItemOffsets reserves the larger of spacing and
 * divider height, and onDraw paints dividerHeight pixels just past each visible child.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space between the rows of a list, with the divider drawable drawn in it.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Drawable divider;
    private final boolean drawLast;
    private int spacing;
    private int dividerHeight;

    /**
     * orientation is a LinearLayoutManager orientation (1 vertical); drawLast also puts space after
     * the last row.
     */
    public DividerDecoration(Context context, int orientation, Drawable divider, boolean drawLast) {
        this.orientation = orientation;
        this.divider = divider;
        this.drawLast = drawLast;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    private int gap() {
        // Spacing 4 and divider height 1 reserve 4 px, and the divider fills the first 1 px of
        // that gap.
        return Math.max(this.spacing, this.dividerHeight);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last row is found by adapter position; with drawLast false it gets no gap.
        boolean last = position == state.getItemCount() - 1;
        if (last && !this.drawLast) {
            return;
        }
        // Any orientation other than 1 is treated as horizontal.
        if (this.orientation == 1) {
            outRect.bottom = gap();
        } else {
            outRect.right = gap();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // With no drawable, or a height of 0 or less, nothing is painted, but the gap from spacing
        // is still reserved.
        if (this.divider == null || this.dividerHeight <= 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (this.orientation == 1) {
                // Every visible child gets a divider here; drawLast affects only the space that
                // getItemOffsets reserves.
                int top = child.getBottom();
                this.divider.setBounds(child.getLeft(), top, child.getRight(), top + this.dividerHeight);
            } else {
                int left = child.getRight();
                this.divider.setBounds(left, child.getTop(), left + this.dividerHeight, child.getBottom());
            }
            this.divider.draw(canvas);
        }
    }
}
