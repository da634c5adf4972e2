package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.lockscreen.NotificationInfo;
import com.pelrolor.lock.ztui.RecyclingImageView;

/**
 * A card of the message centre: its icon, title, text and time, each looked up by the card.
 */
public class BaseMessageViewHolder extends RecyclerView.ViewHolder {
    protected ImageView icon;
    protected TextView title;
    protected TextView text;
    protected TextView time;

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
    }

    /** Shows when the message came, for the cards that have a time. */
    public void bind(NotificationInfo info, int position) {
        if (this.time != null) {
            this.time.setText(DateFormat.format("kk:mm", info.getTime()));
        }
    }

    public void bindIcon(NotificationInfo info) {
        if (this.icon != null) {
            this.icon.setImageDrawable(info.getIcon());
        }
    }

    /** The title and the text. */
    public void bindContent(NotificationInfo info) {
        bindTitle(info);
        bindText(info);
    }

    public void bindTitle(NotificationInfo info) {
        if (this.title != null) {
            this.title.setText(info.getText());
        }
    }

    public void bindText(NotificationInfo info) {
        if (this.text != null) {
            this.text.setText(info.getSubtitle());
        }
    }

    /** Loads the picture at url into view; an empty url leaves the view as it is. */
    public void loadImage(Context context, String url, RecyclingImageView view) {
        if (!TextUtils.isEmpty(url) && view != null) {
            Glide.with(context).load(url).into(view);
        }
    }
}
