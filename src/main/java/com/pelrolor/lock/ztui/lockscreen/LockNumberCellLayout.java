package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The number (PIN) unlock page: the digit keypad of the picture pages drawn as plain round keys.
 */
public class LockNumberCellLayout extends LockDLCPictureCellLayout {
    public LockNumberCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scales the keys and their digits together. */
    public void applyScale(float scale) {
        applyScale(scale, 1f);
    }
}
