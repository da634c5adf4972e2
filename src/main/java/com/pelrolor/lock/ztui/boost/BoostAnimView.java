/*
 * Draws a faint full circle with a white arc on top, and progress sets the arc's sweep.
 * animateProgress runs a value animator from 0 to percent / 100. On each frame it stores the value
 * in progress, redraws, and passes the same value to the optional listener, so onDraw and the
 * listener stay in step.
 */
package com.pelrolor.lock.ztui.boost;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The memory-boost ring: it fills up to the given percent and reports the progress, from 0 to 1,
 * while it does.
 */
public class BoostAnimView extends View {
    private static final long DURATION = 1200;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ProgressListener listener;
    private float progress;

    public BoostAnimView(Context context) {
        this(context, null);
    }

    public BoostAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels. The track and the arc share this width, so the arc exactly
        // covers the track.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setStrokeWidth(stroke);
        this.trackPaint.setColor(0x40FFFFFF);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth(stroke);
        this.arcPaint.setStrokeCap(Paint.Cap.ROUND);
        this.arcPaint.setColor(Color.WHITE);
    }

    public void setOnProgressChangedListener(ProgressListener listener) {
        this.listener = listener;
    }

    /** Fills the ring from empty to percent (0-100); the last report is exactly percent / 100. */
    public void animateProgress(int percent) {
        // Each call starts a new animator from 0; percent 75 runs from 0 to 0.75 over 1200 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0, percent / 100f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by a full stroke width, which keeps the stroke centred on the oval's edge inside
        // the view.
        float inset = this.trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // A square on the smaller side, centred in the view. For a 300 x 200 view with an 8 px
        // stroke, the bounds run from 58, 8 to 242, 192.
        this.bounds.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawOval(this.bounds, this.trackPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise; progress 0.75 gives a 270 degree
        // arc.
        canvas.drawArc(this.bounds, -90, 360 * this.progress, false, this.arcPaint);
    }

    public interface ProgressListener {
        void onProgressChanged(float progress);
    }
}
