package com.pelrolor.lock.ztui.lockscreen;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The message centre's card animations: removals are quick so the next card moves up at once.
 */
public class ItemAnimator extends DefaultItemAnimator {

    public ItemAnimator() {
        setRemoveDuration(150);
    }
}
