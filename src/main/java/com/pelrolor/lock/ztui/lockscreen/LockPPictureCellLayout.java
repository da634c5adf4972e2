package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picture-pattern unlock page (style 4): the pattern page, sized like the picture pages.
 */
public class LockPPictureCellLayout extends LockPatternCellLayout {
    public LockPPictureCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scales the pattern by both the text and the picture scale, as the picture keypads do. */
    public void applyScale(float textScale, float pictureScale) {
        applyScale(textScale * pictureScale);
    }
}
