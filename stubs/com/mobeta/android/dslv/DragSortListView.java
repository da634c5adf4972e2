/*
 * Stand-in for DragSortListView (com.mobeta.android.dslv), which is not served here: a plain ListView
 * where a long press picks a row up and lifting the finger drops it on the row below it (DropListener),
 * and a tap on a row's view named by the click_remove_id attribute removes the row (RemoveListener).
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private int clickRemoveId;
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("click_remove_id".equals(attrs.getAttributeName(i))) {
                clickRemoveId = attrs.getAttributeResourceValue(i, 0);
            }
        }
        // Unlike the real library, which starts a drag from a drag handle and draws a floating
        // copy of the row under the finger, this stub only records the long-pressed position and
        // draws no moving row.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragFrom = position;
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        this.removeListener = listener;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; clickRemoveId != 0 && i < getChildCount(); i++) {
            final View remove = getChildAt(i).findViewById(clickRemoveId);
            if (remove != null) {
                remove.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getPositionForView(v);
                        if (position != INVALID_POSITION && removeListener != null) {
                            removeListener.remove(position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (to == INVALID_POSITION) {
                to = ev.getY() < 0 ? 0 : getCount() - 1;
            }
            int from = dragFrom;
            dragFrom = INVALID_POSITION;
            super.onTouchEvent(MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), MotionEvent.ACTION_CANCEL, ev.getX(), ev.getY(), 0));
            if (action == MotionEvent.ACTION_UP && dropListener != null) {
                dropListener.drop(from, to);
            }
        }
        return true;
    }
}
