/*
 * Renders the photo clipped to a path built from one line of a shape asset. The path is either a
 * circle or a polygon whose corners are scaled from a 100 x 100 grid to the drawn side. setup
 * loads the shape list and the photo and sizes the view; the setters change the shape, colour,
 * border and border alpha, then redraw. The same drawShape routine paints the screen in onDraw and
 * an offscreen bitmap in getMaskBitmap, so the exported picture matches what is shown.
 */
package com.pelrolor.lock.ztui.lockstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's photo cut into one of the shapes of an asset file, with an optional border in the
 * chosen colour. A line of the file is one shape: "circle", or corners "x,y" on a 100 x 100 square.
 */
public class LockStyleShapeView extends View {
    /**
     * Trimmed, non-blank lines of the shape asset in file order; shape is an index into this list.
     */
    private final List<String> shapes = new ArrayList<>();
    private Bitmap photo;
    private int size;
    private int shape;
    private boolean showBorder;
    private int color = Color.WHITE;
    private int borderAlpha = 255;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockStyleShapeView(Context context) {
        super(context);
    }

    public LockStyleShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the shapes of asset shapeFile and the photo of file photoPath (the shape is filled with
     * the colour while there is none), to be shown size x size.
     */
    public void setup(String photoPath, String shapeFile, int size, int shape, boolean showBorder, int color, int borderAlpha) {
        this.size = size;
        this.shape = shape;
        this.showBorder = showBorder;
        this.color = color;
        this.borderAlpha = borderAlpha;
        this.shapes.clear();
        // Any failure to open or read the asset is swallowed. The lines read so far stay, and an
        // empty list makes every shape a circle.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getContext().getAssets().open(shapeFile)))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.trim().length() > 0) {
                    this.shapes.add(line.trim());
                }
            }
        } catch (Exception e) {
        }
        // Recycles the previous photo before it is replaced. decodeFile gives null for an
        // unreadable path, and then the shape is filled with the colour.
        release();
        this.photo = BitmapFactory.decodeFile(photoPath);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only a view that already has layout params is resized; otherwise size only affects
        // getMaskBitmap.
        if (params != null) {
            params.width = size;
            params.height = size;
            setLayoutParams(params);
        }
        invalidate();
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setBorderAlph(int borderAlpha) {
        this.borderAlpha = borderAlpha;
        invalidate();
    }

    /** The photo as shown, cut to the shape, at size x size. */
    public Bitmap getMaskBitmap() {
        // At least 1 pixel, since createBitmap rejects a side of zero.
        int side = Math.max(1, this.size);
        Bitmap mask = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        drawShape(new Canvas(mask), side);
        return mask;
    }

    public void release() {
        if (this.photo != null && !this.photo.isRecycled()) {
            this.photo.recycle();
        }
        this.photo = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the shorter side, so a non-square view draws the shape in its top-left square.
        drawShape(canvas, Math.min(getWidth(), getHeight()));
    }

    private void drawShape(Canvas canvas, int side) {
        if (side <= 0) {
            return;
        }
        Path path = shapePath(side);
        // save and restore limit the clip to the fill, so the border is stroked after the clip is
        // lifted and is not cut by it.
        canvas.save();
        canvas.clipPath(path);
        if (this.photo != null && !this.photo.isRecycled()) {
            canvas.drawBitmap(this.photo, null, new Rect(0, 0, side, side), this.paint);
        } else {
            canvas.drawColor(this.color);
        }
        canvas.restore();
        if (this.showBorder) {
            this.borderPaint.setStyle(Paint.Style.STROKE);
            // The stroke width is a 25th of the side, for example 8 px at 200 px. The border uses
            // the fill colour with its own alpha.
            this.borderPaint.setStrokeWidth(side / 25f);
            this.borderPaint.setColor(this.color);
            this.borderPaint.setAlpha(this.borderAlpha);
            canvas.drawPath(path, this.borderPaint);
        }
    }

    private Path shapePath(int side) {
        Path path = new Path();
        String line = this.shapes.isEmpty() ? "circle" : this.shapes.get(Math.max(0, this.shape) % this.shapes.size());
        if ("circle".equals(line)) {
            path.addCircle(side / 2f, side / 2f, side / 2f, Path.Direction.CW);
            return path;
        }
        // Corners are separated by single spaces, and each is "x,y" in 0..100. At a side of 200,
        // "50,0" becomes (100, 0).
        String[] corners = line.split(" ");
        for (int i = 0; i < corners.length; i++) {
            String[] xy = corners[i].split(",");
            float x = Float.parseFloat(xy[0]) * side / 100f;
            float y = Float.parseFloat(xy[1]) * side / 100f;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Closing joins the last corner back to the first.
        path.close();
        return path;
    }
}
