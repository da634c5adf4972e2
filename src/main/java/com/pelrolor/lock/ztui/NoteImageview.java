/*
 * Draws its number centred on a coloured oval behind the text. The oval is one drawable that the
 * colour setter recolours in place.
 */
package com.pelrolor.lock.ztui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round badge with a number, such as the count of unread messages.
 */
public class NoteImageview extends TextView {
    /**
     * Kept as a field so setmNoteColor recolours the same background that the constructor
     * installed.
     */
    private final GradientDrawable circle = new GradientDrawable();

    public NoteImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.circle.setShape(GradientDrawable.OVAL);
        setBackgroundDrawable(this.circle);
        setGravity(Gravity.CENTER);
    }

    public void setmNoteColor(int color) {
        this.circle.setColor(color);
    }

    public void setNoteNumber(String number) {
        setText(number);
    }
}
