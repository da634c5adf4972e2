package com.pelrolor.lock.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images from files or from the app's assets ("file:///android_asset/..."), scaled down
 * to the size they are shown at, and keeps them in memory by path or by key.
 */
public class BitmapCache {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static BitmapCache instance;

    private final Context context;
    private final LruCache<String, Bitmap> cache;

    /** Told the decoded bitmap, or null when the image could not be read. */
    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);
    }

    private BitmapCache(Context context) {
        this.context = context.getApplicationContext();
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        this.cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context);
        }
        return instance;
    }

    public Bitmap get(String key) {
        return this.cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            this.cache.put(key, bitmap);
        }
    }

    /** Forgets the bitmap kept under key. */
    public void remove(String key) {
        this.cache.remove(key);
    }

    /**
     * Shows the image at path in view, decoded for a width x height view (0 keeps the full size),
     * reusing and, when cached is true, keeping the decoded bitmap under its path.
     */
    public void load(String path, ImageView view, int width, int height, boolean cached, LoadCallback callback) {
        Bitmap bitmap = get(path);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = path.startsWith(ASSET_PREFIX) ? decodeAsset(path.substring(ASSET_PREFIX.length()), width, height)
                    : decodeBitmap(null, path, width, height);
            if (cached) {
                put(path, bitmap);
            }
        }
        if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
        }
        if (callback != null) {
            callback.onLoaded(bitmap);
        }
    }

    public void loadImage(String path, ImageView view, int width, int height, boolean cached) {
        load(path, view, width, height, cached, null);
    }

    private Bitmap decodeAsset(String name, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = this.context.getAssets().open(name)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            try (InputStream in = this.context.getAssets().open(name)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Decodes the file at path, halving its size while it stays at least width x height.
     */
    public static Bitmap decodeBitmap(BitmapFactory.Options options, String path, int width, int height) {
        try {
            if (options == null) {
                options = new BitmapFactory.Options();
            }
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return sample;
    }
}
