/*
 * Wraps the app's ListAdapter so every row is a SwipeMenuLayout, and handles horizontal drags
 * itself to slide a row's menu open or closed. A touch down records the start point and the row
 * under it, and closes any other open row. A move that is mostly sideways and beyond the touch
 * slop is intercepted and turned into scrolling of that row; on release the row snaps fully open
 * or shut. The row last snapped open is kept in openRow, which recycling, button clicks and
 * closeMenu clear. Vertical moves and taps go to the normal ListView handling.
 */
package com.pelrolor.lock.ztui.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows open a menu of buttons when swiped to the left. The menu of each row is
 * made by the OnMenuCreator; a tap on a button reports the row, the menu and the button's index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private OnMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Minimum sideways travel in pixels before a move counts as a swipe.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * True from the first sideways move of a gesture until its up or cancel. While it is set,
     * every move goes to the row.
     */
    private boolean swiping;
    private SwipeMenuLayout touchedRow;
    private SwipeMenuLayout openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(OnMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /** Closes the row whose menu is open, if any. */
    public void closeMenu() {
        if (this.openRow != null) {
            this.openRow.swipeTo(0);
            this.openRow = null;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped; null stays null, so the list can be emptied.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    void onMenuButtonClick(SwipeMenuLayout row, int index) {
        // With no listener, or a listener that returns false, the row closes.
        boolean keepOpen = this.menuItemClickListener != null
                && this.menuItemClickListener.onMenuItemClick(row.position, row.getMenu(), index);
        if (!keepOpen) {
            row.swipeTo(0);
            if (this.openRow == row) {
                this.openRow = null;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.swiping || isHorizontalSwipe(ev)) {
                    if (!this.swiping) {
                        this.swiping = true;
                        // The first swiping move cancels ListView's own handling of the gesture,
                        // so the list does not also press, click or scroll.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // An open row starts from its full menu width. With a 200 px menu, a drag from
                    // x 300 to 350 gives 200 - 50 = 150, closing it partly; swipeTo clamps the
                    // result.
                    int base = this.touchedRow == this.openRow ? this.touchedRow.getMenuWidth() : 0;
                    this.touchedRow.swipeTo(base + (int) (this.downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.swiping) {
                    this.swiping = false;
                    // Snaps open only past half the menu; with 200 px, 101 opens and 100 closes.
                    if (this.touchedRow.getScrollX() > this.touchedRow.getMenuWidth() / 2) {
                        // Closes whichever row was open before this one becomes openRow.
                        closeMenu();
                        this.touchedRow.swipeTo(this.touchedRow.getMenuWidth());
                        this.openRow = this.touchedRow;
                    } else {
                        this.touchedRow.swipeTo(0);
                        if (this.openRow == this.touchedRow) {
                            this.openRow = null;
                        }
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        this.downX = ev.getX();
        this.downY = ev.getY();
        this.swiping = false;
        // A point off every row gives -1, and getChildAt returns null for that index. Header and
        // footer views are not SwipeMenuLayout either. In both cases touchedRow is null, and no
        // swipe can start.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        View child = getChildAt(position - getFirstVisiblePosition());
        this.touchedRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        // Touching any other row, or empty space, closes the open menu.
        if (this.openRow != null && this.openRow != this.touchedRow) {
            closeMenu();
        }
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - this.downX);
        float dy = Math.abs(ev.getY() - this.downY);
        // A swipe must go sideways beyond the slop and further than it goes vertically. With a
        // slop of 16, dx 20 and dy 10 is a swipe, while dx 20 and dy 25 is not.
        return this.touchedRow != null && dx > this.touchSlop && dx > dy;
    }

    /**
     * Wraps the app's adapter: each of its views is put in a row that carries the swipe menu.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                // The wrapped adapter gets the old content view to reuse. If it returns a
                // different view, that view replaces the content.
                View content = this.adapter.getView(position, row.getContentView(), parent);
                if (content != row.getContentView()) {
                    row.setContentView(content);
                }
                // A recycled row may now show another item, so its menu is shut and it stops being
                // openRow.
                row.swipeTo(0);
                if (openRow == row) {
                    openRow = null;
                }
            } else {
                // The menu creator runs once per new row; recycled rows keep the menu they were
                // built with.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeMenuLayout(this.adapter.getView(position, null, parent), menu, SwipeMenuListView.this);
            }
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return this.adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return this.adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return this.adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            this.adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            this.adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return this.adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return this.adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return this.adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return this.adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged, so a recycled row's content view always comes
            // from an item of the same wrapped type.
            return this.adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return this.adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return this.adapter.isEmpty();
        }
    }
}
