/*
 * Stand-in for the progress button of com.dd.progressbutton (a modified copy of a download button
 * library, not served here): a Button that shows its normal text, then the download's percentage as
 * text and as a filled bar behind it.
 */
package com.dd.progressbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

public class ProgressButton extends Button {
    private final Paint barPaint = new Paint();
    private String normalText = "";
    private int state;
    private int progress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.argb(90, 64, 135, 243));
    }

    public void setNormalText(String text) {
        this.normalText = text;
        updateText();
    }

    public void setState(int state) {
        this.state = state;
        updateText();
    }

    /** 0 (or below: failed, paused) shows the normal text, 1 to 100 the percentage. */
    public void setProgress(int progress) {
        this.progress = progress;
        updateText();
        invalidate();
    }

    private void updateText() {
        setText(progress > 0 ? Math.min(progress, 100) + "%" : normalText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0) {
            canvas.drawRect(0, 0, getWidth() * Math.min(progress, 100) / 100f, getHeight(), barPaint);
        }
        super.onDraw(canvas);
    }
}
