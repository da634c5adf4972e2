/*
 * Inflates a layout chosen by a subclass into itself and finds the icon, cover, title,
 * description, category and action views by fixed ids. Text setters hide a text view when its text
 * is null or empty and do nothing when the layout has no such view. The image views are handed out
 * for the caller to fill and may be null, and one ClickListener gets clicks on the whole frame.
 */
package com.dorlelor.adsdk.button;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.adsdk.internal.callback.ClickListener;
import com.pelrolor.lock.R;

/**
 * A native ad of the SDK's own server drawn from one of its layouts. Views a layout lacks are
 * null and skipped.
 */
public abstract class NativeAdView extends FrameLayout {
    private final ImageView iconView;
    private final ImageView coverView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView categoryView;
    private final TextView callToActionView;

    protected NativeAdView(Context context, int layoutId) {
        super(context);
        // Attaching to this frame makes the inflated views its children, so the lookups below
        // search them.
        LayoutInflater.from(context).inflate(layoutId, this, true);
        // findViewById gives null for ids the layout lacks; the setters skip such fields, but
        // getIconView and getCoverView hand that null to callers.
        this.iconView = (ImageView) findViewById(R.id.adsdk_icon);
        this.coverView = (ImageView) findViewById(R.id.adsdk_cover);
        this.titleView = (TextView) findViewById(R.id.adsdk_title);
        this.descriptionView = (TextView) findViewById(R.id.adsdk_description);
        this.categoryView = (TextView) findViewById(R.id.adsdk_category);
        this.callToActionView = (TextView) findViewById(R.id.adsdk_call_to_action);
    }

    public ImageView getIconView() {
        return this.iconView;
    }

    public ImageView getCoverView() {
        return this.coverView;
    }

    public void setTitle(String title) {
        setText(this.titleView, title);
    }

    public void setDescription(String description) {
        setText(this.descriptionView, description);
    }

    public void setCategory(String category) {
        setText(this.categoryView, category);
    }

    public void setCallToAction(String callToAction) {
        setText(this.callToActionView, callToAction);
    }

    /**
     * A click anywhere on the ad reaches the listener.
     */
    public void setClickListener(final ClickListener listener) {
        // Replaces any click listener set earlier, since the frame holds only one.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            // Null or empty text sets GONE so the row takes no space; a missing category removes
            // only that line.
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
