/*
 * An icon with a title under it in a clickable FrameLayout, inflated from widget_text_image. The
 * constructor reads four TextImage attributes: icon resource at index 0, title size at index 1,
 * title at index 2 and title color at index 3. setValue then applies them to the children. The
 * setters change the icon or title after construction.
 */
package com.pelrolor.lock.ztui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelrolor.lock.R;

public class ZTTextImage extends FrameLayout{

    protected TextView titleView;
    protected RecyclingImageView iconView;
    private String title = "";
    /**
     * Stays 0 when the icon attribute is absent.
     */
    private int iconResId;
    private float titleSize;
    private int titleColor;
    private LayoutInflater inflater;

    /**
     * Delegates to the attribute constructor with no attributes, so the children are inflated.
     */
    public ZTTextImage(Context context) {
       this(context, null);
    }

    public ZTTextImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextImage, 0, 0);
        iconResId = a.getResourceId(0, iconResId);
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // Converts the pixel dimension back to sp for TextView.setTextSize, with a default of 5 sp
        // and a cap of 12. For example, a 16 sp attribute at scaledDensity 2 reads as 32 px,
        // becomes 16, and is clamped to 12.
        titleSize = a.getDimension(1, 5 * scaledDensity) / scaledDensity;
        if(titleSize > 12){
            titleSize = 12;
        }
        title = a.getString(2);
        titleColor = a.getInteger(3, Color.WHITE);
        setClickable(true);
        a.recycle();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.widget_text_image, this, true);
        iconView = (RecyclingImageView) contentView.findViewById(R.id.iv_icon);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        setValue(context);
    }

    private void setValue(Context context) {
        // Without a title attribute the size and color are not applied either, so the layout's
        // defaults remain.
        if (title != null) {
            titleView.setText(title);
            titleView.setTextSize(titleSize);
            titleView.setTextColor(titleColor);
        }
        try {
            iconView.setImageResource(iconResId);
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError triggers one retry of the same load; a second failure is ignored
            // and leaves the icon empty.
            try {
                iconView.setImageResource(iconResId);
            } catch (OutOfMemoryError e1) {
            }
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    }

    public void setIcon(int iconResId) {
        // Unlike the Drawable overload, this one also updates the stored resource id.
        this.iconResId = iconResId;
        iconView.setImageResource(iconResId);
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setTitle(int resid) {
        titleView.setText(resid);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public RecyclingImageView getIconImage() {
        return iconView;
    }
}
