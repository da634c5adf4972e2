/*
 * Runs a background music player over the track list loaded from MusicCache, with an ongoing
 * foreground notification as its main control surface. Notification buttons send broadcasts to the
 * inner ControlReceiver, which moves through tracks, toggles playback or cycles the play mode,
 * then redraws the notification's icons. The current index, path and track metadata are shared
 * fields; every track change sets trackIndex first, then currentPath, then starts playback, saves
 * the index and refreshes the info broadcast and the notification. Play mode and the playing flag
 * live in the shared AppSettings, so other screens see and change the same values.
 */
package com.pelrolor.lock.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.music.cache.MusicCache;
import com.pelrolor.lock.activity.plugin.music.cache.SongItem;
import com.pelrolor.lock.prefs.AppSettings;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.AlbumArtUtils;

import java.util.ArrayList;

public class MusicPlayerService extends Service implements MediaPlayer.OnPreparedListener {
	
	private static final String TAG = MusicPlayerService.class.getCanonicalName();
	private MediaPlayer player;
	/**
	 * Filled together with trackIds by MusicCache.loadAll in onCreate; trackIndex always indexes
	 * into this list.
	 */
	private ArrayList<SongItem> tracks = new ArrayList<SongItem>();
	private ArrayList<Long> trackIds = new ArrayList<Long>();
	private MusicCache playlist;
	/**
	 * Only read to decide whether a track change also starts playback, and reported in the
	 * state-changed broadcast.
	 */
	private boolean playing = true;
	private int trackIndex = 0;
	/**
	 * Static, so the debounce window is shared by every instance of this service.
	 */
	private static long lastClickTime;

	private String artist, title,album;
	private PreferenceStore prefs;
	private int notificationId = 1, controlMode;
	private Notification notification;
	private Bitmap albumBitmap;
	private RemoteViews smallView, bigView;
	private NotificationManager notificationManager;
	private ControlReceiver receiver;
	private PendingIntent contentIntent;
	private NotificationCompat.Builder builder;
	private String currentPath;
	/**
	 * True until startPlayback first loads a source, so the first play request prepares
	 * currentPath instead of resuming an empty player.
	 */
	public boolean pendingStart = true;
	private AppSettings settings;
	private long albumId;
	
	@Override
	public void onCreate() {
		super.onCreate();
		settings = AppSettings.getInstance(LockerApplication.getInstance());
		prefs = new PreferenceStore(this);
		player = new MediaPlayer();
		this.playlist = MusicCache.getInstance(this);
		playlist.loadAll(tracks,trackIds);
		// Restores the index saved at the last track change or on destroy; it is checked against
		// the list size below before use.
		trackIndex = prefs.getInt("MUSIC_PLAYER_POS", 0);
		controlMode = settings.playMode;
		if (albumBitmap == null) {
			albumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_album_background);
		}
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		receiver = new ControlReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelrolor.lock.action.play");
		filter.addAction("com.pelrolor.lock.action.stop");
		filter.addAction("com.pelrolor.lock.action.next");
		filter.addAction("com.pelrolor.lock.action.prev");
		filter.addAction("com.pelrolor.lock.action.con");
		filter.addAction("com.pelrolor.lock.action.close");
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		// On Android 13 and later the receiver is registered as not exported; on older versions
		// senders must hold the app's receiver permission instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, LockerApplication.RECEIVER_PERMISSION, null);
		}
		// The notification is built only when the saved index still fits the loaded list, for
		// example index 4 with only 3 tracks shows nothing.
		if (tracks.size() > trackIndex) {
			currentPath = tracks.get(trackIndex).data;
			updateTrackInfo();
			updateNotification();
		}
		// The mode is read on each completion, so a mode change from the notification applies to
		// the next track without re-registering.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					// play modes: 1 = list loop, 2 = single song, 3 = random
					if (settings.playMode == 2) {
						player.start();
					} else if (settings.playMode == 1) {
						// Wraps at the end, for example with 3 tracks index 2 becomes 3 and then
						// 0.
						trackIndex++;
						if (trackIndex >= tracks.size()) {
							trackIndex = 0;
						}
						currentPath = tracks.get(trackIndex).data;
						startPlayback();
					} else if (settings.playMode == 3) {
						trackIndex = randomIndex(tracks.size());
						currentPath = tracks.get(trackIndex).data;
						startPlayback();
					}
					// The surrounding catch absorbs any exception, so a failure in an earlier step
					// skips these save and refresh steps.
					prefs.putInt("MUSIC_PLAYER_POS", trackIndex);
					updateTrackInfo();
					updateNotification();
					updateControlIcon();
					// Reset after the rebuild, because updateNotification makes fresh views from
					// their layouts and drops any icon set earlier.
					updateNotificationImage(R.id.iv_pause, R.drawable.music_pause);
				} catch (Exception e) {
				}

			}
		});
	}

	@SuppressLint("NewApi")
	private void updateNotification() {
		Intent intent = new Intent().setClassName(getApplicationContext(), "com.pelrolor.lock.activity.plugin.music.MusicTabActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		contentIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		smallView = new RemoteViews(getPackageName(), R.layout.notification_music_bar);

		// A new builder and new RemoteViews are made on every call, so callers must set the play
		// and control icons again afterwards.
		builder = new NotificationCompat.Builder(this);
		builder.setOngoing(true);
		builder.setWhen(System.currentTimeMillis());
		builder.setPriority(2);
		builder.setContentTitle(title);
		builder.setContentText(artist);
		builder.setSmallIcon(R.drawable.music_logo);
		builder.setContent(smallView);
		notification = builder.build();
		notification.icon = R.drawable.music_logo;
		notification.contentIntent = contentIntent;
		// Before Jelly Bean there is no expanded view, so a second copy of the small layout
		// replaces the content view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			bigView = new RemoteViews(getPackageName(), R.layout.notification_music_big_bar);
			notification.bigContentView = bigView;
		} else {
			bigView = new RemoteViews(getPackageName(), R.layout.notification_music_bar);
			notification.contentView = bigView;
		}
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			bigView.setImageViewResource(R.id.iv_bg, R.drawable.background_music);
			smallView.setImageViewResource(R.id.iv_bg, R.drawable.background_music);
		}
		// Falls back to the built-in album background when no art is found for albumId.
		Bitmap bitmap = AlbumArtUtils.getAlbumArt(getApplicationContext(), albumId, albumBitmap);
		if (bitmap != null) {
			bigView.setImageViewBitmap(R.id.image, bitmap);
			smallView.setImageViewBitmap(R.id.image, bitmap);
		} else {
			bigView.setImageViewResource(R.id.image, R.drawable.img_album_background);
			smallView.setImageViewResource(R.id.image, R.drawable.img_album_background);
		}
		bigView.setTextViewText(R.id.title, title);
		bigView.setTextViewText(R.id.text, artist);
		smallView.setTextViewText(R.id.title, title);
		smallView.setTextViewText(R.id.text, artist);
		// Each id becomes the MUSIC_FLAG extra that ControlReceiver switches on: 1 play or pause,
		// 2 next, 3 previous, 4 mode, 5 close.
		bindNotificationAction(this, bigView,smallView, "com.pelrolor.lock.action.play", R.id.iv_pause, 1);
		bindNotificationAction(this, bigView,smallView, "com.pelrolor.lock.action.next", R.id.iv_next, 2);
		bindNotificationAction(this, bigView,smallView, "com.pelrolor.lock.action.prev", R.id.iv_previous, 3);
		bindNotificationAction(this, bigView,smallView, "com.pelrolor.lock.action.con", R.id.iv_control, 4);
		bindNotificationAction(this, bigView,smallView, "com.pelrolor.lock.action.close", R.id.iv_close, 5);
		// Calling startForeground each time both posts the rebuilt notification and keeps the
		// service in the foreground.
		startForeground(notificationId, notification);
	}

	/**
	 * Binds one broadcast PendingIntent to the same view id in both layouts, so either size of the
	 * notification sends the same action.
	 */
	private static void bindNotificationAction(Context context, RemoteViews bigView,RemoteViews smallView, String action, int viewId, int id) {
		Intent intent = new Intent(action);
		intent.putExtra("MUSIC_FLAG", id);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		bigView.setOnClickPendingIntent(viewId, pendingIntent);
		smallView.setOnClickPendingIntent(viewId, pendingIntent);
	}

	private void updateControlIcon() {
		if (settings.playMode == 1) {
			updateNotificationImage(R.id.iv_control, R.drawable.music_play_order);
		} else if (settings.playMode == 2) {
			updateNotificationImage(R.id.iv_control, R.drawable.music_play_single);
		} else if (settings.playMode == 3) {
			updateNotificationImage(R.id.iv_control, R.drawable.music_play_random);
		}
	}

	/**
	 * Changes one image in both views and reposts the notification under the same id, which
	 * replaces the shown one.
	 */
	private void updateNotificationImage(int viewId, int drawableId) {
		if (bigView != null) {
			bigView.setImageViewResource(viewId, drawableId);
		}
		if (smallView != null) {
			smallView.setImageViewResource(viewId, drawableId);
		}
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		if (notification != null) {
			notificationManager.notify(notificationId, notification);
		}
	}

	/**
	 * Maps each broadcast to a control code; most cases are debounced by isRapidClick, except play
	 * or pause (1) and noisy audio (6).
	 */
	private class ControlReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int control = intent.getIntExtra("MUSIC_FLAG", -1);
			// Headphones being unplugged arrive without a MUSIC_FLAG extra, so they are mapped to
			// code 6 here.
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
				control = 6;
			}
			switch (control) {
			case 2:
				if (!isRapidClick()) {
					settings.musicPlaying = true;
					playNextWithIcon(R.drawable.music_pause);
					broadcastPlayingState();
				}
				break;
			case 3:
				if (!isRapidClick()) {
					settings.musicPlaying = true;
					playPreviousWithIcon(R.drawable.music_pause);
					broadcastPlayingState();
				}
				break;
			case 4:
				if (!isRapidClick()) {
					// Cycles the mode 1, 2, 3, then back to 1, and tells listeners the new value.
					settings.playMode++;
					if (settings.playMode > 3) {
						settings.playMode = 1;
					}
					updateControlIcon();
					Intent intent1 = new Intent("com.pelrolor.lock.action.music.control");
					intent1.putExtra("control", settings.playMode);
					sendBroadcast(intent1);
				}
				break;
			// The flag is flipped before the player is toggled, so the broadcast reports the new
			// state.
			case 1:
				if (settings.musicPlaying) {
					settings.musicPlaying = false;
					togglePlaybackIcon(R.drawable.music_play);
					broadcastPlayingState();
				} else {
					settings.musicPlaying = true;
					togglePlaybackIcon(R.drawable.music_pause);
					broadcastPlayingState();
				}
				break;
			// Sends the close broadcast, marks playback stopped and removes the notification, but
			// keeps the player and the service alive.
			case 5:
				if (!isRapidClick()) {
					Intent intent1 = new Intent("com.pelrolor.lock.action.ACTION_CHANGE_MUSIC");
					sendBroadcast(intent1);
					settings.musicPlaying = false;
					broadcastPlayingState();
					updateNotificationImage(R.id.iv_pause, R.drawable.music_play);
					dismissNotification();
				}
				break;
			// Pauses instead of toggling, so noisy audio never resumes playback.
			case 6:
				if (player != null) {
					player.pause();
				}
				settings.musicPlaying = false;
				broadcastPlayingState();
				updateNotificationImage(R.id.iv_pause, R.drawable.music_play);
				break;
			}
		}

	}

	private void broadcastPlayingState() {
		Intent intent = new Intent("com.pelrolor.lock.action.music.playorpause");
		intent.putExtra("playing", settings.musicPlaying);
		sendBroadcast(intent);
	}

	private void dismissNotification() {
		stopForeground(true);
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		notificationManager.cancel(notificationId);
	}

	/**
	 * Toggles the player and sets the given pause or play icon; the caller picks the icon that
	 * matches the new state.
	 */
	private void togglePlaybackIcon(int id) {
		togglePlayPause();
		updateNotificationImage(R.id.iv_pause, id);
		updateControlIcon();
	}

	private void playPreviousWithIcon(int id) {
		playPrevious();
		updateNotificationImage(R.id.iv_pause, id);
		updateControlIcon();
	}

	private void playNextWithIcon(int id) {
		playNext();
		updateNotificationImage(R.id.iv_pause, id);
		updateControlIcon();
	}

	/**
	 * The action arrives as a string extra rather than as the intent's action; a start with no
	 * such extra only refreshes the mode icon.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getStringExtra("com.pelrolor.lock.action.status");
			if (!TextUtils.isEmpty(action)) {
				if ("com.pelrolor.lock.action.play".equals(action)) {
					togglePlaybackIcon(R.drawable.music_pause);
				} else if ("com.pelrolor.lock.action.stop".equals(action)) {
					togglePlaybackIcon(R.drawable.music_play);
				} else if ("com.pelrolor.lock.action.prev".equals(action)) {
					playPreviousWithIcon(R.drawable.music_pause);
				} else if ("com.pelrolor.lock.action.next".equals(action)) {
					playNextWithIcon(R.drawable.music_pause);
				}
			} else {
				controlMode = settings.playMode;
				updateControlIcon();
			}
		}
		// The value 1 is START_STICKY, so the system may recreate the service after killing it.
		return 1;
	}

	/**
	 * Requires trackIndex to be valid; it copies the track fields and broadcasts artist, title and
	 * playing state.
	 */
	private void updateTrackInfo() {
		artist = tracks.get(trackIndex).artist;
		title = tracks.get(trackIndex).title;
		album = tracks.get(trackIndex).displayName;
		albumId = tracks.get(trackIndex).albumId;
		Intent intent = new Intent("com.pelrolor.lock.action.music.playstatechanged");
		intent.putExtra("artist", artist);
		intent.putExtra("track", title);
		intent.putExtra("playing", playing);
		sendBroadcast(intent);
	}

	/**
	 * Math.random is in [0, 1), so the result lies in [0, bound - 1]; for example 0.97 times 5
	 * gives 4. The same index can come up again.
	 */
	protected int randomIndex(int bound) {
		return (int) (Math.random() * bound);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The prepare call is synchronous and blocks the calling thread; reset first lets the player
	 * take a new source whatever state it is in.
	 */
	public void startPlayback() {
		try {
			if (!TextUtils.isEmpty(currentPath)) {
				player.reset();
				player.setDataSource(currentPath);
				player.prepare();
				player.start();
				pendingStart = false;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * In list and single modes the index stops at 0 instead of wrapping, so previous on the first
	 * track replays it.
	 */
	public void playPrevious() {
		try {
			if (settings.playMode == 1 || settings.playMode == 2) {
				trackIndex--;
				if (trackIndex < 0) {
					trackIndex = 0;
				}
				currentPath = tracks.get(trackIndex).data;
				if (playing)
					startPlayback();
			} else if (settings.playMode == 3) {
				trackIndex = randomIndex(tracks.size());
				currentPath = tracks.get(trackIndex).data;
				if (playing)
					startPlayback();
			}
			prefs.putInt("MUSIC_PLAYER_POS", trackIndex);
			updateTrackInfo();
			updateNotification();
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike the completion listener, next in single mode moves on through the list instead of
	 * repeating.
	 */
	public void playNext() {
		try {
			if (settings.playMode == 1 || settings.playMode == 2) {
				trackIndex++;
				if (trackIndex >= tracks.size()) {
					trackIndex = 0;
				}
				currentPath = tracks.get(trackIndex).data;
				if (playing){
					settings.musicPlaying=true;
					startPlayback();
				}
			} else if (settings.playMode == 3) {
				trackIndex = randomIndex(tracks.size());
				currentPath = tracks.get(trackIndex).data;
				if (playing)
					startPlayback();
			}
			prefs.putInt("MUSIC_PLAYER_POS", trackIndex);
			updateTrackInfo();
			updateNotification();
		} catch (Exception e) {
		}
	}

	/**
	 * Pauses while playing; otherwise the first request loads the current track and later requests
	 * resume where playback paused.
	 */
	public void togglePlayPause() {
		if (player == null)
			return;
		if (player.isPlaying()) {
			player.pause();
		} else {
			if (pendingStart) {
				pendingStart = false;
				startPlayback();
			} else {
				player.start();
			}
		}
	}

	/**
	 * The index and mode are saved and the playing flag cleared only when a player still exists.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		dismissNotification();
		if (player != null) {
			player.stop();
			player.release();
			player = null;
			prefs.putInt("MUSIC_PLAYER_POS", trackIndex);
			prefs.putInt("MUSIC_CONTROL_POS", settings.playMode);
			settings.musicPlaying=false;
		}
		if (albumBitmap != null) {
			albumBitmap.recycle();
			albumBitmap = null;
		}
	}

	/**
	 * Starts the player once it is prepared and saves the current index.
	 */
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		if (mediaplayer != null) {
			playing = true;
			prefs.putInt("MUSIC_PLAYER_POS", trackIndex);
			mediaplayer.start();
		}
	}

	/**
	 * Returns true when called within 800 ms of the last accepted click; only accepted clicks move
	 * the timestamp. For example, clicks at 1000, 1500 and 1900 ms give accepted, rapid, accepted,
	 * since 1900 - 1000 = 900.
	 */
	private boolean isRapidClick() {
		boolean isFastClick = false;
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		// A zero or negative gap, as with a clock change, counts as a new click.
		if (0 < timeD && timeD < 800L) {
			isFastClick = true;
		} else {
			lastClickTime = currentTime;
		}
		return isFastClick;
	}

}
