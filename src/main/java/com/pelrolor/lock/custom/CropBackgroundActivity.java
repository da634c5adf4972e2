/*
 * Loads a photo scaled close to screen size and shows it in a ZoomImageView. On save, it renders
 * the view's clip region into a new JPEG. The activity owns the decoded bitmap: onCreate sets it,
 * onClick draws from it, and onDestroy recycles it. The cropped copy made on save is recycled as
 * soon as it is written.
 */
package com.pelrolor.lock.custom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.activity.wallpaper.WallpaperFileHelper;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.image.BitmapCache;
import com.pelrolor.lock.ztui.ZoomImageView;


/**
 * The wallpaper crop screen: the photo from the gallery (the intent's data) or the camera
 * (ImageUtils.getCameraOutputPath) is moved and zoomed behind a screen-shaped frame. Save writes the
 * framed part as a new saved wallpaper and returns its path as "final_path".
 */
public class CropBackgroundActivity extends BaseLockActivity implements View.OnClickListener {
    private ZoomImageView zoomView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_background);
        this.zoomView = (ZoomImageView) findViewById(R.id.crop_image);
        findViewById(R.id.button_save).setOnClickListener(this);
        ScreenMetrics metrics = ScreenMetrics.getInstance();
        Uri data = getIntent().getData();
        // The camera branch runs when the extra says camera or when the intent has no data uri, so
        // an intent without data always reads the camera output file.
        if ("EXTRA_IMAGE_FROM_CAMERA".equals(getIntent().getStringExtra("EXTRA_IMAGE_FROM")) || data == null) {
            this.bitmap = BitmapCache.decodeBitmap(null, ImageUtils.getCameraOutputPath(), metrics.width, metrics.height);
        } else {
            // Any failure in the two decodes leaves bitmap null, which the null check below turns
            // into the load error.
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass reads only the bounds, so sampleSize can choose a subsampling
                // from the real dimensions and the screen size before the second pass decodes
                // pixels.
                opts.inJustDecodeBounds = true;
                ImageUtils.decodeUri(this, data, opts);
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = BitmapCache.sampleSize(opts, metrics.width, metrics.height);
                this.bitmap = ImageUtils.decodeUri(this, data, opts);
            } catch (Exception e) {
            }
        }
        // If loading fails, the image is never set, and the bitmap guard in onClick keeps Save
        // from doing anything.
        if (this.bitmap == null) {
            ImageUtils.showLoadError(this);
            return;
        }
        this.zoomView.setImageBitmap(this.bitmap);
    }

    @Override
    public void onClick(View v) {
        // The crop is made at least 1x1 because createBitmap rejects a zero width or height, which
        // a clip rect under one pixel would give.
        if (v.getId() == R.id.button_save && this.bitmap != null) {
            // The framed part of the view, drawn with the view's own matrix.
            Bitmap cropped = Bitmap.createBitmap(Math.max(1, (int) this.zoomView.clipRect.width()),
                    Math.max(1, (int) this.zoomView.clipRect.height()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cropped);
            // Shifting by the clip's top-left puts that corner at 0,0 of the crop. For example,
            // with clipRect left 40 and top 100, the view pixel at 40,100 lands on pixel 0,0.
            canvas.translate(-this.zoomView.clipRect.left, -this.zoomView.clipRect.top);
            canvas.drawBitmap(this.bitmap, this.zoomView.matrix, null);
            // The new path is returned to the caller as "final_path".
            String path = WallpaperFileHelper.backgroundDir(this) + WallpaperFileHelper.newBackgroundName();
            ImageUtils.saveBitmap(path, cropped, Bitmap.CompressFormat.JPEG);
            cropped.recycle();
            setResult(RESULT_OK, new Intent().putExtra("final_path", path));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checking isRecycled first avoids recycling a bitmap a second time.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
    }
}
