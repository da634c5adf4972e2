package com.pelrolor.lock.ztui.swipemenulistview;

/**
 * Fills the swipe menu of a row with its items.
 */
public interface OnMenuCreator {
    void create(SwipeMenu menu);
}
