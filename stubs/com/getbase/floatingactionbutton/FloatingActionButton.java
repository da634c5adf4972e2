/*
 * Stand-in for FloatingActionButton of the getbase floating-action-button library in the modified
 * form the app calls (a button with a styled title): a text button whose icon sits beside its
 * title.
 */
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class FloatingActionButton extends TextView {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
    }

    public void setTextBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
