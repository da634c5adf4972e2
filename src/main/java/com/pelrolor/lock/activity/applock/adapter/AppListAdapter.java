/*
 * RecyclerView adapter for checkable app rows, with a blank header row at position 0. Toggling
 * either the checkbox or the whole row writes the new locked state into that row's AppEntry, then
 * calls onSelectionChanged. getItems exposes the live list, header placeholder included. Static
 * helpers read theme colors and tint checkboxes.
 */
package com.pelrolor.lock.activity.applock.adapter;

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
import com.pelrolor.lock.activity.applock.AppEntry;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids. getItemViewType returns headerType only for position 0.
     */
    private int headerType = 0;
    private int contentType = 1;
    private ArrayList<AppEntry> items = new ArrayList<>();
    private AppListAdapterListener listener;
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Starts as the resource color, then is replaced by the theme's md_widget_color when the theme
     * defines it.
     */
    public int accentColor;

    public AppListAdapter(Context context, ArrayList<AppEntry> appEntries) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        items.addAll(appEntries);
        // A placeholder AppEntry takes index 0 for the header. Example: entries [A, B] become
        // [blank, A, B] and getItemCount returns 3, so anyone reading getItems must skip index 0.
        items.add(0, new AppEntry());


        accentColor = this.context.getResources().getColor(R.color.md_dialog_ok_button);
        accentColor = resolveColorOrDefault(context, R.attr.md_widget_color, accentColor);

        if (Build.VERSION.SDK_INT >= 21) {
            accentColor = resolveColorOrDefault(context, R.attr.md_widget_color, accentColor);
        }
    }

    public void setListener(AppListAdapterListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? headerType : contentType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppEntry item = items.get(position);
        View itemView = holder.itemView;

        if (holder instanceof HeaderViewHolder) {
            // show nothing
        } else if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).bind(position, itemView);
        }

        // Every row view, the header included, is tagged with its entry.
        itemView.setTag(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int p) {
        // p is the view type chosen by getItemViewType, not a position.
        return p == headerType ? new HeaderViewHolder(inflater.inflate(R.layout.item_layout_protect_header, vg, false)) :
                new ContentViewHolder(inflater.inflate(R.layout.item_layout_protect_content, vg, false));
    }

    public ArrayList<AppEntry> getItems() {
        return items;
    }

    public static void tintCheckBox(CheckBox checkBox, int color) {

        // ColorStateList picks the first spec that matches. Unchecked rows use the theme's
        // colorControlNormal, or 0 if the theme lacks it, and checked rows use the given color.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        resolveColor(checkBox.getContext(), R.attr.colorControlNormal),
                        color

                }
        );
        // Newer platforms tint the button directly. Otherwise the support library's check drawable
        // is wrapped, tinted and set as the button.
        if (Build.VERSION.SDK_INT > 21) {
            checkBox.setButtonTintList(colorStateList);
        } else {
            Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(checkBox.getContext(), R.drawable.abc_btn_check_material));
            DrawableCompat.setTintList(drawable, colorStateList);
            checkBox.setButtonDrawable(drawable);
        }
    }

    public static int resolveColor(Context context, @AttrRes int attr) {
        return resolveColorOrDefault(context, attr, 0);
    }

    public static int resolveColorOrDefault(Context context, @AttrRes int attr, int fallback) {
        // Reads one attribute from the theme and returns fallback when it is absent. The finally
        // block recycles the TypedArray even if getColor throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }

    public interface AppListAdapterListener {
        void onSelectionChanged();
    }


    private class ContentViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView;
        private CheckBox checkBox;

        public ContentViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv_protect_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_protect_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_protect_check);

        }

        /**
         * Both listeners capture the position from bind time. The size check keeps a stale
         * position from indexing past the list. They write to the tagged entry and to
         * items.get(position), which are normally the same object.
         */
        void bind(final int position, final View itemView) {

            iconView.setImageDrawable(items.get(position).icon);
            titleView.setText(items.get(position).label);
            checkBox.setChecked(items.get(position).locked);
            // Tagging the checkbox lets both click handlers find the entry without using the
            // position.
            checkBox.setTag(items.get(position));

            tintCheckBox(checkBox, accentColor);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = (CheckBox) view;
                    AppEntry item = (AppEntry) checkBox.getTag();
                    // A click has already toggled the checkbox before this handler runs, so
                    // isChecked gives the new state.
                    item.locked = checkBox.isChecked();
                    if (position < items.size()) {
                        items.get(position).locked = checkBox.isChecked();
                    }
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppEntry item = (AppEntry) checkBox.getTag();
                    // A click elsewhere on the row does not reach the checkbox, so the row handler
                    // flips it by hand.
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                    item.locked = checkBox.isChecked();
                    if (position < items.size()) {
                        items.get(position).locked = checkBox.isChecked();
                    }
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            });

            // On API 21 and up, when the row has exactly two children, the background is cleared
            // from whichever of them is a CompoundButton.
            if (Build.VERSION.SDK_INT >= 21) {
                if (((ViewGroup) itemView).getChildCount() == 2) {
                    if (((ViewGroup) itemView).getChildAt(0) instanceof CompoundButton) {
                        ((ViewGroup) itemView).getChildAt(0).setBackground(null);
                    } else if (((ViewGroup) itemView).getChildAt(1) instanceof CompoundButton) {
                        ((ViewGroup) itemView).getChildAt(1).setBackground(null);
                    }
                }
            }
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

    }


}
