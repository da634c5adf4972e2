/*
 * Abstract view base that gives progress views the standard view constructors and requires
 * subclasses to accept a progress value and start their own animation.
 */
package com.pelrolor.lock.ztui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class AnimatedProgressView extends View {

	public AnimatedProgressView(Context context) {
		this(context, null);
	}

	public AnimatedProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AnimatedProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setProgress(float progress);

	public abstract void startAnimation();
}
