package com.pelrolor.lock.custom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * The crop frame over a CropImageView: a selection in image coordinates, drawn in the chosen shape
 * with the rest of the image dimmed, and moved by dragging.
 */
public class CropOverlay {

    /** The shapes a picture can be cropped into. */
    public enum OverlayShape {
        RECT, CIRCLE, TRIANGLE, DIAMOND, OCTAGON, OVAL, STAR, PENTAGON, LOVE, HEXAGON
    }

    private final CropImageView view;
    private Rect imageBounds;
    private RectF selection;
    private OverlayShape shape = OverlayShape.RECT;
    private boolean visible;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropOverlay(CropImageView view) {
        this.view = view;
        this.dimPaint.setColor(0x99000000);
        this.framePaint.setColor(Color.WHITE);
        this.framePaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setStrokeWidth(3f);
    }

    /**
     * Sets the image's bounds and the first selection, both in image coordinates. The matrix that
     * maps them to the screen is read from the view at each draw.
     */
    public void init(Matrix matrix, Rect imageBounds, RectF selection, OverlayShape shape) {
        this.imageBounds = new Rect(imageBounds);
        this.selection = new RectF(selection);
        this.shape = shape;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        this.view.invalidate();
    }

    /** The selection in image pixels. */
    public Rect getCropRect() {
        return new Rect(Math.round(this.selection.left), Math.round(this.selection.top),
                Math.round(this.selection.right), Math.round(this.selection.bottom));
    }

    /** Moves the selection by a distance given in view pixels, kept inside the image. */
    void moveBy(float dx, float dy) {
        float[] scale = new float[9];
        this.view.getImageMatrix().getValues(scale);
        float s = scale[Matrix.MSCALE_X] == 0 ? 1 : scale[Matrix.MSCALE_X];
        float x = Math.max(this.imageBounds.left - this.selection.left,
                Math.min(this.imageBounds.right - this.selection.right, dx / s));
        float y = Math.max(this.imageBounds.top - this.selection.top,
                Math.min(this.imageBounds.bottom - this.selection.bottom, dy / s));
        this.selection.offset(x, y);
        this.view.invalidate();
    }

    void draw(Canvas canvas) {
        if (!this.visible || this.selection == null) {
            return;
        }
        RectF frame = new RectF();
        this.view.getImageMatrix().mapRect(frame, this.selection);
        Path outline = shapePath(frame);
        canvas.save();
        canvas.clipPath(outline, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, this.view.getWidth(), this.view.getHeight(), this.dimPaint);
        canvas.restore();
        canvas.drawPath(outline, this.framePaint);
    }

    private Path shapePath(RectF r) {
        Path path = new Path();
        int radius = (int) (r.width() / 2);
        float cx = r.centerX();
        float cy = r.centerY();
        switch (this.shape) {
            case CIRCLE:
                path.addCircle(cx, cy, radius, Path.Direction.CW);
                break;
            case OVAL:
                path.addOval(r, Path.Direction.CW);
                break;
            case STAR:
                addPolygon(path, starPoints(radius), cx, cy);
                break;
            case HEXAGON:
                addPolygon(path, hexagonPoints(radius), cx, cy);
                break;
            default:
                path.addPath(outline(this.shape, (int) r.width(), (int) r.height()), r.left, r.top);
                break;
        }
        return path;
    }

    private static void addPolygon(Path path, int[][] points, float cx, float cy) {
        path.moveTo(cx + points[0][0], cy + points[1][0]);
        for (int i = 1; i < points[0].length; i++) {
            path.lineTo(cx + points[0][i], cy + points[1][i]);
        }
        path.close();
    }

    /**
     * The outline of a triangle, diamond, octagon, pentagon or heart, else of a rectangle, in a box
     * of width by height at 0,0: the frame shows it, and CropShapeActivity cuts the picture by it.
     */
    static Path outline(OverlayShape shape, int width, int height) {
        Path path = new Path();
        if (shape == OverlayShape.TRIANGLE) {
            path.moveTo(width / 2, 0);
            path.lineTo(width, height);
            path.lineTo(0, height);
            path.lineTo(width / 2, 0);
        } else if (shape == OverlayShape.DIAMOND) {
            path.moveTo(width / 2, 0);
            // The 20 px insets are raw pixels, not scaled by density, so the diamond's side
            // points sit closer to the edges as the shape grows.
            path.lineTo(width - 20, height / 2);
            path.lineTo(width / 2, height);
            path.lineTo(20, height / 2);
            path.lineTo(width / 2, 0);
        } else if (shape == OverlayShape.OCTAGON) {
            // Corners are cut at a quarter of each side. For width 600 the top edge runs from
            // x 150 to x 450.
            path.moveTo(width / 4, 0);
            path.lineTo(width * 3 / 4, 0);
            path.lineTo(width, height / 4);
            path.lineTo(width, height * 3 / 4);
            path.lineTo(width * 3 / 4, height);
            path.lineTo(width / 4, height);
            path.lineTo(0, height * 3 / 4);
            path.lineTo(0, height / 4);
            path.lineTo(width / 4, 0);
        } else if (shape == OverlayShape.PENTAGON) {
            path.moveTo(width / 2, 0);
            path.lineTo(width - 20, height / 2 - 10);
            path.lineTo(width - 40, height - 20);
            path.lineTo(40, height - 20);
            path.lineTo(20, height / 2 - 10);
            path.lineTo(width / 2, 0);
        } else if (shape == OverlayShape.LOVE) {
            // Both lobes meet at height*2/5. For height 600 that is y 240.
            final float cy1 = height * 2 / 5;
            path.moveTo(0, cy1);
            path.cubicTo(0, 0, width / 2, 0, width / 2, cy1);
            path.cubicTo(width / 2, 0, width, 0, width, cy1);
            path.cubicTo(width - 20, height - 30, width / 2, height - 10, width / 2, height);

            // This starts a second subpath for the left side of the heart. When filled, each
            // subpath is closed by a straight line back to its own start.
            path.moveTo(0, cy1);
            path.cubicTo(20, height - 30, width / 2, height - 10, width / 2, height);
        } else {
            path.addRect(0, 0, width, height, Path.Direction.CW);
        }
        return path;
    }

    /**
     * The corners of a five-pointed star of radius r, from its centre: row 0 holds x, row 1 y, and
     * the 11th point closes the outline on the first.
     */
    public int[][] starPoints(int r) {
        return polygon(r, 10, 0.4f);
    }

    /** The corners of a hexagon of radius r, from its centre, the 7th closing on the first. */
    public int[][] hexagonPoints(int r) {
        return polygon(r, 6, 1f);
    }

    private static int[][] polygon(int r, int corners, float innerRatio) {
        int[][] points = new int[2][corners + 1];
        for (int i = 0; i <= corners; i++) {
            double angle = -Math.PI / 2 + 2 * Math.PI * i / corners;
            float radius = i % 2 == 1 ? r * innerRatio : r;
            points[0][i] = (int) Math.round(radius * Math.cos(angle));
            points[1][i] = (int) Math.round(radius * Math.sin(angle));
        }
        return points;
    }
}
