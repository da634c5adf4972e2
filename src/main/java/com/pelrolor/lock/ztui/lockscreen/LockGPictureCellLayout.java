package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid-picture unlock page: the digit keypad of the picture pages on square keys.
 */
public class LockGPictureCellLayout extends LockDLCPictureCellLayout {
    public LockGPictureCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
