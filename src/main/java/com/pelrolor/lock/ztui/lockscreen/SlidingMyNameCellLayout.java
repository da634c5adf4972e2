/*
 * Lock-screen page showing the user's photo and a name caption, built the same way as the other
 * sliding cells. The constructor resolves the photo file, and onFinishInflate finds the three
 * views and fills them from settings and the bitmap cache. The photo is decoded square at the
 * myname_size dimension. Message state fades only the photo image, while drag transitions move and
 * fade the whole photo layout.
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
 * 我的名字
 * 
 */
public class SlidingMyNameCellLayout extends LockScreenLayout {

	private RecyclingImageView photoImage;
	private TextView nameText;
	private LinearLayout photoLayout;

	private File photoFile;
	private int imageSize = context.getResources().getDimensionPixelSize(
			R.dimen.myname_size);

	public SlidingMyNameCellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.photoFile = new File(ImageUtils.getMyPhotoPath(context));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		photoLayout = (LinearLayout) findViewById(R.id.myphoto_layout);
		photoImage = (RecyclingImageView) findViewById(R.id.myphoto);
		nameText = (TextView) findViewById(R.id.myname);
		// The photo is loaded only when its file exists; otherwise photoImage keeps whatever the
		// layout gave it.
		if (photoFile.exists()) {
			BitmapCache.getInstance(context).loadImage(
					ImageUtils.getMyPhotoPath(
							LockerApplication.getInstance()),
					photoImage, imageSize, imageSize, false);
		}
		// The name is shown when MY_NAME_CHANGE is set or AppUtils.isUpdateAvailable returns true.
		// The colour falls back to white and the text to an empty string.
		if (preferences.getBoolean("MY_NAME_CHANGE", false)
				|| AppUtils.isUpdateAvailable(context, preferences)) {
			nameText.setVisibility(View.VISIBLE);
			nameText.setTextColor(preferences.getInt("MYNAME_COLOR", context
					.getResources().getColor(android.R.color.white)));
			nameText.setText(preferences.getString("MYNAME_TEXT", ""));
		}
		// Fonts apply only under an English system locale. A stored 0 means the default typeface;
		// any other value indexes LockAssets.fontFilesWithDefault and must be within its bounds.
		if (AppUtils.isSystemLocaleEnglish()) {
			int i = preferences.getInt("MYNAME_FONT", 0);
			if (i != 0) {
				Typeface face = Typeface.createFromAsset(LockerApplication
						.getInstance().getAssets(), LockAssets.fontFilesWithDefault[i]);
				nameText.setTypeface(face);
			} else {
				nameText.setTypeface(null);
			}
		}
	}

	@Override
	void onMessageStateChanged(boolean showing) {
		// Only the image fades here, not photoLayout, so nameText stays as it is while a message
		// is shown.
		if (showing) {
			fadeOut(photoImage);
		} else {
			fadeIn(photoImage);
		}
	}

	@Override
	public void setContentTransition(int translation, float alpha) {
		super.setContentTransition(translation, alpha);
		// Null before inflation, in which case only the parent applies the transition.
		if (photoLayout != null) {
			photoLayout.setTranslationY(translation);
			photoLayout.setAlpha(alpha);
		}
	}
}
