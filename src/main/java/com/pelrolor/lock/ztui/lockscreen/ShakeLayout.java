/*
 * RelativeLayout base that refuses all touch handling and offers a damped horizontal shake
 * animation for any child view. The constructor gathers several settings stores and utility
 * singletons and reads two style ints into package-visible fields; nothing here uses them.
 * onMeasure forces the layout to take the full size its measure specs allow before its children
 * are measured.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.AppSettings;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.ScreenMetrics;

/**
 * 抖动虚拟View
 * 
 * 
 */
public class ShakeLayout extends RelativeLayout {

	LayoutInflater inflater;
	Context context;

	AppSettings lockConfig;
	SettingsStore preferences;
	PreferenceStore unitPrefs;
	ScreenMetrics appUtils;
	SharedPrefStore styleConfig;

	int unlockStyle, passwordStyle = 0;

	public ShakeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShakeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		appUtils = ScreenMetrics.getInstance();
		styleConfig = SharedPrefStore.getInstance(LockerApplication
				.getInstance());
		preferences = new SettingsStore(
				LockerApplication.getInstance());
		lockConfig = AppSettings.getInstance(LockerApplication.getInstance());
		unitPrefs = new PreferenceStore(this.context);
		inflater = LayoutInflater.from(this.context);
		// Both style values are read once at construction, so later changes to these settings are
		// seen only by a newly created instance.
		passwordStyle = styleConfig.getInt("UNLOCK_PASSWORD_STYLE");
		unlockStyle = styleConfig.getInt("UNLOCK_STYLE");
	}

	/**
	 * Never intercepts, so touches go to children. onTouchEvent also returns false, so any event
	 * that lands here goes back up to the parent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * 抖动
	 */
	protected void shake(View view) {
		if (view != null) {
			// The ten keyframes are spread evenly over 300 ms, about 33 ms per step. The offsets
			// are -50, 40, -30, 20 and -10 px, each followed by a return to 0, so the wobble
			// shrinks and ends where it started.
			ObjectAnimator animator = ObjectAnimator.ofFloat(view,
					"translationX", new float[] { -50f, 0f, 40, 0, -30f, 0f,
							20f, 0, -10f, 0 });
			animator.setDuration(300);
			animator.setInterpolator(new LinearInterpolator());
			animator.start();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with a minimum of 0 takes the spec size for both AT_MOST and EXACTLY, so
		// wrap_content still fills the available space; UNSPECIFIED gives 0.
		final int width = getDefaultSize(0, widthMeasureSpec);
		final int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);

		// With padding 0 and a child dimension equal to the measured size, getChildMeasureSpec
		// yields EXACTLY specs of that size. RelativeLayout therefore lays out its children
		// against this fixed size.
		final int widthSpec = getChildMeasureSpec(widthMeasureSpec, 0, width);
		final int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0, height);
		super.onMeasure(widthSpec, heightSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
