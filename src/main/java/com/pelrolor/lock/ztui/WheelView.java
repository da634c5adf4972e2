/*
 * A scrolling column of fixed-height text rows, in which the row in the middle of a window of 2 *
 * offset + 1 rows is the choice. setItems pads the list with offset empty strings at each end,
 * builds one row per entry and sizes the view to that window. setSeletion and a touch release both
 * turn a scroll position into selectedIndex and dim every row but the chosen one. On release the
 * view also snaps to a whole row and tells the listener.
 */
package com.pelrolor.lock.ztui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: offset rows stay free above and below the list, and the row in the middle is
 * the selection. Indexes count those free rows, so the first item is index offset.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout column;
    private final List<String> items = new ArrayList<>();
    /**
     * Changes take effect at the next setItems call, which reads offset to pad the list and size
     * the window.
     */
    private int offset = 1;
    private int selectedIndex = 1;
    private int rowHeight;
    private OnWheelViewListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        this.column = new LinearLayout(context);
        this.column.setOrientation(LinearLayout.VERTICAL);
        addView(this.column);
        // Every row is 40 dp tall, and both the scroll offsets and the window height are whole
        // multiples of this.
        this.rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        this.items.clear();
        // With offset 1 and items A and B, the list becomes "", A, B, "", so A sits at index 1.
        for (int i = 0; i < this.offset; i++) {
            this.items.add("");
        }
        this.items.addAll(list);
        for (int i = 0; i < this.offset; i++) {
            this.items.add("");
        }
        this.column.removeAllViews();
        for (String item : this.items) {
            TextView row = new TextView(getContext());
            row.setText(item);
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            this.column.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.rowHeight));
        }
        // With offset 1 the window is 3 rows, 120 dp tall.
        getLayoutParams().height = this.rowHeight * (this.offset * 2 + 1);
        setSeletion(0);
    }

    /** Selects the item at position of the list given to setItems. */
    public void setSeletion(final int position) {
        // The stored index includes the padding rows. The scroll is posted so that it runs after
        // the new rows have been laid out.
        this.selectedIndex = position + this.offset;
        post(new Runnable() {
            @Override
            public void run() {
                // Scrolling down by position rows puts that item in the middle row, because offset
                // padding rows sit above it.
                scrollTo(0, position * WheelView.this.rowHeight);
            }
        });
        markSelected();
    }

    public int getSeletedIndex() {
        return this.selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Rounds to the nearest whole row: with rowHeight 40 and scrollY 70, 1.75 rounds to 2.
            int position = Math.round((float) getScrollY() / this.rowHeight);
            // Clamped to the real items: with offset 1 and 2 items the list size is 4, so the
            // largest position is 4 - 2 - 1 = 1.
            position = Math.max(0, Math.min(this.items.size() - 2 * this.offset - 1, position));
            smoothScrollTo(0, position * this.rowHeight);
            // Adds the padding back, so the index points into items, including its empty padding
            // entries.
            this.selectedIndex = position + this.offset;
            markSelected();
            if (this.listener != null) {
                this.listener.onSelected(this.selectedIndex, this.items.get(this.selectedIndex));
            }
        }
        return handled;
    }

    /**
     * The selected row gets full opacity and every other row 0.4, padding rows included.
     */
    private void markSelected() {
        for (int i = 0; i < this.column.getChildCount(); i++) {
            ((TextView) this.column.getChildAt(i)).setAlpha(i == this.selectedIndex ? 1f : 0.4f);
        }
    }
}
