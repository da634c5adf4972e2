/*
 * Lock-screen page showing a pair of user-chosen photos and an optional caption. The constructor
 * resolves the two image files, and onFinishInflate looks up the four child views and fills them
 * from settings and the bitmap cache, so the inflated layout must contain those ids.
 * onMessageStateChanged fades the whole lover group out while showing is true and back in
 * otherwise. setContentTransition applies the drag translation and alpha to the same group as well
 * as to the parent content.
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
 * 我们
 * 
 */
public class SlidingMyLoverCellLayout extends LockScreenLayout {

	private RecyclingImageView boyImage, girlImage;
	private TextView loverName;
	private LinearLayout loverLayout;

	private File boyFile, girlFile;
	/**
	 * This field initializer reads the inherited context. It runs only after the parent
	 * constructor returns, so that constructor must already have set context.
	 */
	private int imageSize = context.getResources().getDimensionPixelSize(
			R.dimen.mylover_size);

	public SlidingMyLoverCellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The files are used only for exists() checks; the paths are recomputed from the
		// application context when the images are loaded.
		this.boyFile = new File(ImageUtils.getBoyImagePath(context));
		this.girlFile = new File(ImageUtils.getGirlImagePath(context));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		loverLayout = (LinearLayout) findViewById(R.id.lover_layout);
		boyImage = (RecyclingImageView) findViewById(R.id.myboy);
		girlImage = (RecyclingImageView) findViewById(R.id.mygirl);
		loverName = (TextView) findViewById(R.id.mylover);
		// The caption is shown when LOVER_NAME_CHANGE is set or AppUtils.isUpdateAvailable returns
		// true; otherwise it keeps its layout visibility. The colour falls back to white and the
		// text to an empty string.
		if (preferences.getBoolean("LOVER_NAME_CHANGE", false)
				|| AppUtils.isUpdateAvailable(context, preferences)) {
			loverName.setVisibility(View.VISIBLE);
			loverName.setTextColor(preferences.getInt("MYLOVER_COLOR", context
					.getResources().getColor(android.R.color.white)));
			loverName.setText(preferences.getString("MYLOVER_TEXT", ""));
		}
		// A custom font applies only when AppUtils.isSystemLocaleEnglish is true. Index 0 restores
		// the default typeface; any other index selects an asset path from
		// LockAssets.fontFilesWithDefault, so the stored value must be a valid index into that
		// array.
		if (AppUtils.isSystemLocaleEnglish()) {
			int i = preferences.getInt("MYLOVER_FONT", 0);
			if (i != 0) {
				Typeface face = Typeface.createFromAsset(LockerApplication
						.getInstance().getAssets(), LockAssets.fontFilesWithDefault[i]);
				loverName.setTypeface(face);
			} else {
				loverName.setTypeface(null);
			}
		}
		// Each existing image is decoded square at the mylover_size dimension. Any exception is
		// swallowed, which leaves the views as inflated; if the boy image throws, the girl image
		// is not attempted.
		try {
			if (boyFile.exists()) {
				BitmapCache.getInstance(context).loadImage(
						ImageUtils.getBoyImagePath(LockerApplication.getInstance()),
					boyImage, imageSize,imageSize, false);
			}
			if (girlFile.exists()) {
				BitmapCache.getInstance(context).loadImage(
						ImageUtils.getGirlImagePath(LockerApplication.getInstance()),
					girlImage, imageSize, imageSize, false);
			}
		} catch (Exception e) {
		}
	}

	@Override
	void onMessageStateChanged(boolean showing) {
		if (showing) {
			fadeOut(loverLayout);
		} else {
			fadeIn(loverLayout);
		}
	}

	@Override
	public void setContentTransition(int translation, float alpha) {
		super.setContentTransition(translation, alpha);
		// Null until onFinishInflate has run, so earlier calls reach only the parent
		// implementation.
		if (loverLayout != null) {
			loverLayout.setTranslationY(translation);
			loverLayout.setAlpha(alpha);
		}
	}
}
