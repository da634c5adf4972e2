/*
 * Square, clickable image view that tints a bitmap and scales it down when it draws. The
 * constructor copies the digit color into the static currentColor, which updateColorFilter turns
 * into a color matrix on the paint. onMeasure records the square side, which onDraw compares with
 * baseSize to scale the bitmap.
 */
package com.pelrolor.lock.ztui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelrolor.lock.R;

public class DigitShapeImageView extends ImageView {

    public DigitShapeImageView(Context context) {
        this(context, null);
    }

    public DigitShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Flags 3 combine anti-aliasing with bitmap filtering for smoother scaling.
        paint = new Paint(3);
        image = null;
        pressedImage = null;
        matrix = new Matrix();
        setClickable(true);
        appContext = context.getApplicationContext();
        digitColor = appContext.getResources().getColor(R.color.digit_normal);
        // currentColor is static, so each new instance overwrites the color used by every
        // instance.
        currentColor = digitColor;
        updateColorFilter();
    }

    /**
     * Builds a 4x5 color matrix whose diagonal entries 0, 6, 12 and 18 scale red, green, blue and
     * alpha. Each factor is currentColor's channel divided by the same channel of the fixed
     * reference color. Every offset stays zero.
     */
    private void updateColorFilter() {
        float alpha[] = new float[20];
        alpha[0] = (float) Color.red(currentColor) / (float) Color.red(-986896);
        alpha[6] = (float) Color.green(currentColor) / (float) Color.green(-986896);
        alpha[12] = (float) Color.blue(currentColor) / (float) Color.blue(-986896);
        alpha[18] = (float) Color.alpha(currentColor) / (float) Color.alpha(-986896);
        colorFilter = new ColorMatrixColorFilter(alpha);
        paint.setColorFilter(colorFilter);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = getSuggestedMinimumWidth();
        int minHeight = getSuggestedMinimumHeight();
        int widthSize = measureSize(widthMeasureSpec, minWidth);
        int heightSize = measureSize(heightMeasureSpec, minHeight);
        // The smaller side is used for both dimensions to keep the view square: EXACTLY 200 wide
        // and EXACTLY 150 high gives 150 by 150.
        int size = Math.min(widthSize, heightSize);
        targetSize = size;
        setMeasuredDimension(size, size);
    }

    /**
     * AT_MOST caps the preferred size at the spec size, UNSPECIFIED keeps the preferred size, and
     * EXACTLY uses the spec size.
     */
    private int measureSize(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.AT_MOST:
                preferred = Math.min(specSize, preferred);
                break;

            case MeasureSpec.UNSPECIFIED:
                break;
            default:
                preferred = specSize;
                break;
        }
        return preferred;
    }

    public void onDraw(Canvas canvas) {
        if (image == null || baseSize <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The bitmap is shrunk but never enlarged: targetSize 100 over baseSize 200 scales by 0.5,
        // while 300 over 200 stays at 1.
        float scaleSize = Math.min(targetSize / baseSize, 1);
        matrix.reset();
        matrix.preScale(scaleSize, scaleSize);
        canvas.drawBitmap(image, matrix, paint);
    }

    public static int currentColor = 0xff555555;
    private float baseSize;
    private float targetSize;
    private int digitColor;
    private Context appContext;
    private Paint paint;
    private ColorMatrixColorFilter colorFilter;
    private Bitmap image;
    private Bitmap pressedImage;
    private final Matrix matrix;

}
