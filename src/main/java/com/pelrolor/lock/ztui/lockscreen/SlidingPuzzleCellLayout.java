/*
 * Lock-screen page showing a puzzle image with an optional caption, using the same
 * inflate-then-fill pattern as the other sliding cells. The image is decoded square at the
 * myname_size dimension, and any exception from that load is ignored. The caption text, colour and
 * font come from the PUZZLE_ settings. onMessageStateChanged fades just the image, whereas
 * setContentTransition moves and fades the whole puzzle layout, caption included.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.utils.image.BitmapCache;
import com.pelrolor.lock.ztui.RecyclingImageView;

import java.io.File;

/**
 * 拼图
 * 
 * 
 */
public class SlidingPuzzleCellLayout extends LockScreenLayout {

	private RecyclingImageView puzzleImage;
	private TextView puzzleText;
	private LinearLayout puzzleLayout;

	private File puzzleFile;
	/**
	 * Uses the same myname_size dimension as the name page, so both images are decoded at the same
	 * square size.
	 */
	private int imageSize = context.getResources().getDimensionPixelSize(
			R.dimen.myname_size);

	public SlidingPuzzleCellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.puzzleFile = new File(ImageUtils.getPuzzleImagePath(context));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		puzzleLayout = (LinearLayout) findViewById(R.id.puzzle_layout);
		puzzleImage = (RecyclingImageView) findViewById(R.id.puzzle_iv);
		puzzleText = (TextView) findViewById(R.id.puzzle_tv);
		// A failure from the cache is swallowed here so that the caption setup below still runs.
		try {
			if (puzzleFile.exists()) {
				BitmapCache.getInstance(context).loadImage(
						ImageUtils.getPuzzleImagePath(
								LockerApplication.getInstance()),
						puzzleImage, imageSize, imageSize, false);
			}
		} catch (Exception e) {
		}
		// The caption is shown when PUZZLE_NAME_CHANGE is set or AppUtils.isUpdateAvailable
		// returns true. The colour defaults to white and the text to an empty string.
		if (preferences.getBoolean("PUZZLE_NAME_CHANGE", false)
				|| AppUtils.isUpdateAvailable(context, preferences)) {
			puzzleText.setVisibility(View.VISIBLE);
			puzzleText.setTextColor(preferences.getInt("PUZZLE_COLOR", context
					.getResources().getColor(android.R.color.white)));
			puzzleText.setText(preferences.getString("PUZZLE_TEXT", ""));
		}
		if (AppUtils.isSystemLocaleEnglish()) {
			int i = preferences.getInt("PUZZLE_FONT", 0);
			// 0 keeps the default typeface; a nonzero value must be a valid index into
			// LockAssets.fontFilesWithDefault.
			if (i != 0) {
				Typeface face = Typeface.createFromAsset(LockerApplication
						.getInstance().getAssets(), LockAssets.fontFilesWithDefault[i]);
				puzzleText.setTypeface(face);
			} else {
				puzzleText.setTypeface(null);
			}
		}
	}

	@Override
	void onMessageStateChanged(boolean showing) {
		if (showing) {
			fadeOut(puzzleImage);
		} else {
			fadeIn(puzzleImage);
		}
	}

	@Override
	public void setContentTransition(int translation, float alpha) {
		super.setContentTransition(translation, alpha);
		// Null before inflation, in which case only the parent transition applies.
		if (puzzleLayout != null) {
			puzzleLayout.setTranslationY(translation);
			puzzleLayout.setAlpha(alpha);
		}
	}
}
