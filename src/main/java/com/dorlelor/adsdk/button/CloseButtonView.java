/*
 * Paints a semi-transparent black disc with a white cross, scaled to whatever size the view is
 * laid out at, and marks itself clickable so a plain click listener can act on it.
 */
package com.dorlelor.adsdk.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A round close button with a white cross, drawn in code.
 */
public class CloseButtonView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CloseButtonView(Context context) {
        super(context);
        // Alpha 153 of 255 makes the disc about 60% opaque.
        this.circlePaint.setColor(Color.argb(153, 0, 0, 0));
        this.crossPaint.setColor(Color.WHITE);
        // A 3dp stroke converted with the screen density, so 6px at density 2.
        this.crossPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        this.crossPaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the shorter half so the disc fits a view that is not square, leaving a 20% margin;
        // a 40px square gives centre 20 and radius 16.
        float radius = Math.min(cx, cy) * 0.8f;
        canvas.drawCircle(cx, cy, radius, this.circlePaint);
        // Each cross arm reaches 45% of the radius along both axes; radius 16 gives 7.2, so both
        // lines run from 12.8 to 27.2 in x and y.
        float arm = radius * 0.45f;
        canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, this.crossPaint);
        canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, this.crossPaint);
    }
}
