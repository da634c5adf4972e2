package com.pelrolor.lock.ztui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that tells a RecycleOnReleaseDrawable when it starts and stops showing it, so the
 * drawable's bitmap is recycled once no view shows it any more.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable previous = getDrawable();
        super.setImageDrawable(drawable);
        markInUse(drawable, true);
        markInUse(previous, false);
    }

    private static void markInUse(Drawable drawable, boolean inUse) {
        if (drawable instanceof RecycleOnReleaseDrawable) {
            ((RecycleOnReleaseDrawable) drawable).setInUse(inUse);
        }
    }
}
