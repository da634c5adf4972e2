/*
 * Lets the user crop a square from an image given by URI and writes it as a JPEG under the name
 * from EXTRA_FILE_NAME, with the square's side taken from EXTRA_IMAGE_SIZE. onCreate must start
 * the loader thread before loadBitmap posts to it. Decoding runs on that thread, and showBitmap
 * then hands off to the main thread, where initCropRunnable installs the bitmap and a centered
 * selection in the CropImageView. Saving renders the selection on the main thread, writes the file
 * on the loader thread, then returns to the main thread to finish with RESULT_OK. The bitmap field
 * is written from both threads and is recycled only in onDestroy.
 */
package com.pelrolor.lock.custom;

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

public class CropOnLinePictureActivity extends BaseLockActivity implements View.OnClickListener {

    private static final String TAG = CropOnLinePictureActivity.class.getSimpleName();
    private ScreenMetrics config;
    private CropImageView cropImageView;
    private CropOverlay cropOverlay;
    /**
     * Shape passed to every overlay that initCropRunnable builds; nothing in this class changes
     * it.
     */
    private CropOverlay.OverlayShape cropShape = CropOverlay.OverlayShape.RECT;
    private Bitmap bitmap;
    private Uri imageUri;
    private String imagePath;
    private Button saveButton;
    /**
     * Set when a save starts so that further taps on save do nothing. Only an Exception or
     * OutOfMemoryError while rendering clears it, so after a save is handed off it stays set until
     * the activity finishes.
     */
    public boolean saving;
    /**
     * Side length in pixels of the saved square and the cap on the first selection's side; 0 when
     * the extra is absent.
     */
    private int imageSize;
    private String outputFileName;

    private HandlerThread loaderThread;
    private LoaderHandler loaderHandler;
    /**
     * Created while the activity is constructed on the main thread, so everything posted to it
     * runs on the UI thread.
     */
    private final Handler handler = new Handler();;

    /**
     * Runs on the main thread each time a bitmap is shown, including after a rotation, and puts a
     * new overlay in place of the view's previous one.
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
            // The first selection is a centered square whose side is the smallest of the bitmap's
            // width, its height and imageSize. For an 800x600 bitmap and imageSize 400, sw becomes
            // 400, left 200 and top 100, giving (200, 100, 600, 500).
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


    /**
     * Handler bound to the loader thread's looper; it adds no message handling and is used only to
     * post Runnables.
     */
    private class LoaderHandler extends Handler {

        public LoaderHandler(Looper looper) {
            super(looper);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_picture);

        config = ScreenMetrics.getInstance();

        Intent intent = getIntent();
        if (intent != null) {
            imageSize = intent.getIntExtra("EXTRA_IMAGE_SIZE", 0);
            outputFileName = intent.getStringExtra("EXTRA_FILE_NAME");
        }
        cropImageView = (CropImageView) findViewById(R.id.image);

        findViewById(R.id.select_image).setOnClickListener(this);
        findViewById(R.id.left_rotate).setOnClickListener(this);
        findViewById(R.id.right_rotate).setOnClickListener(this);

        saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setOnClickListener(this);

        // The resolved file path, when there is one, lets decoding use sized options in
        // loadBitmap.
        imageUri = getIntent().getData();
        imagePath = ImageUtils.getFilePath(getContentResolver(), imageUri);

        // Starts the loader thread, which has to exist before loadBitmap posts to loaderHandler.
        saveLockSettings();
        loadBitmap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the loader looper drops any queued load or save. Removing initCropRunnable
        // keeps a queued setup from running after the bitmap below is recycled.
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
        // Only a successful result for request 16 that carries data replaces the image; the new
        // URI is decoded on the loader thread, and showBitmap then builds a fresh overlay.
        if (requestCode == 16 && resultCode == RESULT_OK && data != null) {
            imageUri = data.getData();
            imagePath = ImageUtils.getFilePath(getContentResolver(), imageUri);
            loadBitmap();
        }
    }

    /**
     * Only creates and starts the background-priority thread and binds loaderHandler to its
     * looper.
     */
    private void saveLockSettings() {
        loaderThread = new HandlerThread("Bitmap.Loader", Process.THREAD_PRIORITY_BACKGROUND);
        loaderThread.start();
        loaderHandler = new LoaderHandler(loaderThread.getLooper());
    }

    private void loadBitmap() {
        // Runs on the loader thread so decoding does not block the UI; the result goes into the
        // shared bitmap field.
        loaderHandler.post(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = null;
                try {
                    // With a resolvable file path, the options come from getDecodeOptions sized
                    // against the screen width and height; otherwise the URI is decoded with no
                    // options.
                    if (!TextUtils.isEmpty(imagePath)) {
                        options = ImageUtils.getDecodeOptions(imagePath, config.width, config.height);
                        bitmap = ImageUtils.decodeUri(CropOnLinePictureActivity.this, imageUri, options);
                    } else {
                        bitmap = ImageUtils.decodeUri(CropOnLinePictureActivity.this, imageUri, null);
                    }
                } catch (Exception e) {
                    // After a failure the bitmap field keeps its previous value, so showBitmap
                    // below re-shows the earlier image or, if there was none, does nothing.
                    ImageUtils.showLoadError(CropOnLinePictureActivity.this);
                } catch (OutOfMemoryError e) {
                    // Retries once with RGB_565, which uses two bytes per pixel instead of four. A
                    // second OutOfMemoryError finishes the activity, and showBitmap then returns
                    // early.
                    try {
                        if (options == null) {
                            options = new BitmapFactory.Options();
                        }
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        bitmap = ImageUtils.decodeUri(CropOnLinePictureActivity.this, imageUri, options);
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
        // Called from the loader thread after decoding and from the main thread after a rotation;
        // in both cases the setup is posted to the main handler.
        if (isFinishing() || bitmap == null) {
            return;
        }
        handler.post(initCropRunnable);
    }

    private void saveCroppedBitmap() {
        // A save needs an overlay, and one exists only after initCropRunnable has run.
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
                // The opaque filled square is the destination that SRC_IN keeps. Bitmap pixels
                // land only where the destination has alpha, which here is the whole square.
                canvas.drawRect(rect, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                // Scales the crop rectangle, in bitmap coordinates, into the sw-by-sw square.
                canvas.drawBitmap(bitmap, crop, rect, paint);
                // The displayed bitmap stays in use until onDestroy, which recycles it.
                final Bitmap croppedBitmap = Bitmap.createScaledBitmap(cropped, imageSize, imageSize, true);
                if (cropped != null && !cropped.isRecycled()) {
                    cropped.recycle();
                }
                // The file is written on the loader thread. saving stays true meanwhile, so a
                // second tap is ignored.
                loaderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveAndFinish(croppedBitmap);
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
     * Runs on the loader thread; after the write, the view reset, the recycle and the result are
     * posted back to the main thread.
     */
    private void saveAndFinish(final Bitmap croppedBitmap) {
        ImageUtils.saveBitmap(outputFileName, croppedBitmap, Bitmap.CompressFormat.JPEG);
        handler.post(new Runnable() {
            @Override
            public void run() {
                cropImageView.resetCrop();
                croppedBitmap.recycle();
                // Returns the launching intent itself as the result data.
                setResult(RESULT_OK, CropOnLinePictureActivity.this.getIntent());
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
                // Rotating replaces the bitmap field on the main thread. showBitmap then rebuilds
                // the overlay, so the selection resets to the centered square.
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
}
