package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.util.AttributeSet;

public class SlidingLayerCellLayout extends LockScreenLayout {

	public SlidingLayerCellLayout(Context context, AttributeSet atts) {
		super(context, atts);
	}

	/**
	 * Empty: message-state changes leave this layout as it is.
	 */
	@Override
	void onMessageStateChanged(boolean hintLeft) {
	}
}
