/*
 * Lets the user choose an image, place a shaped crop area over it, and save the cropped region as
 * a square PNG with an optional white border. onCreate reads the target name, border flag and
 * output size from the intent, starts a background looper, and decodes the image there. Each
 * decode, rotation or shape change posts setupCropTask to the main thread, which rebuilds a
 * centered CropOverlay on the CropImageView. Saving renders the masked bitmap on the main thread,
 * hands it to the loader thread to write the file, then returns to the main thread to recycle it
 * and finish. sourceBitmap and shape are shared across these steps, and both threads write and
 * read sourceBitmap.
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
import android.graphics.Path;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.prefs.AppSettings;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.ztui.ShapeImageView;

import java.util.ArrayList;

/**
 * Activity class to handle cropping
 */
public class CropShapeActivity extends BaseLockActivity implements
        View.OnClickListener {

    /**
     * Bound to loaderThread's looper by initLoader; decode and file-write runnables are posted
     * here so they run off the main thread.
     */
    private CropShapeActivity.LoaderHandler loaderHandler;
    /**
     * Created in a field initializer while the activity is constructed, so it posts to the thread
     * that builds the activity; setupCropTask and the final recycle-and-finish step go through it.
     */
    private final Handler mainHandler = new Handler();

    private ScreenMetrics screenInfo;
    private String imagePath;
    private Bitmap sourceBitmap;
    /**
     * Set by saveCroppedImage before rendering and never cleared here, so once a save starts,
     * later save taps return early.
     */
    public boolean cropping;
    private CropImageView cropView;
    /**
     * Starts as a circle; shape taps in onClick replace it, and both setupCropTask and
     * saveCroppedImage read it to build the overlay and the output mask.
     */
    private CropOverlay.OverlayShape shape = CropOverlay.OverlayShape.CIRCLE;

    private Button saveButton;
    private String patternName;
    private ImageView shapeButton;
    private AppSettings settings;
    /**
     * Whether the saved image gets a white frame; taken from settings or, for the fallback extra,
     * from appPrefs.
     */
    private boolean bordered;
    /**
     * Side length in pixels of the saved square bitmap.
     */
    private int cropSize;

    private Uri imageUri;

    /**
     * Null until setupCropTask first runs; saveCroppedImage does nothing while it is null.
     */
    private CropOverlay cropper;
    private RelativeLayout editLayout;
    private LayoutInflater inflater;
    private PopupWindow shapePopup;

    private ShapeImageView starView;
    private ShapeImageView pentagonView;
    private ShapeImageView rectView;
    private ShapeImageView circleView;
    private ShapeImageView triangleView;
    private ShapeImageView diamondView;
    private ShapeImageView octagonView;
    private ShapeImageView ovalView;
    private ShapeImageView loveView;
    private ShapeImageView hexagonView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_shape);

        screenInfo = ScreenMetrics.getInstance();
        settings = AppSettings.getInstance(this.getApplicationContext());
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        shapeButton = (ImageView) findViewById(R.id.crop_shape);
        shapeButton.setOnClickListener(this);
        editLayout = (RelativeLayout) findViewById(R.id.edit_layout);

        cropView = (CropImageView) findViewById(R.id.image);

        saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setOnClickListener(this);
        findViewById(R.id.select_image).setOnClickListener(this);
        findViewById(R.id.left_rotate).setOnClickListener(this);
        findViewById(R.id.right_rotate).setOnClickListener(this);

        // The pattern name decides in saveToFile which file receives the result.
        patternName = getIntent().getStringExtra("PATTERN_BITMAP_PATH");
        bordered = settings.shapeBorder;
        cropSize = screenInfo.cropSize;

        // When the first extra is absent, the second extra supplies the name, the border comes
        // from appPrefs with a default of true, and the output is four fifths of the screen width,
        // e.g. 1080 * 4 / 5 = 864.
        if (patternName == null) {
            patternName = getIntent().getStringExtra("PLUGIN_TIMER_COUPLES_BITMAP_PATH");
            bordered = appPrefs.getBoolean("PLUGIN_TIMER_COUPLES_BORDER", true);
            cropSize = screenInfo.width * 4 / 5;
        }

        // The image to crop comes from the intent's data URI; the resolved file path is only used
        // to decide whether bounded decode options can be computed.
        imageUri = getIntent().getData();
        imagePath = ImageUtils.getFilePath(getContentResolver(), imageUri);

        // The loader must exist before loadBitmap, which posts straight to loaderHandler.
        initLoader();
        loadBitmap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper drops any decode or save still queued on it, and removing
        // setupCropTask stops a pending overlay rebuild from reading the bitmap recycled below.
        loaderThread.getLooper().quit();
        mainHandler.removeCallbacks(setupCropTask);
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
    }

    /**
     * Marks the shape view matching the current shape as selected.
     */
    public void saveLockSettings() {

        for (int i = 0; i < shapeViews.size(); i++) {
            ShapeImageView child = shapeViews.get(i);
            if (child.shape == shape) {
                child.select();
            } else {
                child.deselect();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 16 is handled; a successful result replaces the URI and path and
        // repeats the decode, which in turn rebuilds the overlay.
        if (requestCode == 16) {
            if (resultCode == RESULT_OK && data != null) {
                imageUri = data.getData();
                imagePath = ImageUtils.getFilePath(getContentResolver(), imageUri);
                loadBitmap();
            }
        }
    }

    /**
     * Filled by showShapePopup with the popup's ten shape views; empty until the popup is first
     * opened, so saveLockSettings does nothing before then.
     */
    private ArrayList<ShapeImageView> shapeViews = new ArrayList<>();
    /**
     * Plain Handler bound to the looper it is given; it adds no message handling of its own and
     * only runs posted runnables.
     */
    private class LoaderHandler extends Handler {
        public LoaderHandler(Looper looper) {
            super(looper);
        }
    }

    private HandlerThread loaderThread;

    /**
     * Starts a background-priority thread and binds loaderHandler to its looper; onDestroy quits
     * that looper.
     */
    private void initLoader() {
        loaderThread = new HandlerThread("Bitmap.Loader",
                Process.THREAD_PRIORITY_BACKGROUND);
        loaderThread.start();
        loaderHandler = new LoaderHandler(loaderThread.getLooper());
    }


    /**
     * Decodes imageUri on the loader thread into sourceBitmap, then asks postCropTask to show it.
     */
    private void loadBitmap() {
        loaderHandler.post(new Runnable() {
            @Override
            public void run() {

                // Kept outside the try so the out-of-memory retry can reuse options that were
                // already computed.
                BitmapFactory.Options options = null;
                // Load bitmap
                try {
                    // With a known file path, decode options limited to the screen's maximum width
                    // and height are computed first; otherwise the URI is decoded with no options.
                    if (!TextUtils.isEmpty(imagePath)) {
                        options = ImageUtils.getDecodeOptions(imagePath,
                                screenInfo.maxWidth,
                                screenInfo.maxHeight);
                        sourceBitmap = ImageUtils.decodeUri(CropShapeActivity.this, imageUri, options);
                    } else {
                        sourceBitmap = ImageUtils.decodeUri(CropShapeActivity.this, imageUri, null);
                    }
                } catch (Exception e) {
                    // On a general failure sourceBitmap keeps whatever it held before, possibly
                    // null, and postCropTask below skips the setup when it is null.
                    ImageUtils.showLoadError(CropShapeActivity.this);
                } catch (OutOfMemoryError e) {
                    // Retries with RGB_565, which uses 2 bytes per pixel instead of 4 for
                    // ARGB_8888, halving the memory needed; a second out-of-memory error closes
                    // the activity.
                    try {
                        if (options == null) {
                            options = new BitmapFactory.Options();
                        }
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        sourceBitmap = ImageUtils.decodeUri(CropShapeActivity.this, imageUri, options);
                    } catch (Exception ex) {
                    } catch (OutOfMemoryError ignored) {
                        finish();
                    }
                }

                // Runs after every path through the decode; the guard inside postCropTask filters
                // out the finishing or no-bitmap cases.
                postCropTask();
            }
        });
    }


    /**
     * Called from the loader thread after a decode and from onClick after a rotation or shape
     * change; either way setupCropTask runs on the main thread.
     */
    private void postCropTask() {
        if (!isFinishing() && sourceBitmap != null) {
            mainHandler.post(setupCropTask);
        }
    }


    /**
     * Shows sourceBitmap in cropView and replaces its overlay with a fresh square crop area
     * centered in the bitmap, shaped by the current shape, so any earlier crop position is
     * discarded.
     */
    private Runnable setupCropTask = new Runnable() {
        @Override
        public void run() {
            cropView.setBitmap(sourceBitmap, true);

            // Setup crop area
            final Matrix matrix = cropView.getImageMatrix();

            // This local shadows the field; the field is set from cropView.overlay only after init
            // has run.
            final CropOverlay cropper = new CropOverlay(cropView);
            // screenWidth and screenHeight hold the bitmap's dimensions, not the screen's.
            int screenWidth = sourceBitmap.getWidth();
            int screenHeight = sourceBitmap.getHeight();
            android.graphics.Rect imageRc = new Rect(0, 0, screenWidth, screenHeight);
            // The side is twice cropRadius, capped at the bitmap's shorter side. For a 1200x800
            // bitmap and cropRadius 300, size stays 600 and the rect is (300, 100, 900, 700); for
            // a 500x800 bitmap it drops to 500, giving (0, 150, 500, 650).
            int size = screenInfo.cropRadius * 2;
            if (screenWidth < screenHeight) {
                size = size < screenWidth ? size : screenWidth;
            } else {
                size = size < screenHeight ? size : screenHeight;
            }
            int left = (screenWidth - size) / 2;
            int top = (screenHeight - size) / 2;

            RectF cropRect = new RectF(left, top, left + size, top + size);
            cropper.init(matrix, imageRc, cropRect, shape);
            cropView.overlay = cropper;
            cropView.invalidate();

            // Publishing the overlay here is what makes saveCroppedImage possible; before this the
            // field is null.
            CropShapeActivity.this.cropper = cropView.overlay;
            CropShapeActivity.this.cropper.setVisible(true);
        }
    };

    /**
     * Renders the cropped region into a cropSize square: it first paints the shape as an opaque
     * mask, then draws the crop with SRC_IN so only pixels inside the mask survive. It optionally
     * strokes a white border and posts the result to the loader thread for saving.
     */
    private void saveCroppedImage() {

        if (cropper == null || cropping) {
            return;
        }
        cropping = true;
        // Used as the source rectangle within sourceBitmap, so drawBitmap scales that region into
        // rect.
        final Rect r = cropper.getCropRect();

        final int width = cropSize;
        final int height = cropSize;

        // With a border, the image is inset 2dp on each side. For cropSize 400 and density 2:
        // mWidth = 392, marginLeft = 200 - 196 = 4, rect = (4, 4, 396, 396), and the stroke is
        // 10px wide.
        int mWidth = (int) (cropSize - 4 * screenInfo.density);
        int mHeight = mWidth;
        float borderSize = 5 * screenInfo.density;

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // Applies anti-aliasing and bitmap filtering to every draw on this canvas, smoothing the
        // mask edges and the scaled image.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int marginLeft = width /2 - mWidth/2;
        int marginTop = marginLeft;

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Rect rect;

        if (bordered) {
            rect = new Rect(marginLeft, marginTop, marginLeft + mWidth, mHeight + marginTop);
        } else {
            // Without a border the image fills the whole square and the stroke width is zeroed.
            rect = new Rect(0, 0, width, height);
            borderSize = 0;
        }

        try {
            // For the bordered rectangle the whole square is filled white first; the bitmap drawn
            // with SRC_IN then covers only the inset rect, so the 2dp margin stays white as the
            // frame.
            if (shape == CropOverlay.OverlayShape.RECT) {
                if (bordered) {
                    paint.setColor(getResources().getColor(android.R.color.white));
                    canvas.drawRect(new Rect(0, 0, cropSize, cropSize), paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(borderSize);
                    canvas.drawBitmap(sourceBitmap, r, rect, paint);
                } else {
                    // The default paint is opaque, so this fills rect as the mask the bitmap is
                    // composited into.
                    canvas.drawRect(rect, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(sourceBitmap, r, rect, paint);
                }
            } else if (shape == CropOverlay.OverlayShape.CIRCLE) {
                // The circle spans the full square, with radius width / 2 centered at (width / 2,
                // height / 2).
                Path path = new Path();
                path.addCircle(width / 2.0f, height / 2.0f, width / 2.0f, Path.Direction.CW);
                canvas.drawPath(path, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(sourceBitmap, r, rect, paint);
                // The xfermode is still SRC_IN, so the white stroke only shows where the mask is
                // already opaque, which is the inner half of its width inside the shape; this
                // applies to every shaped branch below.
                if (bordered) {
                    paint.setColor(getResources().getColor(android.R.color.white));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(borderSize);
                    canvas.drawPath(path, paint);
                }

            } else if (shape == CropOverlay.OverlayShape.TRIANGLE) {

                // CropOverlay.outline builds the shape path sized to the full output square; the
                // same path serves as mask and border.
                Path path = CropOverlay.outline(shape, width, height);
                canvas.drawPath(path, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(sourceBitmap, r, rect, paint);
                if (bordered) {
                    paint.setColor(getResources().getColor(android.R.color.white));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(borderSize);
                    canvas.drawPath(path, paint);
                }

            } else if (shape == CropOverlay.OverlayShape.DIAMOND) {

                Path path = CropOverlay.outline(shape, width, height);
                canvas.drawPath(path, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(sourceBitmap, r, rect, paint);
                if (bordered) {
                    paint.setColor(getResources().getColor(android.R.color.white));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(borderSize);
                    canvas.drawPath(path, paint);
                }

            } else if (shape == CropOverlay.OverlayShape.OCTAGON) {

                Path path = CropOverlay.outline(shape, width, height);
                canvas.drawPath(path, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(sourceBitmap, r, rect, paint);
                if (bordered) {
                    paint.setColor(getResources().getColor(android.R.color.white));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(borderSize);
                    canvas.drawPath(path, paint);
                }

            } else if (shape == CropOverlay.OverlayShape.OVAL) {
                Path path = new Path();
                RectF rf = new RectF();
                rf.left = 0;
                // The oval is inset by a fixed 20 pixels at top and bottom, not scaled by density;
                // for a 400 square it spans (0, 20, 400, 380).
                rf.top = 20;
                rf.right = width;
                rf.bottom = height - 20;

                path.addOval(rf, Path.Direction.CW);
                canvas.drawPath(path, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(sourceBitmap, r, rect, paint);
                if (bordered) {
                    paint.setColor(getResources().getColor(android.R.color.white));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(borderSize);
                    canvas.drawPath(path, paint);
                }
            } else if (shape == CropOverlay.OverlayShape.STAR) {
                Path path = new Path();
                // starPoints returns x offsets in row 0 and y offsets in row 1, relative to the
                // square's center; the path joins columns 0 through 10.
                int[][] points = cropper.starPoints(width / 2);
                path.moveTo(width / 2 + points[0][0], height / 2 + points[1][0]);

                for (int s = 1; s < 11; s++) {
                    path.lineTo(width / 2 + points[0][s], height / 2 + points[1][s]);
                }

                canvas.drawPath(path, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(sourceBitmap, r, rect, paint);
                if (bordered) {
                    paint.setColor(getResources().getColor(android.R.color.white));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(borderSize);
                    canvas.drawPath(path, paint);
                }

            } else if (shape == CropOverlay.OverlayShape.PENTAGON) {

                Path path = CropOverlay.outline(shape, width, height);
                canvas.drawPath(path, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(sourceBitmap, r, rect, paint);
                if (bordered) {
                    paint.setColor(getResources().getColor(android.R.color.white));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(borderSize);
                    canvas.drawPath(path, paint);
                }
            } else if (shape == CropOverlay.OverlayShape.LOVE) {

                Path path = CropOverlay.outline(shape, width, height);
                canvas.drawPath(path, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(sourceBitmap, r, rect, paint);
                if (bordered) {
                    paint.setColor(getResources().getColor(android.R.color.white));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(borderSize);
                    canvas.drawPath(path, paint);
                }
            } else if (shape == CropOverlay.OverlayShape.HEXAGON) {
                // Built like the star: columns 0 through 6 of the hexagonPoints offsets, shifted
                // to the square's center.
                Path path = new Path();
                int[][] points = cropper.hexagonPoints(width / 2);
                path.moveTo(width / 2 + points[0][0], height / 2 + points[1][0]);

                for (int s = 1; s < 7; s++) {
                    path.lineTo(width / 2 + points[0][s], height / 2 + points[1][s]);
                }

                canvas.drawPath(path, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(sourceBitmap, r, rect, paint);
                if (bordered) {
                    paint.setColor(getResources().getColor(android.R.color.white));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(borderSize);
                    canvas.drawPath(path, paint);
                }

            }

            // The target size equals result's own size, cropSize by cropSize.
            final Bitmap scaled = Bitmap.createScaledBitmap(result, cropSize, cropSize, true);
            // PNG encoding and the file write run on the loader thread; saveToFile then returns to
            // the main thread to finish.
            loaderHandler.post(new Runnable() {
                @Override
                public void run() {
                    saveToFile(CropShapeActivity.this, scaled);
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Picks the destination file from patternName among four known names, writes the bitmap there
     * as PNG, then recycles it and closes the activity on the main thread. Any other name writes
     * nothing but still finishes.
     */
    private void saveToFile(Context context, final Bitmap bitmap) {

        if (patternName.equals("ptnormal.png")) {
            ImageUtils.saveBitmap(ImageUtils.getNormalButtonPath(context),
                    bitmap, Bitmap.CompressFormat.PNG);

        } else if (patternName.equals("ptpressed.png")) {
            ImageUtils.saveBitmap(ImageUtils.getPressedButtonPath(context),
                    bitmap, Bitmap.CompressFormat.PNG);
        } else if (patternName.equals("ptleft.png")) {
            ImageUtils.saveBitmap(ImageUtils.getLeftImagePath(ImageUtils.patternDir(context)),
                    bitmap, Bitmap.CompressFormat.PNG);
        } else if (patternName.equals("ptright.png")) {
            ImageUtils.saveBitmap(ImageUtils.getRightImagePath(ImageUtils.patternDir(context)),
                    bitmap, Bitmap.CompressFormat.PNG);
        }



        // Recycling happens only after the write above has returned, since both run in order on
        // this path.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cropView.resetCrop();

                bitmap.recycle();
                finish();
            }
        });
    }


    /**
     * Handles the toolbar buttons and the shape popup entries; after any click, saveLockSettings
     * refreshes the selected highlight in the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.select_image:
                ImageUtils.pickImage(this);
                break;


            case R.id.left_rotate:
                // Rotating by 270 degrees turns the image left; the new bitmap replaces
                // sourceBitmap, and postCropTask rebuilds the overlay around it.
                sourceBitmap = ImageUtils.rotateBitmap(270, sourceBitmap);
                postCropTask();
                break;

            case R.id.right_rotate:
                sourceBitmap = ImageUtils.rotateBitmap(90, sourceBitmap);
                postCropTask();
                break;

            case R.id.button_save:
                saveCroppedImage();
                break;

            case R.id.crop_shape:
                showShapePopup();
                break;

            // Each shape entry acts only when it differs from the current shape: it rebuilds the
            // overlay, closes the popup, swaps the shape button icon and shows the edit bar again.
            // Tapping the current shape leaves the popup open.
            case R.id.shape_love:
                if (shape != CropOverlay.OverlayShape.LOVE) {
                    shape = CropOverlay.OverlayShape.LOVE;
                    postCropTask();
                    shapePopup.dismiss();
                    shapeButton.setImageResource(R.drawable.love_pressed);
                    editLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.shape_star:
                if (shape != CropOverlay.OverlayShape.STAR) {
                    shape = CropOverlay.OverlayShape.STAR;
                    postCropTask();
                    shapePopup.dismiss();
                    shapeButton.setImageResource(R.drawable.star_pressed);
                    editLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.shape_pentagon:
                if (shape != CropOverlay.OverlayShape.PENTAGON) {
                    shape = CropOverlay.OverlayShape.PENTAGON;
                    postCropTask();
                    shapePopup.dismiss();
                    shapeButton.setImageResource(R.drawable.pentagon_pressed);
                    editLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.shape_circle:
                if (shape != CropOverlay.OverlayShape.CIRCLE) {
                    shape = CropOverlay.OverlayShape.CIRCLE;
                    postCropTask();
                    shapePopup.dismiss();
                    shapeButton.setImageResource(R.drawable.circle_pressed);
                    editLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.shape_rect:
                if (shape != CropOverlay.OverlayShape.RECT) {
                    shape = CropOverlay.OverlayShape.RECT;
                    postCropTask();
                    shapePopup.dismiss();
                    shapeButton.setImageResource(R.drawable.rect_pressed);
                    editLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.shape_hexagon:
                if (shape != CropOverlay.OverlayShape.HEXAGON) {
                    shape = CropOverlay.OverlayShape.HEXAGON;
                    postCropTask();
                    shapePopup.dismiss();
                    shapeButton.setImageResource(R.drawable.hexagon_pressed);
                    editLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.shape_triangle:
                if (shape != CropOverlay.OverlayShape.TRIANGLE) {
                    shape = CropOverlay.OverlayShape.TRIANGLE;
                    postCropTask();
                    shapePopup.dismiss();
                    shapeButton.setImageResource(R.drawable.triangle_pressed);
                    editLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.shape_octagon:
                if (shape != CropOverlay.OverlayShape.OCTAGON) {
                    shape = CropOverlay.OverlayShape.OCTAGON;
                    postCropTask();
                    shapePopup.dismiss();
                    shapeButton.setImageResource(R.drawable.octagon_pressed);
                    editLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.shape_oval:
                if (shape != CropOverlay.OverlayShape.OVAL) {
                    shape = CropOverlay.OverlayShape.OVAL;
                    postCropTask();
                    shapePopup.dismiss();
                    shapeButton.setImageResource(R.drawable.oval_pressed);
                    editLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.shape_diamond:
                if (shape != CropOverlay.OverlayShape.DIAMOND) {
                    shape = CropOverlay.OverlayShape.DIAMOND;
                    postCropTask();
                    shapePopup.dismiss();
                    shapeButton.setImageResource(R.drawable.diamond_pressed);
                    editLayout.setVisibility(View.VISIBLE);
                }
                break;

        }
        // Runs for every click, including the one that opens the popup, so the current shape is
        // highlighted as soon as the popup appears.
        saveLockSettings();

    }

    /**
     * Inflates a fresh popup of ten shape views on each call, tags each view with the shape it
     * stands for, and routes their clicks to onClick. It also rebuilds shapeViews and hides the
     * edit bar until the popup is dismissed.
     */
    private void showShapePopup() {
        editLayout.setVisibility(View.GONE);
        View menuView = inflater.inflate(R.layout.window_crop_shape, null);
        starView = (ShapeImageView) menuView.findViewById(R.id.shape_star);
        pentagonView = (ShapeImageView) menuView.findViewById(R.id.shape_pentagon);
        circleView = (ShapeImageView) menuView.findViewById(R.id.shape_circle);
        rectView = (ShapeImageView) menuView.findViewById(R.id.shape_rect);
        triangleView = (ShapeImageView) menuView.findViewById(R.id.shape_triangle);
        diamondView = (ShapeImageView) menuView.findViewById(R.id.shape_diamond);
        octagonView = (ShapeImageView) menuView.findViewById(R.id.shape_octagon);
        ovalView = (ShapeImageView) menuView.findViewById(R.id.shape_oval);
        loveView = (ShapeImageView) menuView.findViewById(R.id.shape_love);
        hexagonView = (ShapeImageView) menuView.findViewById(R.id.shape_hexagon);

        // saveLockSettings compares these tags with the current shape to decide which view is
        // selected.
        starView.shape = CropOverlay.OverlayShape.STAR;
        pentagonView.shape = CropOverlay.OverlayShape.PENTAGON;
        circleView.shape = CropOverlay.OverlayShape.CIRCLE;
        rectView.shape = CropOverlay.OverlayShape.RECT;
        triangleView.shape = CropOverlay.OverlayShape.TRIANGLE;
        diamondView.shape = CropOverlay.OverlayShape.DIAMOND;
        octagonView.shape = CropOverlay.OverlayShape.OCTAGON;
        ovalView.shape = CropOverlay.OverlayShape.OVAL;
        loveView.shape = CropOverlay.OverlayShape.LOVE;
        hexagonView.shape = CropOverlay.OverlayShape.HEXAGON;


        starView.setOnClickListener(this);
        pentagonView.setOnClickListener(this);
        circleView.setOnClickListener(this);
        rectView.setOnClickListener(this);
        triangleView.setOnClickListener(this);
        diamondView.setOnClickListener(this);
        octagonView.setOnClickListener(this);
        ovalView.setOnClickListener(this);
        loveView.setOnClickListener(this);
        hexagonView.setOnClickListener(this);

        // Cleared first so the list holds only the views of the popup just inflated, never views
        // from an earlier one.
        shapeViews.clear();
        shapeViews.add(starView);
        shapeViews.add(pentagonView);
        shapeViews.add(circleView);
        shapeViews.add(rectView);
        shapeViews.add(triangleView);
        shapeViews.add(diamondView);
        shapeViews.add(octagonView);
        shapeViews.add(ovalView);
        shapeViews.add(loveView);
        shapeViews.add(hexagonView);


        // Passing true makes the popup focusable. With a background drawable and outside touches
        // enabled, a tap outside dismisses it.
        shapePopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        shapePopup.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.transparent));
        shapePopup.setAnimationStyle(R.style.anim_menu_bottombar);
        shapePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        shapePopup.setTouchable(true);
        shapePopup.setOutsideTouchable(true);
        menuView.setFocusableInTouchMode(true);
        // Anchored at the bottom of the window and raised by 100dp, e.g. 300 pixels at density 3.
        shapePopup.showAtLocation(saveButton, Gravity.BOTTOM, 0,(int) (screenInfo.density *  100));
        shapePopup.update();
        // Restores the edit bar that was hidden when the popup opened, whether it is dismissed by
        // a shape choice or by a tap outside.
        shapePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                editLayout.setVisibility(View.VISIBLE);

            }
        });
    }
}
