/*
 * Lists downloadable pattern styles in a RecyclerView on top of SettingsListAdapter, and answers
 * that class's createItemViewHolder and bindItemViewHolder hooks with its own holder. Binding
 * loads the pattern's preview with Glide, scoped to the given fragment and cached on disk.
 * updateStatus then turns the pattern's priority code into either a progress wheel or a status
 * label with a matching background. A tile tap passes a click check and reports the holder's
 * current adapter position to the item listener, and the footer refresh hook forwards to the
 * listener's retry callback. getItemViewType picks one of four codes from footer state, selection,
 * lock state and two flags.
 */
package com.pelrolor.lock.activity.lockstyle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.SettingsListAdapter;
import com.pelrolor.lock.activity.lockstyle.pattern.model.PatternInfo;
import com.pelrolor.lock.ztui.materialdesign.ProgressWheel;

public class OnlineStyleAdapter extends SettingsListAdapter<PatternInfo, RecyclerView.ViewHolder> {
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return createOnlineHolder(parent);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast expects a holder made by createItemViewHolder; any other holder type here
        // throws ClassCastException.
        bindOnlineHolder((OnlineViewHolder) viewHolder, position);
    }

    public interface OnlineItemListener {
        void onItemClick(int position);

        /**
         * Called from refreshFooter when a listener is set.
         */
        void onRetry();
    }

    private Context context;
    private OnlineItemListener itemListener;
    /**
     * Holds a Fragment, not a manager; Glide.with ties each preview load to this fragment's
     * lifecycle.
     */
    private Fragment fragmentManager;
    private String downloadText;
    private boolean downloaded;
    private boolean free;

    public OnlineStyleAdapter(Context context, Fragment fragmentManager) {
        super(context);
        this.context = context;
        // The label text is read once here and reused whenever updateStatus falls to its default
        // case.
        downloadText = this.context.getResources().getString(R.string.download_text);
        this.fragmentManager = fragmentManager;
    }

    public void setItemListener(OnlineItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public OnlineViewHolder createOnlineHolder(ViewGroup parent) {
        View view = inflateView(R.layout.item_main_screen_style_online, parent);
        return new OnlineViewHolder(view);
    }

    public void bindOnlineHolder(OnlineViewHolder holder, int position) {
        // The holder is passed in so its click listener can read the position at tap time.
        holder.bind(holder, (PatternInfo) getItem(position));
    }

    @Override
    protected void refreshFooter() {
        if (itemListener != null) {
            itemListener.onRetry();
        }
    }

    /**
     * Only getItemViewType reads this flag, and nothing is refreshed here, so rows show the new
     * type only after the adapter is notified.
     */
    public void setFree(boolean free) {
        this.free = free;
    }

    public class OnlineViewHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        TextView downloadLabel;
        ProgressWheel progressWheel;
        FrameLayout container;
        Drawable labelBackground;

        public OnlineViewHolder(View view) {
            super(view);
            container = (FrameLayout) view.findViewById(R.id.fl_main_screen_style_item);
            preview = (ImageView) view.findViewById(R.id.iv_main_screen_style_item_preview);
            downloadLabel = (TextView) view.findViewById(R.id.tv_main_screen_style_item_download);
            // The label's first background is saved so the default status can restore it after a
            // status case has swapped in a circle drawable on a recycled row.
            labelBackground = downloadLabel.getBackground();
            progressWheel = (ProgressWheel) view.findViewById(R.id.pgs_main_screen_style_item_download);
        }

        public void bind(final OnlineViewHolder holder, PatternInfo pattern) {
            if (pattern != null) {
                // DiskCacheStrategy.ALL keeps both the downloaded and the transformed image on
                // disk, so a rebound row can skip the network.
                Glide.with(fragmentManager)
                        .load(pattern.getPreviewUrl())
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(preview);

                updateStatus(pattern);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isDoubleClick() && itemListener != null) {
                            // The position is read at tap time rather than captured at bind, so it
                            // stays right after items move. It can be RecyclerView.NO_POSITION,
                            // -1, and is passed on unchanged.
                            int position = holder.getAdapterPosition();
                            itemListener.onItemClick(position);
                        }
                    }
                });
            }
        }

        public void updateStatus(PatternInfo pattern) {
            // Reset to label shown and wheel hidden first, so a recycled view does not keep the
            // previous item's state. Codes 2 and 4 swap the two. A priority not listed shows the
            // download text with the label's original background.
            progressWheel.setVisibility(View.GONE);
            downloadLabel.setVisibility(View.VISIBLE);
            switch (pattern.getPriority()) {
                case 2:
                case 4:
                    progressWheel.setVisibility(View.VISIBLE);
                    downloadLabel.setVisibility(View.GONE);
                    break;
                case 8:
                    // Clearing the text lets only the circle background show, and the saved
                    // labelBackground stays untouched for the default case.
                    downloadLabel.setText("");
                    downloadLabel.setBackgroundResource(R.drawable.background_download_circle_success);
                    break;
                case 16:
                    downloadLabel.setText("");
                    downloadLabel.setBackgroundResource(R.drawable.background_download_circle_failed);
                    break;
                case 1:
                    downloadLabel.setText("");
                    downloadLabel.setBackgroundResource(R.drawable.background_download_circle_free);
                    break;
                default:
                    downloadLabel.setText(downloadText);
                    downloadLabel.setBackgroundDrawable(labelBackground);
                    break;
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // The footer test comes first, so the last position gets type 2 whatever its item.
        // Selection outranks lock: a selected, locked item gets 3 while free is false, and falls
        // to the lock test when free is true.
        if (position == getItemCount() - 1 && !footerHidden) {
            type = 2;
        } else if (((PatternInfo)getItem(position)).isSelected() && !free) {
            type = 3;
        } else if (((PatternInfo)getItem(position)).isLocked() && !downloaded) {
            type = 0;
        } else{
            type = 1;
        }
        return type;
    }
}
