/*
 * Turns media remote-control callbacks into app broadcasts. The playing and paused states become a
 * playorpause broadcast with a boolean playing extra. Metadata updates become a playstatechanged
 * broadcast carrying track and artist, with localized fallbacks when either is empty. Both
 * playback-state overloads behave the same, and other states send nothing.
 * refreshActiveNotifications returns the shared instance from the superclass, cast to this type.
 */
package com.pelrolor.lock.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteController.MetadataEditor;
import android.media.RemoteController.OnClientUpdateListener;
import android.text.TextUtils;

import com.pelrolor.lock.R;

/**
 * Silences lint's new-API check for the RemoteController callback types.
 */
@SuppressLint("NewApi")
public class MusicNotificationListener extends LockNotificationListener implements OnClientUpdateListener {
    /**
     * Returns null when no instance is set; a non-null instance that is not a
     * MusicNotificationListener throws ClassCastException.
     */
    public static MusicNotificationListener refreshActiveNotifications() {
        if (instance != null) {
            return (MusicNotificationListener) instance;
        } else {
            return null;
        }
    }

    @Override
    public void onClientChange(boolean clearing) {

    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {

    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        // Only PLAYING and PAUSED produce a broadcast; every other state is ignored.
        switch (state) {
            case RemoteControlClient.PLAYSTATE_PLAYING:
                Intent intent = new Intent("com.pelrolor.lock.action.music.playorpause");
                intent.putExtra("playing", true);
                this.sendBroadcast(intent);
                break;
            case RemoteControlClient.PLAYSTATE_PAUSED:
                Intent intentp = new Intent("com.pelrolor.lock.action.music.playorpause");
                intentp.putExtra("playing", false);
                this.sendBroadcast(intentp);
                break;
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        switch (state) {
            case RemoteControlClient.PLAYSTATE_PLAYING:
                Intent intent = new Intent("com.pelrolor.lock.action.music.playorpause");
                intent.putExtra("playing", true);
                this.sendBroadcast(intent);
                break;
            case RemoteControlClient.PLAYSTATE_PAUSED:
                Intent intentp = new Intent("com.pelrolor.lock.action.music.playorpause");
                intentp.putExtra("playing", false);
                this.sendBroadcast(intentp);
                break;
        }
    }

    @Override
    public void onClientMetadataUpdate(MetadataEditor metadataEditor) {
        // A missing key yields the empty default, which the checks below replace with string
        // resources.
        String track = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, "");
        String artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "");
        if (TextUtils.isEmpty(artist)) {
            artist = this.getResources().getString(R.string.unknow_artist);
        }
        if (TextUtils.isEmpty(track)) {
            track = this.getResources().getString(R.string.unknow_song);
        }
        Intent intent = new Intent("com.pelrolor.lock.action.music.playstatechanged");
        intent.putExtra("artist", artist);
        intent.putExtra("track", track);
        this.sendBroadcast(intent);
    }
}
