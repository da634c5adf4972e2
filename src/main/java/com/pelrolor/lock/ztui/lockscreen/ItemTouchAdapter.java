package com.pelrolor.lock.ztui.lockscreen;

import android.support.v7.widget.RecyclerView;

/**
 * A list adapter whose rows can be swiped away or dragged to another place.
 */
public interface ItemTouchAdapter {
    void onItemClear(RecyclerView.ViewHolder viewHolder, int position);

    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int position);

    boolean onItemMove(int fromPosition, int toPosition);
}
