package com.pelrolor.lock.utils.image;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: a copy scaled down by eight is box-blurred, so the result is small and the
 * ImageView showing it stretches it back.
 */
public class BitmapBlur {
    private static final int SCALE = 8;
    private static final int DEFAULT_LEVEL = 3;

    public static Bitmap blur(Bitmap bitmap) {
        return blur(bitmap, DEFAULT_LEVEL);
    }

    /**
     * Blurs with a radius of level pixels of the scaled copy; a level below 1 blurs by 1.
     */
    public static Bitmap blur(Bitmap bitmap, int level) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = Math.max(1, bitmap.getWidth() / SCALE);
        int height = Math.max(1, bitmap.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int radius = Math.max(1, level);
        boxBlur(pixels, width, height, radius, 1, width);
        boxBlur(pixels, height, width, radius, width, 1);
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return small;
    }

    /**
     * One pass along lines of length len (step between pixels), count lines apart by lineStep.
     */
    private static void boxBlur(int[] pixels, int len, int count, int radius, int step, int lineStep) {
        int[] line = new int[len];
        for (int l = 0; l < count; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                line[i] = pixels[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
