package com.pelrolor.lock.ztui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The rope that hangs from the search curtain; it swings gently to invite a pull.
 */
public class RopeView extends ImageView {
    private ObjectAnimator swing;

    public RopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startSwing() {
        if (this.swing == null) {
            setPivotY(0f);
            this.swing = ObjectAnimator.ofFloat(this, "rotation", -6f, 6f);
            this.swing.setDuration(900);
            this.swing.setRepeatMode(ValueAnimator.REVERSE);
            this.swing.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (!this.swing.isStarted()) {
            this.swing.start();
        }
    }

    public void stopSwing() {
        if (this.swing != null) {
            this.swing.cancel();
            setRotation(0f);
        }
    }

    /** Stops the swing for good and lets the animator go. */
    public void release() {
        stopSwing();
        this.swing = null;
    }
}
