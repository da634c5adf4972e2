/*
 * Shows locally stored lock-screen style entries as preview tiles in a list, creating or recycling
 * a row in getView and filling it through a view holder. Each preview is loaded with Glide, either
 * from an image path built from the entry's file path for style code 4, or from a fixed URL table
 * indexed by the style code. The selected flag and the adapter's edit mode decide whether the
 * selected mark or the delete button shows, and changing edit mode or removing an entry refreshes
 * the list. Tile and delete taps both reach one listener, filtered by a shared time check.
 */
package com.pelrolor.lock.activity.lockstyle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.lockstyle.data.StyleEntity;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockAssets;

import java.util.ArrayList;
import java.util.List;

public class LocalStyleAdapter extends BaseAdapter {
    public interface OnStyleClickListener {
        /**
         * One callback serves both the tile and its delete button, so the receiver tells them
         * apart by the view it is given.
         */
        void onStyleClick(View v, int position, int style, String filePath);
    }

    @Override
    public Object getItem(int position) {
        return getStyle(position);
    }

    private OnStyleClickListener listener;
    private Context context;
    private List<StyleEntity> styles = new ArrayList<>();
    private LayoutInflater inflater;
    private boolean editMode = false;

    public LocalStyleAdapter(Context context, List<StyleEntity> entityList) {
        this.context = context;
        // The caller's list is kept by reference and replaces the initial empty list, so
        // removeStyle changes that same list; getCount and getStyle treat a null list as empty.
        styles = entityList;
        inflater = LayoutInflater.from(context);
    }

    public void setOnStyleClickListener(OnStyleClickListener listener) {
        this.listener = listener;
    }

    public List<StyleEntity> getStyles() {
        return styles;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Only the in-memory list changes here, and position must lie within the list or List.remove
     * throws IndexOutOfBoundsException.
     */
    public void removeStyle(int position) {
        styles.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return styles == null ? 0 : styles.size();
    }

    public StyleEntity getStyle(int position) {
        return styles == null ? null : styles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an entry's id changes when an earlier entry is
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalViewHolder holder;
        // A new row stores its holder as the view tag, so a recycled row reuses the found views
        // instead of looking them up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_screen_style_local, parent, false);
            holder = new LocalViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LocalViewHolder) convertView.getTag();
        }
        StyleEntity style = getStyle(position);
        if (style != null) {
            holder.bind(position, style);
        }
        return convertView;
    }


    public class LocalViewHolder {
        ImageView preview;
        ImageView selectedMark;
        ImageView deleteButton;
        FrameLayout container;

        public LocalViewHolder(View view) {
            container = (FrameLayout) view.findViewById(R.id.fl_main_screen_style_item);
            preview = (ImageView) view.findViewById(R.id.iv_main_screen_style_item_preview);
            selectedMark = (ImageView) view.findViewById(R.id.iv_main_screen_style_item_selected);
            deleteButton = (ImageView) view.findViewById(R.id.iv_main_screen_style_item_delete);
        }

        void bind(final int position, StyleEntity style) {
            final int type = style.style;
            final String filePath = style.filePath;

            final String url;
            // Code 4 builds the preview from the entry's own file path; any other code is used as
            // an index into the URL array, so it must lie within that array's bounds.
            if (type == 4) {
                url = ImageUtils.getImagePath(filePath);
            } else {
                url = LockAssets.mainScreenStyleUrls[type];
            }
            Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .into(preview);

            // Both views are set on every bind, so a recycled row never keeps the previous entry's
            // state. The delete button shows only for an unselected code-4 entry while edit mode
            // is on.
            if (style.selected == 1) {
                selectedMark.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);
            } else {
                selectedMark.setVisibility(View.INVISIBLE);
                if (editMode && type == 4) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.INVISIBLE);
                }
            }
            // Listeners are replaced on each bind so they carry this row's position, style code
            // and path.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isFastClick() && listener != null) {
                        listener.onStyleClick(v, position, type, filePath);
                    }
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown is false unless the button and all its ancestors are visible, so a
                    // tap is passed on only while the delete button is displayed.
                    if (!isFastClick() && v.isShown() && listener != null) {
                        listener.onStyleClick(v, position, type, filePath);
                    }
                }
            });
        }
    }

    /**
     * Static, so one timestamp is shared by every instance and by both listeners: an accepted tap
     * on any tile blocks taps on all others for the window.
     */
    private static long lastClickTime;

    // Ignores a click that follows the previous accepted one within 400 ms.
    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: with the last accepted tap at 1000, a tap at 1300 gives 300 and is ignored
        // without moving the timestamp, while a tap at 1450 gives 450 and is accepted. The first
        // tap, measured from 0, and a clock that moved backward both fall outside the range and
        // are accepted.
        if (0 < timeD && timeD < 400) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
