/*
 * Keeps the lock screen's message list and binds each NotificationInfo to a row with its icon,
 * title and subtitle. Messages come in through addMessage, which replaces by notification key, and
 * leave through removeMessagesByKey or removeMessage. Each change is followed by the matching
 * RecyclerView notify call, so the list animates in step with the backing list. A swipe, through
 * MessageTouchCallback, calls removeMessage, which also tells the overlay and the lock-screen
 * manager and broadcasts a cancel request. A tap broadcasts the message's package name.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.lockscreen.LockScreenManager;
import com.pelrolor.lock.lockscreen.NotificationInfo;
import com.pelrolor.lock.lockscreen.NotificationOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages shown on the lock screen's main page. A tap hands the message's package to the
 * lock-screen manager, as a tap in the message centre does.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {
    private final Context context;
    /**
     * Display order: index i is adapter position i, so every change to this list must be followed
     * by a notify call for the same index.
     */
    private final List<NotificationInfo> messages = new ArrayList<>();

    public MessageAdapter(Context context) {
        this.context = context;
    }

    /** Adds the message; one with the same key takes the old one's place. */
    public void addMessage(NotificationInfo info) {
        // Linear scan for an entry with the same key, and only the first match is replaced. A null
        // key on either side never matches, so such messages are always appended.
        for (int i = 0; i < this.messages.size(); i++) {
            String key = this.messages.get(i).getNotificationKey();
            if (key != null && key.equals(info.getNotificationKey())) {
                this.messages.set(i, info);
                notifyItemChanged(i);
                return;
            }
        }
        this.messages.add(info);
        notifyItemInserted(this.messages.size() - 1);
    }

    public void removeMessagesByKey(String key) {
        // Walks backwards so that removing an entry does not shift the indices still to be
        // visited. Every entry with the key is removed, each with its own removal notice. key must
        // not be null.
        for (int i = this.messages.size() - 1; i >= 0; i--) {
            if (key.equals(this.messages.get(i).getNotificationKey())) {
                this.messages.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Dismisses the message as the message centre's swipe does: its entry and unread count go, the
     * lock screen is told, and the app is asked to cancel its notification.
     */
    public void removeMessage(int position) {
        // Out-of-range positions are ignored, such as the -1 that getAdapterPosition gives for a
        // holder that is no longer bound.
        if (position >= 0 && position < this.messages.size()) {
            // The entry is taken out and announced to the view first. The overlay, manager and
            // broadcast steps that follow all work from the removed info.
            NotificationInfo info = this.messages.remove(position);
            notifyItemRemoved(position);
            NotificationOverlay.getInstance(this.context).removeNotification(info.getNotificationKey(), true);
            LockScreenManager.getInstance(this.context).setAppMessageDeleted(info.getNotificationKey(), true);
            Intent intent = new Intent("com.pelrolor.lock.action.ACTION_CANCLE_APP_MESSAGE");
            intent.putExtra("EXTRA_PKGNAME", info.getPackageName());
            intent.putExtra("EXTRA_ID", info.getPriority());
            intent.putExtra("EXTRA_KEY", info.getTag());
            this.context.sendBroadcast(intent);
        }
    }

    public void destroy() {
        this.messages.clear();
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(this.context).inflate(R.layout.item_lock_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        final NotificationInfo info = this.messages.get(position);
        // A bitmap that is present and not recycled is preferred. Otherwise the drawable icon is
        // shown, so a recycled bitmap never reaches the ImageView.
        if (info.bitmap != null && !info.bitmap.isRecycled()) {
            holder.icon.setImageBitmap(info.bitmap);
        } else {
            holder.icon.setImageDrawable(info.icon);
        }
        holder.title.setText(info.text);
        holder.text.setText(info.subtitle);
        // The listener is replaced at each bind and captures this position's info, so a recycled
        // holder reports the message it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.pelrolor.lock.action.ACTION_MESSAGE_ITEM_CILICK");
                intent.putExtra("EXTRA_PKGNAME", info.packageName);
                context.sendBroadcast(intent);
            }
        });
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView text;

        MessageHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.message_icon);
            this.title = (TextView) itemView.findViewById(R.id.message_title);
            this.text = (TextView) itemView.findViewById(R.id.message_text);
        }
    }
}
