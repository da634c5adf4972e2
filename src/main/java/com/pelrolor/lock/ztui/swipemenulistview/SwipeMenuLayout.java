/*
 * Lays out a list row as the content view, which fills the row's width, with the menu buttons
 * placed just beyond its right edge so the menu starts hidden. Swiping scrolls the whole layout
 * left: scrollX is how much of the menu is visible, from 0 up to the sum of the item widths. The
 * buttons are built once from the SwipeMenu in the constructor. Each reports clicks to the owning
 * SwipeMenuListView with the row and the button's index, and the list updates position whenever it
 * rebinds the row.
 */
package com.pelrolor.lock.ztui.swipemenulistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A list row holding the adapter's view and, to its right, the menu buttons. The row scrolls to the
 * left by up to the menu's width to show them.
 */
class SwipeMenuLayout extends ViewGroup {
    private View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    /**
     * The adapter position the row last showed. The list's adapter sets it, and button clicks
     * report it.
     */
    int position;

    SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(contentView.getContext());
        this.menu = menu;
        this.menuView = new LinearLayout(getContext());
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so that each click listener keeps its own button index.
            final int index = i;
            SwipeMenuItem item = items.get(i);
            ImageView button = new ImageView(getContext());
            button.setBackground(item.getBackground());
            button.setImageResource(item.getIcon());
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuButtonClick(SwipeMenuLayout.this, index);
                }
            });
            this.menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        setContentView(contentView);
        addView(this.menuView);
    }

    View getContentView() {
        return this.contentView;
    }

    SwipeMenu getMenu() {
        return this.menu;
    }

    void setContentView(View view) {
        if (this.contentView != null) {
            removeView(this.contentView);
        }
        this.contentView = view;
        // Index 0 keeps the content as the first child, ahead of the menu.
        addView(view, 0);
    }

    int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : this.menu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    /** Shows dx pixels of the menu, from none to all of it. */
    void swipeTo(int dx) {
        // The value is clamped; with a 180 px menu, 250 scrolls to 180 and -30 scrolls to 0.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), dx)), 0);
    }

    boolean isOpen() {
        // A partly shown menu also counts as open.
        return getScrollX() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        this.contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = this.contentView.getMeasuredHeight();
        // The menu gets exactly the summed item widths and the content's height, so the buttons
        // stretch to the row's height.
        this.menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        this.contentView.layout(0, 0, width, this.contentView.getMeasuredHeight());
        // The menu starts at the row's right edge and stays off screen until the row is scrolled.
        this.menuView.layout(width, 0, width + this.menuView.getMeasuredWidth(), this.contentView.getMeasuredHeight());
    }
}
