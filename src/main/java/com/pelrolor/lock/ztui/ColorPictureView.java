package com.pelrolor.lock.ztui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon drawn in a colour the user picked.
 */
public class ColorPictureView extends ImageView {

    public ColorPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /** Lets go of the picture when its screen closes. */
    public void release() {
        setImageDrawable(null);
    }
}
