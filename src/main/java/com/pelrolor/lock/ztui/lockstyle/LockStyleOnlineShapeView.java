/*
 * Draws a downloaded style from an OnlineStyleInfo: each slot's picture is scaled into its
 * rectangle, then the style's background is drawn over the whole picture area. setUpView must be
 * called first; until then the view measures as a plain View, draws nothing and ignores touches.
 * images holds one decoded bitmap per slot in slot order, and updateImage and recycleBitmaps keep
 * that pairing. A tap released inside a slot reports the slot to the listener, whose caller can
 * then supply a new file and call updateImage.
 */
package com.pelrolor.lock.ztui.lockstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrolor.lock.activity.lockstyle.pattern.model.OnlineStyleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded style: the user's pictures in their places with the style's background over them.
 * A tap on a place asks the listener for a new picture there.
 */
public class LockStyleOnlineShapeView extends View {

    public interface OnViewDetectedListener {
        /** A place was tapped: its shown width, the picture size it takes, and its file. */
        void onStyleDetected(int width, int size, String fileName);
    }

    private OnlineStyleInfo info;
    private Bitmap background;
    /**
     * Uses the same index as info.getSlots(). An entry is null when its file could not be decoded.
     */
    private final List<Bitmap> images = new ArrayList<>();
    private OnViewDetectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public LockStyleOnlineShapeView(Context context) {
        super(context);
    }

    public LockStyleOnlineShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpView(OnlineStyleInfo info) {
        this.info = info;
        // Frees the previous style's bitmaps before decoding, so switching styles does not keep
        // the old pixels.
        recycleBitmaps();
        this.background = info.getBackground() == null ? null : BitmapFactory.decodeFile(info.getBackground());
        for (OnlineStyleInfo.ImageSlot slot : info.getSlots()) {
            this.images.add(BitmapFactory.decodeFile(slot.file));
        }
        // The measured size comes from info, so a new style needs a new layout pass as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setOnViewDetectedListener(OnViewDetectedListener listener) {
        this.listener = listener;
    }

    /** Shows the picture now in fileName in the place that holds that file. */
    public void updateImage(int width, String fileName) {
        if (this.info == null) {
            return;
        }
        List<OnlineStyleInfo.ImageSlot> slots = this.info.getSlots();
        for (int i = 0; i < slots.size(); i++) {
            // Every slot that uses this file is decoded again, not only the first. The old bitmap
            // is recycled before its slot is overwritten.
            if (slots.get(i).file.equals(fileName)) {
                recycle(this.images.get(i));
                this.images.set(i, BitmapFactory.decodeFile(fileName));
            }
        }
        invalidate();
    }

    public void recycleBitmaps() {
        recycle(this.background);
        this.background = null;
        for (Bitmap image : this.images) {
            recycle(image);
        }
        this.images.clear();
    }

    public void release() {
        this.listener = null;
    }

    private static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.info == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The parent's measure specs are ignored: the view is always the style's picture size.
        setMeasuredDimension(this.info.getPicWidth(), this.info.getPicHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.info == null) {
            return;
        }
        List<OnlineStyleInfo.ImageSlot> slots = this.info.getSlots();
        for (int i = 0; i < slots.size(); i++) {
            OnlineStyleInfo.ImageSlot slot = slots.get(i);
            Rect place = new Rect(slot.x, slot.y, slot.x + slot.width, slot.y + slot.height);
            Bitmap image = this.images.get(i);
            if (image != null && !image.isRecycled()) {
                // A null source rectangle scales the whole picture into the slot, stretching it;
                // for example, 400x300 is drawn into a 120x120 slot.
                canvas.drawBitmap(image, null, place, this.paint);
            } else {
                // A slot without a usable picture shows a light grey block.
                this.paint.setColor(Color.LTGRAY);
                canvas.drawRect(place, this.paint);
            }
        }
        if (this.background != null && !this.background.isRecycled()) {
            // Drawn last, so the background lies over the slot pictures, which show only where it
            // is not opaque.
            canvas.drawBitmap(this.background, null, new Rect(0, 0, this.info.getPicWidth(), this.info.getPicHeight()), this.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.info == null || event.getAction() != MotionEvent.ACTION_UP) {
            // Returning true for the down event while a style is set is what makes the later up
            // event arrive here.
            return this.info != null;
        }
        for (OnlineStyleInfo.ImageSlot slot : this.info.getSlots()) {
            if (new Rect(slot.x, slot.y, slot.x + slot.width, slot.y + slot.height).contains((int) event.getX(), (int) event.getY())) {
                if (this.listener != null) {
                    // size is the slot's larger side, for example 120 for a 120x80 slot. Only the
                    // first slot that contains the point is reported.
                    this.listener.onStyleDetected(slot.width, Math.max(slot.width, slot.height), slot.file);
                }
                return true;
            }
        }
        // A release outside every slot is still consumed.
        return true;
    }
}
