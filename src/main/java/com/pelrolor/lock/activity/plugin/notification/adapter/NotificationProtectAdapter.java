/*
 * Shows a list of apps below a single header row, each app with a check box that switches
 * notification protection on or off. The constructor copies the given items and inserts an empty
 * NotificationItem at index 0. Position 0 is therefore the header, and every app sits one position
 * later than in the caller's list. Ticking a box or tapping its row writes protectEnabled straight
 * into that app's NotificationItem and then calls the OnProtectChangedListener, so the caller
 * reads the choices back through getItems. The static helpers tint each check box with the accent
 * color resolved from the theme in the constructor.
 */
package com.pelrolor.lock.activity.plugin.notification.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationItem;

import java.util.ArrayList;

/**
 * 通知保护进行设置的适配器
 */
public class NotificationProtectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int TYPE_HEADER = 0;
    private int TYPE_CONTENT = 1;
    /**
     * Owned copy of the caller's list; index 0 holds the placeholder header item, not an app.
     */
    private ArrayList<NotificationItem> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private Context context;
    private OnProtectChangedListener listener;
    /**
     * Checked-state tint for every content row: the theme's md_widget_color attribute, or the
     * md_dialog_ok_button color resource when the theme does not define it.
     */
    public int accentColor;


    public NotificationProtectAdapter(Context context, ArrayList<NotificationItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items.addAll(items);
        // The placeholder makes list positions match adapter positions, so getItemViewType can
        // pick the header by position alone; with three apps passed in, getItemCount returns 4.
        this.items.add(0, new NotificationItem());
        accentColor = getThemeColorOrDefault(context, R.attr.md_widget_color, context.getResources().getColor(R.color.md_dialog_ok_button));
        if (Build.VERSION.SDK_INT >= 21) {
            accentColor = getThemeColorOrDefault(context, R.attr.md_widget_color, accentColor);
        }
    }

    public void setOnProtectChangedListener(OnProtectChangedListener listener) {
        this.listener = listener;
    }

    public interface OnProtectChangedListener {
        /**
         * 加锁对象改变
         */
        void onChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NotificationItem item = items.get(position);
        final View view = holder.itemView;
        if (holder instanceof HeaderHolder) {
            //do nothing
        } else if (holder instanceof ContentHolder) {
            ((ContentHolder) holder).bind(position, view);
        }
        // Both holder types get their item as the view tag; for the header that is the empty
        // placeholder.
        view.setTag(item);
    }

    private class ContentHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private CheckBox checkBox;

        public ContentHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_protect_icon);
            title = (TextView) itemView.findViewById(R.id.tv_protect_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_protect_check);
        }

        /**
         * Refreshes every view and both click listeners from the item at position, replacing
         * whatever this recycled holder was set up with for an earlier row.
         */
        void bind(final int position, View view) {
            icon.setImageDrawable(items.get(position).icon);
            title.setText(items.get(position).appName);
            checkBox.setChecked(items.get(position).protectEnabled);
            // The item is kept on the check box so both click handlers update the object that is
            // shown, not only the one found through the captured position.
            checkBox.setTag(items.get(position));
            tintCheckBox(checkBox, accentColor);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick runs the check box has already toggled itself, so
                    // isChecked is the new state to store.
                    CheckBox cb = (CheckBox) v;
                    NotificationItem item = (NotificationItem) cb.getTag();
                    item.protectEnabled = cb.isChecked();
                    // The captured position is checked against the list size before it is used to
                    // index items.
                    if (position < items.size()) {
                        items.get(position).protectEnabled = cb.isChecked();
                    }
                    if (listener != null) {
                        listener.onChanged();
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row outside the check box flips it by hand and then stores the
                    // state and notifies exactly as a direct tap on the box does.
                    NotificationItem item = (NotificationItem) checkBox.getTag();
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                    item.protectEnabled = checkBox.isChecked();
                    if (position < items.size()) {
                        items.get(position).protectEnabled = checkBox.isChecked();
                    }
                    if (listener != null) {
                        listener.onChanged();
                    }
                }
            });
            // On API 21 and later, when the row has exactly two children, the background of the
            // first child that is a CompoundButton is removed; other layouts are left as they are.
            if (Build.VERSION.SDK_INT >= 21) {
                ViewGroup vg = (ViewGroup) view;
                if (vg.getChildCount() == 2) {
                    if (vg.getChildAt(0) instanceof CompoundButton) {
                        vg.getChildAt(0).setBackground(null);
                    } else if (vg.getChildAt(1) instanceof CompoundButton) {
                        vg.getChildAt(1).setBackground(null);
                    }
                }
            }
        }
    }

    /**
     * The header text is set once when the holder is created, and onBindViewHolder leaves it
     * untouched.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
            TextView header = (TextView) itemView.findViewById(R.id.protect_app_view);
            header.setText(context.getString(R.string.open_recommend_apps));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_layout_protect_header, parent, false));
        } else {
            return new ContentHolder(inflater.inflate(R.layout.item_layout_protect_content, parent, false));
        }
    }

    /**
     * Returns the live list with the header placeholder still at index 0, so callers reading app
     * choices must skip that entry.
     */
    public ArrayList<NotificationItem> getItems() {
        return items;
    }

    /**
     * 改变checkbox的颜色
     */
    public static void tintCheckBox(CheckBox checkBox, int color) {
        // Unchecked boxes take the theme's colorControlNormal, which is 0 when the attribute is
        // missing because getThemeColor defaults to 0; checked boxes take color.
        final ColorStateList sl = new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        }, new int[]{
                getThemeColor(checkBox.getContext(), R.attr.colorControlNormal),
                color,
        });
        // Above API 21 the button tint list is set directly; on API 21 and below the
        // support-library check drawable is wrapped and tinted instead.
        if (Build.VERSION.SDK_INT > 21) {
            checkBox.setButtonTintList(sl);
        } else {
            Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(
                    checkBox.getContext(), R.drawable.abc_btn_check_material));
            DrawableCompat.setTintList(d, sl);
            checkBox.setButtonDrawable(d);
        }
    }

    public static int getThemeColor(Context context, @AttrRes int attr) {
        return getThemeColorOrDefault(context, attr, 0);
    }

    public static int getThemeColorOrDefault(Context context, @AttrRes int attr, int defaultColor) {
        // Resolves one attribute against the context's theme and falls back to defaultColor when
        // it has no color; the TypedArray is recycled in finally even if getColor throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, defaultColor);
        } finally {
            a.recycle();
        }
    }
}
