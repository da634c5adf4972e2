package com.pelrolor.lock.ztui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The lock screen's camera shortcut; it nods once to show where the camera opens from.
 */
public class CameraImageView extends ImageView {

    public CameraImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", 0f, -15f, 15f, -8f, 0f);
        animator.setDuration(600);
        animator.start();
    }
}
