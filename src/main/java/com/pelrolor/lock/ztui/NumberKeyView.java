/*
 * Draws either a tinted bitmap or, after setmHasPut(true), a filled circle, both in the font
 * color. The font color is a static field shared by every instance; each constructor may overwrite
 * it from the setting that matches the current unlock style, and then rebuilds its tint from it.
 * The view measures itself to at least the larger of its two decoded bitmaps and recycles them
 * when detached.
 */
package com.pelrolor.lock.ztui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.db.SharedPrefStore;

public class NumberKeyView extends ImageView {

    private Context context;

    private SharedPrefStore settingsStore;
    private SettingsStore preferenceStore;
    private Paint bitmapPaint = new Paint();
    private Paint circlePaint = new Paint();

    private Bitmap inputBitmap = null, outputBitmap = null;
    private int bitmapWidth;
    private int bitmapHeight;

    private int measuredWidth;
    private int measuredHeight;

    /**
     * Static, so a value set by one instance or constructor is used by every instance created
     * later; modes outside the handled list keep whatever value was last stored here.
     */
    public static int fontColor = 0xFF555555;

    private boolean hasPut;
    /**
     * Color filter that tints the key bitmap with the font color.
     */

    private ColorMatrixColorFilter colorFilter;

    public NumberKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        this.context = context.getApplicationContext();

        settingsStore = SharedPrefStore.getInstance(this.context);
        preferenceStore = new SettingsStore(this.context);
        inputBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.input_number);
        outputBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.output_number);

        // In each dimension the size is the larger of the two decoded images, so 60x40 and 50x70
        // give 60x70; an image that fails to decode is left out.
        if (inputBitmap != null) {
            bitmapWidth = inputBitmap.getWidth();
            bitmapHeight = inputBitmap.getHeight();
        }
        if (outputBitmap != null) {
            bitmapWidth = bitmapWidth < outputBitmap.getWidth() ? outputBitmap.getWidth() : bitmapWidth;
            bitmapHeight = bitmapHeight < outputBitmap.getHeight() ? outputBitmap.getHeight() : bitmapHeight;
        }

        final int lockMode = settingsStore.getInt("UNLOCK_STYLE");

        // The font color setting to use depends on the active unlock style
        if (lockMode == 2 || lockMode == 6 || lockMode == 7) {
            fontColor = preferenceStore.getInt("DIGIT_COLOR", this.context.getResources().getColor(android.R.color.white));
        } else if (lockMode == 3) {
            fontColor = preferenceStore.getInt("PICTURE_FONT_COLOR", this.context.getResources().getColor(android.R.color.white));
        } else if (lockMode == 5) {
            fontColor = preferenceStore.getInt("LPICTURE_FONT_COLOR", this.context.getResources().getColor(android.R.color.white));
        } else if (lockMode == 8) {
            fontColor = preferenceStore.getInt("CIRCLE_FONT_COLOR", this.context.getResources().getColor(android.R.color.white));
        } else if (lockMode == 11) {
            fontColor = preferenceStore.getInt("GRID_FONT_COLOR", this.context.getResources().getColor(android.R.color.white));
        }
        // Built after the color is chosen, so this instance's paints match the color it just read.
        updateColorFilter();
    }

    public NumberKeyView(Context context) {
        this(context, null);
    }

    /**
     * Only switches what onDraw paints; the queued redraw runs after the field is set.
     */
    public void setmHasPut(boolean hasPut) {
        invalidate();
        this.hasPut = hasPut;
    }

    /**
     * Scales the view up to 1.5x in 250 ms and back down in another 250 ms, after a 50 ms delay,
     * 550 ms in all.
     */
    public void startPulseAnimation() {

        ObjectAnimator scaleXA = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.5f);
        scaleXA.setDuration(250);

        ObjectAnimator scaleYA = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.5f);
        scaleYA.setDuration(250);

        ObjectAnimator scaleXE = ObjectAnimator.ofFloat(this, "scaleX", 1.5f, 1f);
        scaleXE.setDuration(250);

        ObjectAnimator scaleYE = ObjectAnimator.ofFloat(this, "scaleY", 1.5f, 1f);
        scaleYE.setDuration(250);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXA).with(scaleYA);
        animatorSet.play(scaleXE).with(scaleYE).after(scaleXA);
        animatorSet.setStartDelay(50);
        animatorSet.start();
    }

    /**
     * Updates the shared static color but rebuilds the paints of this instance only; other
     * instances keep their old tint until they rebuild theirs.
     */
    public void setFontColor(int color) {
        fontColor = color;
        updateColorFilter();
        invalidate();
    }

    /**
     * Builds a color matrix that scales each channel by the font color divided by the source
     * color, 0xF0 in RGB and 0xFF in alpha, with no offsets. For the default 0xFF555555, red,
     * green and blue each get 85/240, about 0.354, so a source pixel at 240 comes out at 85, and
     * alpha stays at 1.
     */
    private void updateColorFilter() {
        int srcColor = 0xfff0f0f0;
        float[] matrix = new float[20];
        matrix[0] = Color.red(fontColor) / (float) Color.red(srcColor);
        matrix[6] = Color.green(fontColor) / (float) Color.green(srcColor);
        matrix[12] = Color.blue(fontColor) / (float) Color.blue(srcColor);
        matrix[18] = Color.alpha(fontColor) / (float) Color.alpha(srcColor);
        colorFilter = new ColorMatrixColorFilter(matrix);

        bitmapPaint.setColorFilter(colorFilter);
        circlePaint.setColor(fontColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getSuggestedMinimumWidth();
        int desiredHeight = getSuggestedMinimumHeight();

        measuredWidth = measureDimension(widthMeasureSpec, desiredWidth);
        measuredHeight = measureDimension(heightMeasureSpec, desiredHeight);

        measuredWidth = Math.max(measuredWidth, bitmapWidth);
        measuredHeight = Math.max(measuredHeight, bitmapHeight);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Unspecified takes the suggested minimum, at-most takes the smaller of the limit and that
     * minimum, and exactly takes the given size.
     */
    private int measureDimension(int measureSpec, int defaultSize) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
        case MeasureSpec.UNSPECIFIED:
            result = defaultSize;
            break;
        case MeasureSpec.AT_MOST:
            result = Math.min(specSize, defaultSize);
            break;
        default:
            result = specSize;
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (hasPut) {
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setAntiAlias(true);
                // The circle's diameter is the measured width, and its center sits at half the
                // width on both axes.
                canvas.drawCircle((measuredWidth / 2.0f), (measuredWidth / 2.0f), measuredWidth / 2.0f, circlePaint);
            } else {
                // Centers the bitmap in the measured box; inputBitmap is decoded but used only for
                // sizing.
                canvas.drawBitmap(outputBitmap, (measuredWidth - bitmapWidth) / 2.0f, (measuredHeight - bitmapHeight) / 2.0f, bitmapPaint);
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmaps();
    }

    private void recycleBitmaps() {
        if (inputBitmap != null) {
            inputBitmap.recycle();
            inputBitmap = null;
        }
        if (outputBitmap != null) {
            outputBitmap.recycle();
            outputBitmap = null;
        }
    }
}
