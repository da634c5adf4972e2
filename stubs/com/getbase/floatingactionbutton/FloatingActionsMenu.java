/*
 * Stand-in for FloatingActionsMenu of com.getbase:floatingactionbutton in the patched form that the
 * app calls (the timer list and the local wallpaper screen; hide(boolean)/show(boolean) are not in
 * the published 1.10.1): a column of the buttons declared inside it in the layout, which opens and
 * closes from a "+" button added below them.
 */
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class FloatingActionsMenu extends LinearLayout {

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private ImageButton addButton;
    private boolean expanded;
    private OnFloatingActionsMenuUpdateListener listener;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.addButton = new ImageButton(getContext());
        this.addButton.setImageResource(android.R.drawable.ic_input_add);
        this.addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        addView(this.addButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showButtons();
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void toggle() {
        if (this.expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (!this.expanded) {
            this.expanded = true;
            showButtons();
            if (this.listener != null) {
                this.listener.onMenuExpanded();
            }
        }
    }

    public void collapse() {
        if (this.expanded) {
            this.expanded = false;
            showButtons();
            if (this.listener != null) {
                this.listener.onMenuCollapsed();
            }
        }
    }

    /** Hides the menu, e.g. while the list under it scrolls down. */
    public void hide(boolean animate) {
        setVisibility(View.GONE);
    }

    /** Shows the menu again. */
    public void show(boolean animate) {
        setVisibility(View.VISIBLE);
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        this.listener = listener;
    }

    private void showButtons() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != this.addButton) {
                child.setVisibility(this.expanded ? VISIBLE : GONE);
            }
        }
    }
}
