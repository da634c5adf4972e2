/*
 * A PasswordLockView variant that overrides the package-private initViews hook with an empty body.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.util.AttributeSet;

public class LockSlideNoneWordCellLayout extends PasswordLockView {
    public LockSlideNoneWordCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initViews() {
    }
}
