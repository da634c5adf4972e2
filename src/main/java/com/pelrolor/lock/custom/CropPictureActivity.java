/*
 * Lets the user crop a square from an image given by URI and saves it as a PNG to the file that
 * ImageUtils.getBitmapFile resolves from the UNLOCK_BITMAP_PATH extra. The square's side depends
 * on the UNLOCK_STYLE extra. onCreate starts the loader thread before loadBitmap posts to it, and
 * decoding runs there before showBitmap hands off to the main thread, where initCropRunnable
 * installs the bitmap and a centered selection. Saving renders on the main thread, writes on the
 * loader thread, and finishes with RESULT_OK back on the main thread. The bitmap field is shared
 * by both threads and is recycled in onDestroy.
 */
package com.pelrolor.lock.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ScreenMetrics;

public class CropPictureActivity extends BaseLockActivity implements View.OnClickListener {

    private ScreenMetrics config;
    private CropImageView cropImageView;
    private CropOverlay cropOverlay;
    /**
     * Shape passed to every overlay built in initCropRunnable; it is never changed here.
     */
    private CropOverlay.OverlayShape cropShape = CropOverlay.OverlayShape.RECT;
    private Bitmap bitmap;
    private Uri imageUri;
    private String imagePath;
    private Button saveButton;
    /**
     * Blocks repeated saves. It is cleared only when rendering throws, so once a save is handed
     * off it stays set until the activity finishes.
     */
    public boolean saving;
    private int imageSize;
    /**
     * Name passed to ImageUtils.getBitmapFile to locate the output file.
     */
    private String bitmapPath;

    /**
     * Built on the main thread during construction, so posted work runs on the UI thread.
     */
    private final Handler handler = new Handler();
    private HandlerThread loaderThread;
    private LoaderHandler loaderHandler;

    /**
     * Runs on the main thread for every newly shown bitmap, including after rotations, and gives
     * the view a new overlay each time.
     */
    private Runnable initCropRunnable = new Runnable() {
        @Override
        public void run() {
            cropImageView.setBitmap(bitmap, true);
            Matrix matrix = cropImageView.getImageMatrix();
            CropOverlay overlay = new CropOverlay(cropImageView);
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            Rect bounds = new Rect(0, 0, bw, bh);
            // Centered square whose side is the minimum of width, height and imageSize. A 600x900
            // bitmap with imageSize 300 gives sw 300, left 150 and top 300, so the selection is
            // (150, 300, 450, 600).
            int sw = bw < bh ? bw : bh;
            sw = imageSize < sw ? imageSize : sw;
            int left = (bw - sw) / 2;
            int top = (bh - sw) / 2;
            RectF selection = new RectF(left, top, left + sw, top + sw);
            overlay.init(matrix, bounds, selection, cropShape);
            cropImageView.overlay = overlay;
            cropImageView.invalidate();

            // Enables save
            cropOverlay = cropImageView.overlay;
            cropOverlay.setVisible(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_picture);

        config = ScreenMetrics.getInstance();

        // The style defaults to 6. Styles 6 and 9 share one dimension, 7 uses another, and any
        // other value falls back to the screen metrics default size.
        int style = getIntent().getIntExtra("UNLOCK_STYLE", 6);
        if (style == 6 || style == 9) {
            imageSize = getResources().getDimensionPixelSize(R.dimen.myname_size);
        } else if (style == 7) {
            imageSize = getResources().getDimensionPixelSize(R.dimen.mylover_size);
        } else {
            imageSize = config.defaultSize;
        }

        cropImageView = (CropImageView) findViewById(R.id.image);

        findViewById(R.id.select_image).setOnClickListener(this);
        findViewById(R.id.left_rotate).setOnClickListener(this);
        findViewById(R.id.right_rotate).setOnClickListener(this);

        saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setOnClickListener(this);

        bitmapPath = getIntent().getStringExtra("UNLOCK_BITMAP_PATH");
        imageUri = getIntent().getData();
        // A resolvable file path lets loadBitmap decode with sized options.
        imagePath = ImageUtils.getFilePath(getContentResolver(), imageUri);

        // Must run before loadBitmap, which posts to the loaderHandler created there.
        saveLockSettings();
        loadBitmap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued load or save on the loader thread. Removing the pending setup keeps it
        // from touching the bitmap recycled just below.
        loaderThread.getLooper().quit();
        handler.removeCallbacks(initCropRunnable);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 16 that carries data reloads; the new URI goes
        // through the same loader path as the first image.
        if (requestCode == 16 && resultCode == RESULT_OK && data != null) {
            imageUri = data.getData();
            imagePath = ImageUtils.getFilePath(getContentResolver(), imageUri);
            loadBitmap();
        }
    }

    /**
     * Creates and starts the background-priority loader thread and binds loaderHandler to its
     * looper; it does nothing else.
     */
    private void saveLockSettings() {
        loaderThread = new HandlerThread("Bitmap.Loader", Process.THREAD_PRIORITY_BACKGROUND);
        loaderThread.start();
        loaderHandler = new LoaderHandler(loaderThread.getLooper());
    }

    private void loadBitmap() {
        // Decoding runs off the UI thread and stores its result in the shared bitmap field.
        loaderHandler.post(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = null;
                try {
                    if (!TextUtils.isEmpty(imagePath)) {
                        // Sized options built from the screen width and height are used only when
                        // a file path is known.
                        options = ImageUtils.getDecodeOptions(imagePath, config.width, config.height);
                        bitmap = ImageUtils.decodeUri(CropPictureActivity.this, imageUri, options);
                    } else {
                        bitmap = ImageUtils.decodeUri(CropPictureActivity.this, imageUri, null);
                    }
                } catch (Exception e) {
                    // The bitmap field keeps its old value, so showBitmap below re-shows the
                    // previous image, or does nothing if none was loaded.
                    ImageUtils.showLoadError(CropPictureActivity.this);
                } catch (OutOfMemoryError e) {
                    // One retry at RGB_565, half the memory of ARGB_8888. A further
                    // OutOfMemoryError finishes the activity, so showBitmap returns early.
                    try {
                        if (options == null) {
                            options = new BitmapFactory.Options();
                        }
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        bitmap = ImageUtils.decodeUri(CropPictureActivity.this, imageUri, options);
                    } catch (Exception ex) {
                    } catch (OutOfMemoryError err) {
                        finish();
                    }
                }
                showBitmap();
            }
        });
    }

    private void showBitmap() {
        // Reached from the loader thread after decoding and from the main thread after rotating;
        // the view setup itself always runs through the main handler.
        if (isFinishing() || bitmap == null) {
            return;
        }
        handler.post(initCropRunnable);
    }

    private void saveCroppedBitmap() {
        // An overlay exists only once initCropRunnable has run, so saving before the first image
        // is shown does nothing.
        if (cropOverlay != null && !saving) {
            saving = true;
            Rect crop = cropOverlay.getCropRect();
            int sw = imageSize;
            try {
                Bitmap cropped = Bitmap.createBitmap(sw, sw, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(cropped);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Rect rect = new Rect(0, 0, sw, sw);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                // Fills the whole square opaquely, so the SRC_IN draw that follows keeps every
                // bitmap pixel it places.
                canvas.drawRect(rect, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                // Scales the selected rectangle of the bitmap into the imageSize square.
                canvas.drawBitmap(bitmap, crop, rect, paint);
                // The displayed bitmap stays in use until onDestroy, which recycles it.
                final Bitmap croppedBitmap = Bitmap.createScaledBitmap(cropped, imageSize, imageSize, true);
                if (cropped != null && !cropped.isRecycled()) {
                    cropped.recycle();
                }
                // The PNG is written on the loader thread while saving stays true.
                loaderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the activity as the context that resolves the output file.
                        saveAndFinish(CropPictureActivity.this, croppedBitmap);
                    }
                });
            } catch (Exception e) {
                saving = false;
            } catch (OutOfMemoryError e) {
                saving = false;
            }
        }
    }

    /**
     * Runs on the loader thread; the view reset, the recycle and the result are posted back to the
     * main thread after the write.
     */
    private void saveAndFinish(final Context context, final Bitmap croppedBitmap) {
        ImageUtils.saveBitmap(ImageUtils.getBitmapFile(context, bitmapPath), croppedBitmap, Bitmap.CompressFormat.PNG);
        handler.post(new Runnable() {
            @Override
            public void run() {
                cropImageView.resetCrop();
                croppedBitmap.recycle();
                setResult(RESULT_OK, CropPictureActivity.this.getIntent());
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_image:
                ImageUtils.pickImage(this);
                break;
            case R.id.left_rotate:
                // Rotation replaces the bitmap on the main thread, and showBitmap resets the
                // selection to the centered square on the new dimensions.
                bitmap = ImageUtils.rotateBitmap(270, bitmap);
                showBitmap();
                break;
            case R.id.right_rotate:
                bitmap = ImageUtils.rotateBitmap(90, bitmap);
                showBitmap();
                break;
            case R.id.button_save:
                saveCroppedBitmap();
                break;
            default:
                break;
        }
    }

    /**
     * Handler on the loader thread's looper, used only to post Runnables.
     */
    private class LoaderHandler extends Handler {

        public LoaderHandler(Looper looper) {
            super(looper);
        }
    }
}
