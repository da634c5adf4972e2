/*
 * Connects ItemTouchHelper to MessageAdapter: rows can be swiped in either direction but not
 * dragged, and a finished swipe removes the row's message through removeMessage.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swiping a lock-screen message sideways dismisses it.
 */
public class MessageTouchCallback extends ItemTouchHelper.SimpleCallback {
    private final MessageAdapter adapter;

    public MessageTouchCallback(MessageAdapter adapter) {
        // No drag directions, and swipes both ways.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Either direction dismisses. A holder with no position gives -1, which removeMessage
        // ignores.
        this.adapter.removeMessage(viewHolder.getAdapterPosition());
    }
}
