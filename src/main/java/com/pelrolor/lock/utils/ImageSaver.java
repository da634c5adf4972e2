package com.pelrolor.lock.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Writes the picture that is handed to another app when a wallpaper is shared.
 */
public class ImageSaver {

    /** Writes bitmap, fitted into the screen's size, to ImageUtils.getShareImagePath. */
    public static boolean saveShareImage(Context context, ScreenMetrics metrics, Bitmap bitmap) {
        return ImageUtils.saveBitmap(ImageUtils.getShareImagePath(context), bitmap, metrics.width, metrics.height);
    }
}
