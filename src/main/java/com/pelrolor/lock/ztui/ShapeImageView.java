package com.pelrolor.lock.ztui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelrolor.lock.custom.CropOverlay;

/**
 * A button of the shape crop screen's shape menu: the shape it stands for, shown chosen or not.
 */
public class ShapeImageView extends ImageView {
    public CropOverlay.OverlayShape shape;

    public ShapeImageView(Context context) {
        super(context);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void select() {
        setSelected(true);
    }

    public void deselect() {
        setSelected(false);
    }
}
