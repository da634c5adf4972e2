/*
 * Listens to a MediaController and forwards its metadata and play or pause state as app-wide
 * broadcasts, with the same action names and extras that MusicPlayerService sends. This lets
 * screens that show playback follow another player's session the same way they follow the built-in
 * one.
 */
package com.pelrolor.lock.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrolor.lock.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MusicSessionCallback extends MediaController.Callback {

	private Context context;

	public MusicSessionCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
	}

	@Override
	public void onExtrasChanged(Bundle extras) {
	}

	@Override
	public void onMetadataChanged(MediaMetadata metadata) {
		if (metadata != null) {
			// Empty or missing title and artist are replaced by the app's unknown-song and
			// unknown-artist strings before broadcasting.
			String track = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
			String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
			metadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
			if (TextUtils.isEmpty(artist)) {
				artist = context.getResources().getString(R.string.unknow_artist);
			}
			if (TextUtils.isEmpty(track)) {
				track = context.getResources().getString(R.string.unknow_song);
			}
			Intent intent = new Intent("com.pelrolor.lock.action.music.playstatechanged");
			intent.putExtra("artist", artist);
			intent.putExtra("track", track);
			// This broadcast has no playing extra; play state comes only through
			// onPlaybackStateChanged.
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onPlaybackStateChanged(PlaybackState state) {
		if (state == null) {
			return;
		}
		// Only playing and paused are forwarded; buffering, stopped and every other state send
		// nothing.
		switch (state.getState()) {
		case PlaybackState.STATE_PLAYING:
			Intent intent = new Intent("com.pelrolor.lock.action.music.playorpause");
			intent.putExtra("playing", true);
			context.sendBroadcast(intent);
			break;
		case PlaybackState.STATE_PAUSED:
			intent = new Intent("com.pelrolor.lock.action.music.playorpause");
			intent.putExtra("playing", false);
			context.sendBroadcast(intent);
			break;
		}

	}

	@Override
	public void onQueueTitleChanged(CharSequence title) {
	}

	@Override
	public void onSessionDestroyed() {

	}

	@Override
	public void onSessionEvent(String event, Bundle extras) {
		
	}
}
