/*
 * Lists local wallpaper paths in a RecyclerView, marking one row as selected and optionally
 * showing delete buttons. The owner fills the list returned by getItems, picks the selected row
 * with getItem, toggles delete mode with setFooterHidden and removes rows with removeItem; the
 * last two notify the adapter so that rows rebind. Each bind reads the shared fields wallpapers,
 * selectedPosition and showDelete to set the tick and delete icons. It also routes clicks to the
 * OnItemActionListener set by bindSwitch.
 */
package com.pelrolor.lock.activity.wallpaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.R;

import java.util.ArrayList;

public class LocalWallpaperAdapter extends RecyclerView.Adapter {
    /**
     * getItems hands out this same instance, so a caller that adds paths to it must then notify
     * the adapter itself.
     */
    private ArrayList<String> wallpapers = new ArrayList<String>();
    /**
     * Defaults to 0, so the first row shows as selected until getItem is called.
     */
    private int selectedPosition;
    private LayoutInflater inflater2;
    private Context context;
    private boolean showDelete = false;
    private OnItemActionListener listener3;

    public LocalWallpaperAdapter(Context context) {
        this.context = context;
        inflater2 = LayoutInflater.from(context);
    }

    public void bindSwitch(OnItemActionListener listener) {
        this.listener3 = listener;
    }

    public ArrayList<String> getItems() {
        return wallpapers;
    }

    /**
     * Sets the selected row only and does not notify, so the tick moves on the next rebind.
     */
    public void getItem(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void removeItem(int position) {
        // Positions at or past the end are ignored.
        if (position < wallpapers.size()) {
            wallpapers.remove(position);
            // The listeners read getLayoutPosition at click time, so rows after the removed one
            // still report correct indices without a rebind.
            notifyItemRemoved(position);
        }
    }

    public void setFooterHidden(boolean enabled) {
        this.showDelete = enabled;
        // Rebinds every row so that each one re-evaluates its delete icon against the new flag.
        notifyItemRangeChanged(0 ,getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds a LocalViewHolder; viewType is
        // ignored, so there is one row layout.
        bindViewHolder((LocalViewHolder) holder,position);
    }

    public LocalViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new LocalViewHolder(inflater2.inflate(R.layout.item_wallpaper_local, parent, false));
    }

    public void bindViewHolder(LocalWallpaperAdapter.LocalViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    public class LocalViewHolder extends RecyclerView.ViewHolder {
        ImageView backgroundImage;
        ImageView deleteImage;
        ImageView selectImage;

        public LocalViewHolder(View itemView) {
            super(itemView);

            backgroundImage =  (ImageView) itemView.findViewById(R.id.background_image);
            deleteImage =  (ImageView) itemView.findViewById(R.id.delete_image);
            selectImage =  (ImageView) itemView.findViewById(R.id.select_image);
        }

        void bind(int position) {
            String path = wallpapers.get(position);
            Glide.with(context).load(path).centerCrop().crossFade()
                    .into(backgroundImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener3 != null) {
                        int positions = getLayoutPosition();
                        listener3.onItemClick(positions);
                    }
                }
            });

            if (position == selectedPosition) {
                selectImage.setVisibility(View.VISIBLE);
            } else {
                selectImage.setVisibility(View.INVISIBLE);
            }

            // Delete shows only in delete mode, and never on row 0 or on the selected row. For
            // example, with selection 2 and delete mode on, rows 1 and 3 show it, while rows 0 and
            // 2 do not.
            if (showDelete && position != 0 && position != selectedPosition) {
                deleteImage.setVisibility(View.VISIBLE);
            } else {
                deleteImage.setVisibility(View.INVISIBLE);
            }

            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener3 != null) {
                        // The position is read at click time rather than taken from the bind
                        // argument, so the index matches the current list after removals.
                        int positions = getLayoutPosition();
                        // Covers a row that is being removed, whose position is -1 (NO_POSITION),
                        // or a position past the end of the list.
                        if (positions < 0 || positions >= wallpapers.size()) {
                            return;
                        }

                        String path = wallpapers.get(positions);
                        listener3.onDeleteClick(positions, path);
                    }
                }
            });
        }
    }

    public interface OnItemActionListener {
        void onItemClick(int positions);
        void onDeleteClick(int positions, String path);
    }
}
