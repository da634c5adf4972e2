package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The mixed-pattern unlock page (style 12): the pattern page.
 */
public class LockMixPatternCellLayout extends LockPatternCellLayout {
    public LockMixPatternCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
