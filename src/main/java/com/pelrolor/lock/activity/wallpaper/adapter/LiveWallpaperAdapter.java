/*
 * Shows remote wallpapers as thumbnails in a list built on SettingsListAdapter, loading each image
 * with Glide bound to the hosting fragment. The base class drives creation and binding through
 * createItemViewHolder and bindItemViewHolder, which hand off to createViewHolder and
 * bindViewHolder. Items come from the base class's getItem and are cast to WallpaperInfo. The
 * adapter itself is the click listener for every row: bind stores the row position as the view
 * tag, and onClick reads it back for the listener. refreshFooter forwards to onLoadMore so the
 * owner can fetch the next page.
 */
package com.pelrolor.lock.activity.wallpaper.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.SettingsListAdapter;
import com.pelrolor.lock.activity.wallpaper.data.WallpaperInfo;

public class LiveWallpaperAdapter  extends SettingsListAdapter implements View.OnClickListener{
    private Fragment fragment;
    /**
     * Optional; both callbacks check for null, so a null listener just drops clicks and load-more
     * requests.
     */
    private OnLiveWallpaperListener listener4;

    public LiveWallpaperAdapter(Context context, Fragment fragment, LiveWallpaperAdapter.OnLiveWallpaperListener listener) {
        super(context);
        this.fragment = fragment;
        this.listener4 = listener;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns LiveViewHolder.
        bindViewHolder((LiveWallpaperAdapter.LiveViewHolder) holder,position);
    }

    public LiveWallpaperAdapter.LiveViewHolder createViewHolder(ViewGroup parent) {
        return new LiveWallpaperAdapter.LiveViewHolder(inflateView(R.layout.item_wallpaper_live, parent));
    }

    public void bindViewHolder(LiveWallpaperAdapter.LiveViewHolder holder, int position) {
        // getItem comes from SettingsListAdapter; the cast assumes every item given to it is a
        // WallpaperInfo.
        holder.bind((WallpaperInfo) getItem(position), position);
    }

    @Override
    protected void refreshFooter() {
        if (listener4 != null) {
            listener4.onLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        if (listener4 != null) {
            // Reads back the Integer position that bind stored as the row's tag.
            listener4.onItemClick((Integer) v.getTag());
        }
    }

    public interface OnLiveWallpaperListener {
        void onItemClick(int positions);
        void onLoadMore();
    }


    public class LiveViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public LiveViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.wallpaper_image);
        }

        public void bind(WallpaperInfo data, int position) {
            // The tag records the bind-time position, so a click reports the position from the
            // row's last bind.
            itemView.setTag(position);
            itemView.setOnClickListener(LiveWallpaperAdapter.this);

            // The thumbnail URL is imageUrl plus a fixed suffix, e.g. "a/b" becomes
            // "a/b_320x480.jpg".
            String url = data.imageUrl + "_320x480.jpg";
            // Binding Glide to the fragment ties the load to the fragment's lifecycle;
            // DiskCacheStrategy.ALL caches both the source and the resized image.
            Glide.with(fragment)
                    .load(url).centerCrop().crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image);
        }
    }
}
