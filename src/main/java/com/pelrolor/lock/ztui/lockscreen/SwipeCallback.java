/*
 * ItemTouchHelper callback for the message centre that lets cards be swiped left or right but not
 * dragged. It passes moves and swipes on to an ItemTouchAdapter by adapter position. Before a
 * swiped card is handed over, its view gets the background chosen for the swipe's direction.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swiping a card of the message centre sideways removes it from the adapter.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {
    private final ItemTouchAdapter adapter;
    private final int leftBackground;
    private final int rightBackground;

    /**
     * The backgrounds are the drawables shown behind a card swiped left or right.
     */
    public SwipeCallback(ItemTouchAdapter adapter, int leftBackground, int rightBackground) {
        this.adapter = adapter;
        this.leftBackground = leftBackground;
        this.rightBackground = rightBackground;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The drag flags are 0, so only swipes start from a user gesture.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return this.adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The background is set before onItemSwiped, so it is already on the view when the adapter
        // handles the swipe. Any direction other than LEFT, here RIGHT, takes rightBackground.
        viewHolder.itemView.setBackgroundResource(direction == ItemTouchHelper.LEFT ? this.leftBackground : this.rightBackground);
        this.adapter.onItemSwiped(viewHolder, viewHolder.getAdapterPosition());
    }
}
