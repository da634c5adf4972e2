/*
 * Bitmap drawable that counts its users and recycles its bitmap once the count falls back to zero
 * after at least one use; for example, the calls true, true, false, false recycle on the last
 * call.
 */
package com.pelrolor.lock.ztui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecycleOnReleaseDrawable extends BitmapDrawable {

	private int pinCount = 0;
	private int useCount = 0;
	private boolean wasInUse;

	public RecycleOnReleaseDrawable(Resources resources, Bitmap bitmap) {
		super(resources, bitmap);
	}

	public void setInUse(boolean isInUse) {
		synchronized (this) {
			if (isInUse) {
				useCount++;
				wasInUse = true;
			} else {
				useCount--;
			}
		}
		// Runs outside the counting block but is itself synchronized on the same drawable.
		recycleIfUnused();
	}

	private synchronized void recycleIfUnused() {
		if (pinCount <= 0 && useCount <= 0 && wasInUse && isBitmapValid()) {
			getBitmap().recycle();
		}
	}

	private synchronized boolean isBitmapValid() {
		Bitmap bitmap = getBitmap();
		return (bitmap != null) && !bitmap.isRecycled();
	}

}
