/*
 * Lock screen cell that shows the slide text styled from the SLIDE_* preferences.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.LockAssets;

public class SlidingLayerCellLayout extends LockScreenLayout {

	public SlidingLayerCellLayout(Context context, AttributeSet atts) {
		super(context, atts);
	}

	/**
	 * Shows the slide text in the colour, font and size of the slide style, the size halved as
	 * its editor shows it.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		TextView slideText = (TextView) findViewById(R.id.slide_text);
		slideText.setText(preferences.getString("SLIDE_TEXT", ""));
		slideText.setTextColor(preferences.getInt("SLIDE_COLOR", Color.WHITE));
		// Example: the default size of 34 gives 17 sp.
		slideText.setTextSize(0.5f * preferences.getFloat("SLIDE_FONT_SIZE", 34f));
		int font = preferences.getInt("SLIDE_FONT", 0);
		// Font 0 keeps the layout's typeface. Other indexes into LockAssets.fontFilesWithDefault
		// apply only when the system locale is English.
		if (AppUtils.isSystemLocaleEnglish() && font != 0) {
			slideText.setTypeface(Typeface.createFromAsset(LockerApplication
					.getInstance().getAssets(), LockAssets.fontFilesWithDefault[font]));
		}
	}

	/**
	 * Message-state changes leave this layout unchanged.
	 */
	@Override
	void onMessageStateChanged(boolean hintLeft) {
	}
}
