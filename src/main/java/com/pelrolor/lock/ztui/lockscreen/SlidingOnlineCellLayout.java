/*
 * Lock-screen page showing a single downloaded image. Its decode size comes from ONLINE_PIC_WIDTH
 * and ONLINE_PIC_HEIGHT, read at construction, and on inflation the image is loaded from its file
 * only if that file exists. The image view itself is faded for message state and is moved and
 * faded for drag transitions.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.util.AttributeSet;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.image.BitmapCache;
import com.pelrolor.lock.ztui.RecyclingImageView;

import java.io.File;

/**
 * 在线图片
 * 
 * 
 */
public class SlidingOnlineCellLayout extends LockScreenLayout {

	private RecyclingImageView onlineImage;
	private int picWidth; // width
	private int picHeight; // height
	private File onlineFile;

	public SlidingOnlineCellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Both values default to 0 when never stored, and that 0 is passed straight to the cache
		// as the target size.
		picWidth = preferences.getInt("ONLINE_PIC_WIDTH", 0);
		picHeight = preferences.getInt("ONLINE_PIC_HEIGHT", 0);
		onlineFile = new File(ImageUtils.getOnlineImagePath(context));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		onlineImage = (RecyclingImageView) findViewById(R.id.iv_online);
		if (onlineFile.exists()) {
			BitmapCache.getInstance(context).loadImage(
					ImageUtils.getOnlineImagePath(
							LockerApplication.getInstance()),
					onlineImage, picWidth, picHeight, false);
		}
	}

	@Override
	void onMessageStateChanged(boolean showing) {
		if (showing) {
			fadeOut(onlineImage);
		} else {
			fadeIn(onlineImage);
		}
	}

	@Override
	public void setContentTransition(int translation, float alpha) {
		super.setContentTransition(translation, alpha);
		if (onlineImage != null) {
			onlineImage.setTranslationY(translation);
			onlineImage.setAlpha(alpha);
		}
	}
}
