package com.pelrolor.lock.ztui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolor.lock.R;

/**
 * The keypad of the digit unlock styles: keys 0 to 9 and a delete key, each on a round or square
 * picture in the style's colour. A key press is reported as its digit, or "Cancel" for delete.
 */
public class LockPictureView extends LinearLayout implements View.OnClickListener {

    /**
     * Told of each key press (onInput), then that the press is over (onInputFinished).
     */
    public interface OnPictureListener {
        void onInput(String str);

        void onInputFinished(String str);
    }

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "Cancel"};

    private final TextView[] keys = new TextView[KEYS.length];
    private OnPictureListener listener;
    private int passwordDigit = 4;

    public LockPictureView(Context context) {
        this(context, null);
    }

    public LockPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setBaselineAligned(false);
                addView(row);
            }
            TextView key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setTag(KEYS[i]);
            if (KEYS[i].length() > 0) {
                key.setOnClickListener(this);
            } else {
                key.setVisibility(INVISIBLE);
            }
            this.keys[i] = key;
            row.addView(key);
        }
        setStyle(2, 1f, 1f, 0xFFFFFFFF, true);
    }

    public void setPasswordDigit(int digit) {
        this.passwordDigit = digit;
    }

    public void setOnPictureListener(OnPictureListener listener) {
        this.listener = listener;
    }

    /**
     * Draws the keys for unlock style: circles for the number and circle styles (2, 8), rounded
     * squares for the pictures (3, 5, 11). textScale and pictureScale size the digits and the keys.
     */
    public void setStyle(int style, float textScale, float pictureScale, int color, boolean showText) {
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (72 * density * pictureScale);
        int margin = (int) (8 * density);
        for (int i = 0; i < this.keys.length; i++) {
            TextView key = this.keys[i];
            GradientDrawable picture = new GradientDrawable();
            picture.setShape(style == 2 || style == 8 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            picture.setCornerRadius(size / 6f);
            picture.setStroke((int) (2 * density), color);
            key.setBackgroundDrawable(picture);
            key.setTextColor(color);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, ("Cancel".equals(KEYS[i]) ? 14 : 28) * textScale);
            if ("Cancel".equals(KEYS[i])) {
                key.setText(R.string.btn_cancel);
            } else {
                key.setText(showText ? KEYS[i] : "");
            }
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            key.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        if (this.listener != null) {
            this.listener.onInput(key);
            this.listener.onInputFinished(key);
        }
    }
}
