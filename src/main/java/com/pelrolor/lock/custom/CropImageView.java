/*
 * Image view that places its picture through its image matrix rather than a scale type. fitImage
 * centres the whole bitmap in the view and is rerun at each layout, because the width and height
 * are zero until then. The public overlay field is set from outside; while it is null, touches are
 * not consumed and nothing extra is drawn.
 */
package com.pelrolor.lock.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the picture being cropped, fitted to the view, with its CropOverlay drawn on top; a drag
 * moves the overlay's selection.
 */
public class CropImageView extends ImageView {
    public CropOverlay overlay;
    private Bitmap bitmap;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /** Shows bitmap; with fit the whole picture is scaled into the view. */
    public void setBitmap(Bitmap bitmap, boolean fit) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        if (fit) {
            fitImage();
        }
    }

    /** Drops the picture and the overlay. */
    public void resetCrop() {
        // Clearing the overlay also makes touches pass through again.
        this.overlay = null;
        this.bitmap = null;
        setImageDrawable(null);
    }

    private void fitImage() {
        // Before layout, or with no bitmap, this does nothing, and onLayout tries again. Example
        // with CENTER: a 1000x500 bitmap in a 500x500 view scales by 0.5 to 500x250, offset 125
        // down.
        if (this.bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout refits the picture, so a bitmap set without fit is still fitted at the next
        // layout.
        fitImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.overlay != null) {
            this.overlay.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.overlay == null) {
            // Returning false here declines the whole gesture.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            this.overlay.moveBy(event.getX() - this.lastX, event.getY() - this.lastY);
        }
        // The last point is also recorded on ACTION_DOWN, so the first move measures from the
        // touch-down point. Returning true on down is what makes the later move events arrive.
        this.lastX = event.getX();
        this.lastY = event.getY();
        return true;
    }
}
