package com.pelrolor.lock.ztui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.password.pattern.PatternConfig;
import com.pelrolor.lock.prefs.AppSettings;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.PatternCell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 3 x 3 unlock pattern. Each dot is drawn with the look's normal image, or its pressed image
 * once the finger has passed over it; the dots drawn are reported through a {@link PatternListener}.
 */
public class LockPatternView extends View {

    /**
     * Told when a pattern starts, grows by a dot, is finished (finger lifted) and is cleared.
     */
    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern);

        void onPatternDetected(List<PatternCell> pattern);
    }

    private PatternListener listener;
    private Drawable normalDrawable;
    private Drawable pressedDrawable;
    /** Size of a dot's image as a part of its cell, times the style's scale. */
    private float scale = 1.0f;
    private final ArrayList<PatternCell> pattern = new ArrayList<PatternCell>();
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX;
    private float touchY;
    private boolean inProgress;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.linePaint.setColor(Color.argb(160, 255, 255, 255));
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        resetStyle(false, 1.0f);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    /**
     * Draws the dots with the look of config: a built-in set's images (type 1001) or the two
     * files of a downloaded set.
     */
    public void applyConfig(PatternConfig config) {
        if (config.getResourceType() == 1001) {
            setImages(getResources().getDrawable(config.getNormalResource()),
                    getResources().getDrawable(config.getPressedResource()));
        } else {
            setImages(Drawable.createFromPath(config.getOnlineNormal()),
                    Drawable.createFromPath(config.getOnlinePressed()));
        }
    }

    /**
     * Back to a default look at the given scale: the user's own button images when ownImages is
     * true (the files CustomImageActivity writes, with the drawn line only while its switch is on),
     * else the app's plain ones.
     */
    public void resetStyle(boolean ownImages, float scale) {
        this.scale = scale;
        this.linePaint.setAlpha(ownImages && !AppSettings.getInstance(getContext()).showCropStrokes ? 0 : 160);
        if (ownImages) {
            setImages(Drawable.createFromPath(ImageUtils.getNormalButtonPath(getContext())),
                    Drawable.createFromPath(ImageUtils.getPressedButtonPath(getContext())));
        } else {
            setImages(getResources().getDrawable(R.drawable.ptnormal),
                    getResources().getDrawable(R.drawable.ptpressed));
        }
    }

    /** Removes the pattern drawn so far. */
    public void clearPattern() {
        this.pattern.clear();
        for (boolean[] row : this.drawn) {
            Arrays.fill(row, false);
        }
        this.inProgress = false;
        if (this.listener != null) {
            this.listener.onPatternCleared();
        }
        invalidate();
    }

    /** Lets go of the images and the listener. */
    public void release() {
        this.listener = null;
        this.normalDrawable = null;
        this.pressedDrawable = null;
    }

    private void setImages(Drawable normal, Drawable pressed) {
        // A set whose file is missing keeps the image it had.
        if (normal != null) {
            this.normalDrawable = normal;
        }
        if (pressed != null) {
            this.pressedDrawable = pressed;
        }
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        float grid = cellSize() * 3;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - grid) / 2;
        return left + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        float grid = cellSize() * 3;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - grid) / 2;
        return top + cellSize() * (row + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        if (cell <= 0) {
            return;
        }
        this.linePaint.setStrokeWidth(cell / 12);
        for (int i = 1; i < this.pattern.size(); i++) {
            PatternCell from = this.pattern.get(i - 1);
            PatternCell to = this.pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), this.linePaint);
        }
        if (this.inProgress && !this.pattern.isEmpty()) {
            PatternCell last = this.pattern.get(this.pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), this.touchX, this.touchY, this.linePaint);
        }
        int half = (int) (cell * 0.3f * this.scale);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                Drawable image = this.drawn[row][column] ? this.pressedDrawable : this.normalDrawable;
                if (image != null) {
                    int x = (int) centerX(column);
                    int y = (int) centerY(row);
                    image.setBounds(x - half, y - half, x + half, y + half);
                    image.draw(canvas);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        this.touchX = event.getX();
        this.touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.pattern.clear();
                for (boolean[] row : this.drawn) {
                    Arrays.fill(row, false);
                }
                this.inProgress = true;
                if (this.listener != null) {
                    this.listener.onPatternStart();
                }
                addCellAt(this.touchX, this.touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(this.touchX, this.touchY);
                break;
            case MotionEvent.ACTION_UP:
                this.inProgress = false;
                if (!this.pattern.isEmpty() && this.listener != null) {
                    this.listener.onPatternDetected(new ArrayList<PatternCell>(this.pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    /** Adds the dot under (x, y), and first the dot it jumped over in a straight line. */
    private void addCellAt(float x, float y) {
        float cell = cellSize();
        if (cell <= 0) {
            return;
        }
        int column = (int) Math.floor((x - (centerX(0) - cell / 2)) / cell);
        int row = (int) Math.floor((y - (centerY(0) - cell / 2)) / cell);
        if (row < 0 || row > 2 || column < 0 || column > 2 || this.drawn[row][column]) {
            return;
        }
        // Only the middle part of a cell counts, so a line can pass between dots.
        if (Math.hypot(x - centerX(column), y - centerY(row)) > cell * 0.4f) {
            return;
        }
        if (!this.pattern.isEmpty()) {
            PatternCell last = this.pattern.get(this.pattern.size() - 1);
            int midRow = last.row + row;
            int midColumn = last.column + column;
            if (midRow % 2 == 0 && midColumn % 2 == 0 && !this.drawn[midRow / 2][midColumn / 2]) {
                addCell(midRow / 2, midColumn / 2);
            }
        }
        addCell(row, column);
    }

    private void addCell(int row, int column) {
        this.drawn[row][column] = true;
        this.pattern.add(new PatternCell(row, column));
        if (this.listener != null) {
            this.listener.onPatternCellAdded(new ArrayList<PatternCell>(this.pattern));
        }
    }
}
