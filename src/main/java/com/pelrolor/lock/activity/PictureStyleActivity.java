/*
 * Declares the setters that the picker and setting fragments call on their host to push scale,
 * blur, shape, digit, border, animation and border-alpha choices.
 */
package com.pelrolor.lock.activity;

public abstract class PictureStyleActivity extends PreviewSwitchActivity {

    public abstract void setScale(float scale);

    public abstract void setBlurProgress(int progress);

    public abstract void setShape(int deta);

    public abstract void setShowDigit(boolean checked);

    public abstract void setShowBorder(boolean checked);

    public abstract void setShowAnimation(boolean checked);

    public abstract void setBorderAlpha(int Alpha);
}
