/*
 * Displays a bitmap behind a fixed crop frame, lets the user drag it with one finger and pinch it
 * with two, and dims everything outside the frame. onLayout computes the frame from the view size,
 * a margin resource and the screen aspect ratio. onTouchEvent only updates mode, deltas and scale
 * and then invalidates. onDraw applies them through drawFit, drawZoomed or drawTranslated, which
 * rebuild matrix and store the resulting offset and size. The public fields let callers read where
 * the image sits relative to the frame.
 */
package com.pelrolor.lock.ztui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.ScreenMetrics;

public class ZoomImageView extends View {

    private Bitmap mBitmap;
    /**
     * Rebuilt from scratch on each draw, mapping bitmap pixels to view coordinates: scale first,
     * then translate.
     */
    public Matrix matrix = new Matrix();

    /**
     * -1 means no anchor; the first move after a reset adopts the current point, so its delta is
     * 0.
     */
    private float lastTouchX = -1.0f;
    private float lastTouchY = -1.0f;
    private float deltaX;
    private float deltaY;

    public RectF clipRect = new RectF();
    public RectF imageRect = new RectF();
    private Path clipPath = new Path();

    /**
     * Displayed size of the scaled bitmap, set by drawFit and drawZoomed and used by the drag
     * bounds.
     */
    public float imageWidth, imageHeight;
    /**
     * Total space outside the frame on each axis; half of it lies on each side.
     */
    public int marginWidth, marginHeight;

    // 1: fit into the frame, 2: zoom in, 3: zoom out, 4: drag
    private int mode;
    /**
     * Factor of one pinch step, distance over lastDistance; drawZoomed scales the stored offset by
     * it around the pinch midpoint.
     */
    private float scaleRatio;
    public float totalScale;
    /**
     * The fit scale from drawFit; pinch steps check totalScale against half and double this value.
     */
    private float minScale;
    private float midX;
    private float midY;

    /**
     * Finger spacing when the second finger landed or at the last applied pinch step.
     */
    private double lastDistance;

    private int viewWidth, viewHeight;

    private final Paint borderPaint = new Paint();
    private final Paint maskPaint = new Paint();

    private ScreenMetrics utils = ScreenMetrics.getInstance();



    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x7D out of 0xFF gives a half-transparent black mask outside the frame.
        maskPaint.setARGB(0x7D, 0, 0, 0);

        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(5);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        // Mode 1 makes the next onDraw call drawFit, which resets scale and position for the new
        // bitmap.
        mode = 1;
        invalidate();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            viewHeight = getHeight();
            viewWidth = getWidth();
            marginHeight = getResources().getDimensionPixelSize(R.dimen.crop_image_height_margin);
            // the crop frame's width follows the aspect ratio of its height
            int cropWidth = (int) (((viewHeight - marginHeight) / utils.aspectRatio));
            // e.g. view 1080x1920, margin 200, aspectRatio 2.0: crop width 1720 / 2 = 860, so
            // marginWidth is 220 and the frame runs from (110, 100) to (970, 1820).
            marginWidth = getWidth() - cropWidth;

            imageRect.left = (marginWidth / 2);
            imageRect.top = (marginHeight / 2);
            imageRect.right = (viewWidth - imageRect.left);
            imageRect.bottom = (viewHeight - imageRect.top);
            clipPath.reset();
            clipPath.addRect(imageRect, Path.Direction.CW);

            clipRect.left = (marginWidth / 2);
            clipRect.top = (marginHeight / 2);
            clipRect.right = (viewWidth - clipRect.left);
            clipRect.bottom = (viewHeight - clipRect.top);

            // From here on viewWidth and viewHeight mean the frame size, which every bound and fit
            // below uses.
            viewHeight = viewHeight - marginHeight;
            viewWidth = viewWidth - marginWidth;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                // Lifting the last finger clears the anchor so the next drag starts without a
                // jump.
                lastTouchX = -1.0f;
                lastTouchY = -1.0f;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    float currentX = event.getX();
                    float currentY = event.getY();

                    if (lastTouchX == -1.0f && lastTouchY == -1.0f) {
                        lastTouchX = currentX;
                        lastTouchY = currentY;

                    }

                    mode = 4;
                    deltaX = currentX - lastTouchX;
                    deltaY = currentY - lastTouchY;


                    // A step is dropped, not trimmed, if the left edge would pass the frame's left
                    // edge or leave a gap at its right. e.g. frame 110 to 970, image 1000 wide at
                    // 0: dx +120 fails as 120 > 110, dx -40 fails as 970 + 40 > 1000.
                    if (totalTranslateX + deltaX > marginWidth / 2) {
                        Log.d("ZoomImageView", "mTotalTranslateX" + totalTranslateX);
                        deltaX = 0;
                    } else if ((viewWidth + marginWidth / 2) - (totalTranslateX + deltaX) > imageWidth) {
                        deltaX = 0;
                    }

                    // The same test on the vertical axis against the frame's top and bottom edges.
                    if (totalTranslateY + deltaY > marginHeight / 2) {
                        Log.d("ZoomImageView", "mTotalTranslateY1" + totalTranslateY);
                        deltaY = 0;
                    } else if ((viewHeight + marginHeight / 2) - (totalTranslateY + deltaY) > imageHeight) {
                        deltaY = 0;
                        Log.d("ZoomImageView", "mTotalTranslateY2" + totalTranslateY);
                    }

                    // drawTranslated consumes and zeroes the deltas on the next draw.
                    invalidate();

                    // The anchor advances even when a delta was dropped, so a blocked drag does
                    // not build up.
                    lastTouchX = currentX;
                    lastTouchY = currentY;
                } else if (event.getPointerCount() == 2) {
                    midPoint(event);
                    double distance = spacing(event);
                    // Equal spacing counts as zooming out.
                    if (distance > lastDistance) {
                        mode = 2;
                    } else {
                        mode = 3;
                    }
                    // && binds tighter than ||: zooming in is applied while the image is smaller
                    // than the frame on an axis or totalScale is under double minScale; zooming
                    // out only while it is over half minScale.
                    if (mode == 2
                            && (imageWidth < viewWidth || imageHeight < viewHeight)
                            || mode == 2 && totalScale < minScale * 2
                            || mode == 3 && totalScale > minScale / 2) {
                        // e.g. spacing 300 to 330 gives ratio 1.1, turning totalScale 0.5 into
                        // 0.55.
                        scaleRatio = (float) (distance / lastDistance);
                        totalScale *= scaleRatio;


                        if ((imageWidth < viewWidth) || (imageHeight < viewHeight)) {

                            if (imageWidth > viewWidth && imageHeight > viewHeight) {
                                float scale_Width = viewWidth / imageWidth;
                                float scale_Height = viewWidth / imageWidth;
                                scale_Width = (scale_Width > scale_Height) ? scale_Width : scale_Height;
                                totalScale = scale_Width * totalScale;
                            }

                        } else {

                            // An overshoot is trimmed so totalScale lands on the bound, e.g.
                            // minScale 0.5 and totalScale 1.1 multiply the ratio by 1.0/1.1 and
                            // set totalScale to 1.0.
                            if (mode == 2 && totalScale > minScale * 2) {
                                scaleRatio *= minScale * 2 / totalScale;
                                totalScale = minScale * 2;
                            } else if (mode == 3 && totalScale < minScale / 2) {
                                scaleRatio *= minScale / 2 / totalScale;
                                totalScale = minScale / 2;
                            }
                        }
                        invalidate();

                        // Updated only for applied steps, so a rejected step is compared with the
                        // older spacing next time.
                        lastDistance = distance;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger, so 2 means one finger remains;
                // clearing the anchor keeps its next move from jumping.
                if (event.getPointerCount() == 2)
                {
                    lastTouchX = -1.0f;
                    lastTouchY = -1.0f;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastDistance = spacing(event);
                }
        }
        return true;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mode) {
            case 1:
                drawFit(canvas);
            default:
                if (mBitmap != null) {
                    canvas.drawBitmap(mBitmap, matrix, null);
                }
                break;
            // Both zoom modes redraw using the scale and pivot of the last pinch step.
            case 2:
            case 3:
                drawZoomed(canvas);
                break;
            case 4:
                drawTranslated(canvas);
                break;
        }
        // The mask darkens only outside the frame: clip to everything but clipPath, fill the view,
        // restore, then stroke the white border along the frame.
        canvas.save();
        try {
            // If clipping throws, the catch leaves the clip as it was and the mask covers the
            // frame too.
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        } catch (Exception e) {
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        canvas.restore();
        canvas.drawPath(clipPath, borderPaint);
    }

    private void drawZoomed(Canvas canvas) {
        if (mBitmap != null) {
            matrix.reset();
            matrix.postScale(totalScale, totalScale);

            float zoomWidth = mBitmap.getWidth() * totalScale;
            float zoomHeight = mBitmap.getHeight() * totalScale;



            float translateX = 0f;
            // An image narrower than the frame is centered in it, e.g. frame 860 wide with left
            // edge 110 and zoomWidth 700: (860 - 700) / 2 + 110 = 190.
            if (zoomWidth < viewWidth) {
                translateX = (viewWidth - zoomWidth) / 2f
                        + marginWidth / 2f;
                Log.d("ZoomImageView", "translateX1 " + translateX);
            } else {
                // Scales the offset around the pinch midpoint so the point under it stays put,
                // e.g. offset 110, midX 540, ratio 1.1: 121 - 54 = 67; the result is then clamped
                // as in the drag test.
                translateX = totalTranslateX * scaleRatio + midX
                        * (1 - scaleRatio);
                if (translateX > marginWidth / 2f) {
                    translateX = marginWidth / 2f;
                }
                else if (viewWidth + marginWidth / 2f - translateX > zoomWidth) {
                    translateX = viewWidth + marginWidth / 2f - zoomWidth;
                }
            }

            float translateY = 0f;
            if (zoomHeight < viewHeight) {
                translateY = (viewHeight - zoomHeight) / 2 + marginHeight / 2;
            } else {
                translateY = totalTranslateY * scaleRatio + midY
                        * (1 - scaleRatio);

                if (translateY > marginHeight / 2) {
                    translateY = marginHeight / 2;
                }
                else if (viewHeight + marginHeight / 2 - translateY > zoomHeight) {
                    translateY = viewHeight + marginHeight / 2 - zoomHeight;
                }
            }

            matrix.postTranslate(translateX, translateY);
            // Stored so the next drag or pinch starts from this placement.
            totalTranslateX = translateX;
            totalTranslateY = translateY;
            imageWidth = zoomWidth;
            imageHeight = zoomHeight;

            if (mBitmap != null && !mBitmap.isRecycled()) {
                canvas.drawBitmap(mBitmap, matrix, null);
            }
        }
    }


    private void drawTranslated(Canvas canvas) {
        matrix.reset();
        // Adds the pending drag delta to the stored offset at the current scale.
        float translateX = totalTranslateX + deltaX;
        float translateY = totalTranslateY + deltaY;
        matrix.postScale(totalScale, totalScale);
        matrix.postTranslate(translateX, translateY);
        totalTranslateX = translateX;
        totalTranslateY = translateY;
        // Zeroed so a redraw without a new move does not shift the image again.
        deltaX = 0;
        deltaY = 0;
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, matrix, null);
        }
    }




    /**
     * Top-left corner of the drawn bitmap in view coordinates after the last draw.
     */
    public float totalTranslateX;
    public float totalTranslateY;

    /**
     * Bitmaps that fit the frame are centered at scale 1. Larger ones are scaled so the axis with
     * the larger size-to-frame ratio fills the frame, and the other axis is centered. e.g. frame
     * 860x1720, bitmap 1720x2000: scale 0.5, height 1000, top (1720-1000)/2 + 100 = 460.
     */
    private void drawFit(Canvas canvas) {
        if (mBitmap != null) {
            matrix.reset();
            int bwidth = mBitmap.getWidth();
            int bheight = mBitmap.getHeight();
            if (bwidth <= viewWidth && bheight <= viewHeight) {
                float translateX = (viewWidth - bwidth) / 2f;
                float translateY = (viewHeight - bheight) / 2f;
                totalTranslateX = translateX + marginWidth / 2;
                totalTranslateY = translateY + marginHeight / 2;
                matrix.postTranslate(totalTranslateX, totalTranslateY);

                // With minScale 1, later pinch checks compare totalScale against 0.5 and 2.
                minScale = totalScale = 1f;

                imageWidth = bwidth;
                imageHeight = bheight;
            } else {
                // The axis that overflows the frame by the larger ratio decides the scale.
                if (bwidth * 1.0f / viewWidth > bheight * 1.0f / viewHeight) {
                    float scale = viewWidth / (bwidth * 1.0f);
                    matrix.postScale(scale, scale);
                    float translateX = marginWidth / 2;
                    float translateY = (viewHeight - bheight * scale) / 2f + marginHeight / 2;
                    matrix.postTranslate(translateX, translateY);
                    totalTranslateY = translateY;
                    totalTranslateX = translateX;
                    totalScale = scale;
                    minScale = scale;
                } else {
                    float scale = viewHeight / (bheight * 1.0f);
                    matrix.postScale(scale, scale);
                    float translateX = (viewWidth - bwidth * scale) / 2f + +marginWidth / 2;
                    float translateY =
                            marginHeight / 2;
                    matrix.postTranslate(translateX, translateY);
                    totalTranslateX = translateX;
                    totalTranslateY = translateY;
                    totalScale = scale;
                    minScale = scale;
                }
                imageWidth = bwidth * minScale;
                imageHeight = bheight * minScale;
            }
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, matrix, null);
            }

        }
    }

    private double spacing(MotionEvent event) {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        // e.g. dx 180 and dy 240 give 300.
        return Math.sqrt(x * x + y * y);
    }

    private void midPoint(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        midX = (x0 + x1) / 2;
        midY = (y0 + y1) / 2;
    }


}
