/*
 * Draws a horizontal bar whose filled width is the progress's share of the min to max range, over
 * the view's background colour. Each setter stores its value and calls invalidate so that onDraw
 * repaints. setProgress clamps to the range in force when it is called, so set the range first.
 */
package com.dorlelor.adsdk.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A flat horizontal progress bar: the done part in the progress colour over the background colour.
 */
public class ProgressBar extends View {
    private final Paint progressPaint = new Paint();
    private int max = 100;
    private int min = 0;
    private int progress;

    public ProgressBar(Context context) {
        super(context);
    }

    public void setProgressColor(int color) {
        this.progressPaint.setColor(color);
        invalidate();
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setRange(int max, int min) {
        this.max = max;
        this.min = min;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps into min..max. With range 0..100, 150 is stored as 100 and -5 as 0. Note that
        // setRange takes max before min.
        this.progress = Math.max(this.min, Math.min(this.max, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When max is not above min, nothing is filled, and the division below never runs with a
        // zero divisor.
        if (this.max > this.min) {
            // Example: min 0, max 200 and progress 50 give done 0.25, so on a 1000 px wide view
            // the rectangle is 250 px wide.
            float done = (this.progress - this.min) / (float) (this.max - this.min);
            canvas.drawRect(0, 0, getWidth() * done, getHeight(), this.progressPaint);
        }
    }
}
