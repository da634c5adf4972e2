/*
 * Drives a lock-screen panel that stacks a time bar, quick-setting toggles,
 * wallpaper/flashlight/calculator tools, an optional brightness slider and a scrolling area
 * holding recent apps, music controls and a swipeable notification list. The constructor runs
 * before inflation and, in system-media mode, finds the active player through a MediaController, a
 * RemoteController or stored music info. onFinishInflate then builds and orders the child
 * sections. Each onAttachedToWindow refreshes toggle icons and registers a broadcast receiver, two
 * settings observers and the media callbacks, and onDetachedFromWindow undoes the same set. Music
 * buttons either send media keys to the system player (mode 0) or start MusicPlayerService with
 * actions (any other mode).
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RemoteController;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.AppSettings;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.lockscreen.LockScreenManager;
import com.pelrolor.lock.lockscreen.NotificationInfo;
import com.pelrolor.lock.lockscreen.NotificationOverlay;
import com.pelrolor.lock.service.LockNotificationAccessibility;
import com.pelrolor.lock.service.LockNotificationListener;
import com.pelrolor.lock.service.MusicNotificationListener;
import com.pelrolor.lock.service.MusicPlayerService;
import com.pelrolor.lock.service.MusicSessionCallback;
import com.pelrolor.lock.utils.AlbumArtUtils;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.utils.Logger;
import com.pelrolor.lock.utils.NetworkUtils;
import com.pelrolor.lock.utils.ToolStateManager;
import com.pelrolor.lock.utils.ViewUtils;
import com.pelrolor.lock.utils.relock.CalculatorReturnTimer;
import com.pelrolor.lock.ztui.RecyclingImageView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * One instance handles every interaction of the panel's children: clicks and long clicks are
 * dispatched by view id, app-strip taps arrive through onAppClick, the notify adapter reports an
 * empty list through onEmpty, and the brightness slider reports through the three progress
 * callbacks.
 */
public class NotificationLayout extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener,
        com.pelrolor.lock.ztui.AppGridAdapter.OnAppClickListener, NotifyAdapter.EmptyListener,
        DiscreteSeekBar.OnProgressChangeListener {
    private static final String logTag = NotificationLayout.class.getSimpleName();
    /**
     * Static, so the 800 ms debounce in isDoubleClick is shared by every button of every instance.
     * One rejected tap anywhere blocks clicks on all of them.
     */
    private static long lastClickTime;
    /**
     * Static and overwritten by each constructed instance. The static clearNotifications reads it,
     * so it needs at least one instance to have been constructed first.
     */
    private static Context appContext;

    /**
     * Created on the constructing thread. The observers deliver onChange through it, and it runs
     * the delayed empty-list check (700 ms) and the delayed flashlight toggle (200 ms).
     */
    private Handler handler = new Handler();
    private SwipeCallback swipeCallback;
    private com.pelrolor.lock.ztui.lockscreen.NotifyAdapter notifyAdapter;
    private com.pelrolor.lock.ztui.AppGridAdapter appAdapter;
    private RecyclerView appRecycler;
    private RecyclerView notifyRecycler;
    private ItemTouchHelper itemTouchHelper;
    /**
     * True exactly while lightBarLayout is a child of toolBar. The tool_light click flips it
     * together with the add or remove.
     */
    private boolean lightBarVisible;
    /**
     * Set when the toast animation starts and cleared when it ends. showToast reads it to decide
     * whether a running animation must be cancelled first.
     */
    private boolean toastShowing;
    /**
     * Marks that a drag moved the slider, so onStopTrackingTouch commits the brightness only once
     * and only when something changed.
     */
    private boolean brightnessChanged = false;
    private FrameLayout toastLayout;
    private AnimatorSet toastAnimator;
    private LayoutInflater inflater;
    private SettingsStore prefs;
    private AppSettings settings;
    private LockScreen hostScreen;
    private BrightnessObserver brightnessObserver;
    private MobileDataObserver mobileDataObserver;
    private ToolStateManager toolManager;
    private DiscreteSeekBar lightSeekBar;
    private LinearLayout lightBarLayout;
    private TextView emptyNoticeView;
    private ScrollView notifyScroll;
    private ImageButton musicPrevButton;
    private ImageButton musicPlayButton;
    private ImageButton musicNextButton;
    private ImageButton musicModeButton;
    private RecyclingImageView albumArtView;
    private RecyclingImageView wifiButton;
    private RecyclingImageView ringerButton;
    private RecyclingImageView bluetoothButton;
    private RecyclingImageView mobileDataButton;
    private RecyclingImageView airplaneButton;
    private RecyclingImageView lightButton;
    private RecyclingImageView shuffleWallpaperButton;
    private RecyclingImageView flashlightButton;
    private RecyclingImageView calculatorButton;
    private TextView songNameView;
    private TextView artistNameView;
    private TextView timeView;
    private LinearLayout toolBar;
    private LinearLayout timeBar;
    private LinearLayout wallpaperToolLayout;
    private LinearLayout toolbarLayout;
    private ToolStateReceiver toolReceiver;
    private ImageView closeButton;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch. Programmatic setProgress
     * calls from refreshBrightnessBar therefore never write the brightness back to the system.
     */
    private boolean seeking = false;
    /**
     * brightness holds the slider value scaled to 0..255. lastBrightness is the last scaled value
     * pushed to toolManager, and it is used to throttle updates during a drag.
     */
    int brightness;
    int lastBrightness;
    /**
     * Resolved by findCalculatorPackage on each attach. When it is still null or empty, the
     * calculator button only shows a tip.
     */
    private String calculatorPackage;
    private RemoteController remoteController;
    private AudioManager audioManager;
    /**
     * Result of the last RemoteController registration. It decides whether sendMediaKey uses the
     * remote controller, whether attach retries registration, and whether detach unregisters.
     */
    private boolean remoteControllerActive;
    private MediaController mediaController;
    private MusicSessionCallback mediaCallback;
    /**
     * Set only when findActiveMediaController returned a session in a playing-like state.
     * sendMediaKey tries this path before all others.
     */
    private boolean mediaControllerActive;
    private boolean musicPlaying;
    /**
     * Read from the MUSIC_PLAYER_CONTROL preference, with 1 as the default. Value 0 selects
     * control of the system media player, and every other value selects the app's own
     * MusicPlayerService.
     */
    private int musicControlMode;
    /**
     * audioService and dispatchKeyMethod are filled by reflection on the first successful
     * sendKeyViaAudioService call and reused after that.
     */
    private Object audioService;
    private Method dispatchKeyMethod;
    private RemoteController.OnClientUpdateListener musicUpdateListener;
    /**
     * Read in initViews with index 0 as the song title and index 1 as the artist. The list is only
     * assigned on devices where neither session API branch applies.
     */
    private List<String> musicInfoList;

    private String mediaButtonReceiver;
    /**
     * Starts empty. sendMediaKeyBroadcast sends nothing while it is empty, because every
     * media-button intent is limited to this package.
     */
    private String currentPlayerPackage = "";

    /**
     * Follows the state returned by toggleFlashlight, not the icon. The icon is switched before
     * the toggle runs and can differ from this flag after a failure.
     */
    private boolean flashlightOn = false;

    public NotificationLayout(Context context) {
        this(context, null);
    }

    public NotificationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Player discovery happens here, before onFinishInflate, so initViews can already read
     * musicInfoList. It only runs in mode 0 while audio is active, so an idle player leaves every
     * controller field null.
     */
    public NotificationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        appContext = context;
        toolManager = ToolStateManager.getInstance(appContext);
        inflater = LayoutInflater.from(appContext);
        prefs = new SettingsStore(appContext);
        settings = AppSettings.getInstance(appContext);
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        musicControlMode = prefs.getInt("MUSIC_PLAYER_CONTROL", 1);
        if (isMediaControlled() && audioManager.isMusicActive()) { // 播放中
            // The system setting holds a flattened component name. Its package becomes the first
            // guess for currentPlayerPackage, and a name that cannot be parsed leaves the guess
            // empty.
            mediaButtonReceiver = Settings.System.getString(appContext.getContentResolver(), "media_button_receiver");
            if (!TextUtils.isEmpty(mediaButtonReceiver)) {
                ComponentName mediaButtonComponentName = ComponentName.unflattenFromString(mediaButtonReceiver);
                if (mediaButtonComponentName != null) {
                    currentPlayerPackage = mediaButtonComponentName.getPackageName();
                }
            }
            // Three tiers, tried in order. API 21+ with notification-listener access uses a
            // MediaSession controller, API 19+ uses a RemoteController, and older versions copy
            // the static music info kept by the accessibility or listener service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && ImageUtils.isNotificationListenerEnabled(appContext)) {
                // The listener's class is stored first because findActiveMediaController passes it
                // as the component that getActiveSessions checks.
                setMusicUpdateListener(MusicNotificationListener.refreshActiveNotifications());
                mediaController = findActiveMediaController(musicUpdateListener);
                if (mediaController != null) {
                    mediaCallback = new MusicSessionCallback(appContext);
                    mediaController.registerCallback(mediaCallback);
                    // Pushing the current state and metadata into the callback at once fills the
                    // panel without waiting for the player's next change.
                    mediaCallback.onPlaybackStateChanged(mediaController.getPlaybackState());
                    mediaCallback.onMetadataChanged(mediaController.getMetadata());
                } else {
                    mediaControllerActive = false;
                    remoteControllerActive = false;
                }
                // When a controller was found, its package replaces the one from
                // media_button_receiver. When none was found, the earlier value is returned
                // unchanged.
                currentPlayerPackage = getCurPlayerPackageNameByMediaController();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && ImageUtils.isNotificationListenerEnabled(appContext)) {
                setMusicUpdateListener(MusicNotificationListener.refreshActiveNotifications());
                registerRemoteController(musicUpdateListener);
            } else if (ImageUtils.isNotificationListenerEnabled(appContext)) {
                if (ImageUtils.isAccessibilityEnabled(appContext)) {
                    musicInfoList = LockNotificationAccessibility.lastMusicInfo;
                } else {
                    musicInfoList = LockNotificationListener.musicInfo;
                }
            }
        }
    }

    /**
     * Static helper that hides the overlay and hands the overlay's unread count back to the
     * lock-screen manager. The close button and the tool shortcuts use it before they leave the
     * panel.
     */
    public static void clearNotifications() {
        NotificationOverlay.getInstance(appContext).hide();
        LockScreenManager.getInstance(appContext).showMessageAt(NotificationOverlay.unreadCount);
    }

    /**
     * Any exception during construction or registration counts as failure. The boolean is kept in
     * remoteControllerActive, which onAttachedToWindow uses to retry and onDetachedFromWindow uses
     * to decide on unregistering.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean registerRemoteController(RemoteController.OnClientUpdateListener remoteControllerListener) {
        try {
            remoteController = new RemoteController(appContext, remoteControllerListener);
            remoteControllerActive = audioManager.registerRemoteController(remoteController);
        } catch (Exception e) {
            remoteControllerActive = false;
        }
        return remoteControllerActive;
    }

    @SuppressLint("NewApi")
    private MediaController findActiveMediaController(RemoteController.OnClientUpdateListener remoteControllListener) {
        try {
            MediaSessionManager mediaSessionManager = (MediaSessionManager) appContext
                    .getSystemService(Context.MEDIA_SESSION_SERVICE);
            List<MediaController> controllers = mediaSessionManager.getActiveSessions(
                    new ComponentName(appContext, remoteControllListener.getClass()));
            for (int i = 0; i < controllers.size(); i++) {
                MediaController mediaController = controllers.get(i);
                PlaybackState playbackState = mediaController.getPlaybackState();
                if (playbackState == null) {
                    continue;
                }
                if (isPlayingState(playbackState.getState())) {
                    mediaControllerActive = true;
                    return mediaController;
                }
            }
        } catch (Exception e) {
            mediaControllerActive = false;
        }
        return null;
    }

    @SuppressLint("NewApi")
    public void setMusicUpdateListener(RemoteController.OnClientUpdateListener musicUpdateListener) {
        this.musicUpdateListener = musicUpdateListener;
    }

    /**
     * Buffering, fast-forwarding and rewinding count as playing, so a player that is still loading
     * is also chosen as the active session.
     */
    private boolean isPlayingState(int s) {
        return (s == PlaybackState.STATE_PLAYING) || (s == PlaybackState.STATE_BUFFERING)
                || (s == PlaybackState.STATE_FAST_FORWARDING) || (s == PlaybackState.STATE_REWINDING);
    }

    /**
     * Reaches the platform audio service through reflection and calls its media-key dispatch
     * method. dispatchKeyMethod is assigned last, so a lookup that fails partway leaves it null
     * and the next call retries. Every reflection failure is thrown to the caller, and
     * sendMediaKey then falls back to a broadcast.
     */
    public void sendKeyViaAudioService(KeyEvent keyEvent)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (dispatchKeyMethod == null) {
            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getService = serviceManagerClass.getDeclaredMethod("checkService",
                    new Class[] {String.class});
            IBinder audioBinder = (IBinder) getService.invoke(null, new Object[] {Context.AUDIO_SERVICE});
            Class stubClass = Class.forName("android.media.IAudioService$Stub");
            Method asInterface = stubClass.getDeclaredMethod("asInterface", new Class[] {IBinder.class});
            audioService = asInterface.invoke(null, new Object[] {audioBinder});
            Class audioServiceClass = Class.forName("android.media.IAudioService");
            dispatchKeyMethod = audioServiceClass.getDeclaredMethod("dispatchMediaKeyEvent",
                    new Class[] {KeyEvent.class});
        }
        if (dispatchKeyMethod != null) {
            dispatchKeyMethod.invoke(audioService, keyEvent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private String getCurPlayerPackageNameByMediaController() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && mediaController != null) {
            String packageName = mediaController.getPackageName();
            currentPlayerPackage = packageName;
        }
        return currentPlayerPackage;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Fills toolBar in a fixed order: index 0 time bar, 1 quick toggles, 2 wallpaper tools, 3
     * notification scroll. Showing the brightness bar inserts it at index 2 and pushes the
     * wallpaper tools to 3.
     */
    private void initViews() {
        emptyNoticeView = (TextView) findViewById(R.id.tv_no_info);
        emptyNoticeView.setText(R.string.no_notification);
        ViewUtils.setTopDrawable(appContext, emptyNoticeView, R.drawable.no_notify);

        toolBar = (LinearLayout) findViewById(R.id.ll_bar);
        closeButton = (ImageView) findViewById(R.id.img_close);
        // All four transition types use a 250 ms duration, zero start delay and the same
        // deceleration. When the brightness bar is added or removed, it and its neighbours animate
        // at the same time.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(250);
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        transition.setInterpolator(LayoutTransition.APPEARING, new DecelerateInterpolator(1.5f));
        transition.setInterpolator(LayoutTransition.CHANGE_APPEARING, new DecelerateInterpolator(1.5f));
        transition.setInterpolator(LayoutTransition.DISAPPEARING, new DecelerateInterpolator(1.5f));
        transition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, new DecelerateInterpolator(1.5f));
        toolBar.setLayoutTransition(transition);

        // Each section is inflated with attachToRoot false so that it gets toolBar's layout
        // params. The explicit addView index then fixes its position.
        timeBar = (LinearLayout) inflater.inflate(R.layout.layout_timebar, toolBar, false);
        timeView = (TextView) timeBar.findViewById(R.id.tv_time);
        timeView.setText(ImageUtils.getCurrentTimeText(appContext));
        toolBar.addView(timeBar, 0);

        toolbarLayout = (LinearLayout) inflater.inflate(R.layout.layout_toolbar, toolBar, false);
        wifiButton = (RecyclingImageView) toolbarLayout.findViewById(R.id.tool_wifi);
        mobileDataButton = (RecyclingImageView) toolbarLayout.findViewById(R.id.tool_mobiledata);
        airplaneButton = (RecyclingImageView) toolbarLayout.findViewById(R.id.tool_airplane);
        bluetoothButton = (RecyclingImageView) toolbarLayout.findViewById(R.id.tool_bluetooth);
        ringerButton = (RecyclingImageView) toolbarLayout.findViewById(R.id.tool_ringer_mode);
        lightButton = (RecyclingImageView) toolbarLayout.findViewById(R.id.tool_light);

        toolBar.addView(toolbarLayout, 1);
        wallpaperToolLayout = (LinearLayout) inflater.inflate(R.layout.layout_wallpaper_tool, toolBar, false);
        flashlightButton = (RecyclingImageView) wallpaperToolLayout.findViewById(R.id.tool_flashlight);
        shuffleWallpaperButton = (RecyclingImageView) wallpaperToolLayout.findViewById(R.id.shuffle_wallpaper);
        calculatorButton = (RecyclingImageView) wallpaperToolLayout.findViewById(R.id.tool_calculator);
        toolBar.addView(wallpaperToolLayout, 2);

        notifyScroll = (ScrollView) inflater.inflate(R.layout.layout_notifybar, toolBar, false);
        musicPlayButton = (ImageButton) notifyScroll.findViewById(R.id.music_play_btn);
        musicNextButton = (ImageButton) notifyScroll.findViewById(R.id.music_next_btn);
        musicModeButton = (ImageButton) notifyScroll.findViewById(R.id.music_control_btn);
        songNameView = (TextView) notifyScroll.findViewById(R.id.music_notice_name);
        artistNameView = (TextView) notifyScroll.findViewById(R.id.music_notice_author);
        musicPrevButton = (ImageButton) notifyScroll.findViewById(R.id.music_prev_btn);
        albumArtView = (RecyclingImageView) toolbarLayout.findViewById(R.id.music_notice_imageview);

        // Inflated once but not attached here. The tool_light click adds it to toolBar and removes
        // it again.
        lightBarLayout = (LinearLayout) inflater.inflate(R.layout.layout_seekbar, toolBar, false);
        lightSeekBar = (DiscreteSeekBar) lightBarLayout.findViewById(R.id.seekbar_light);

        appRecycler = (RecyclerView) notifyScroll.findViewById(R.id.recycler_app_commonly);
        // The horizontal app strip is shown only when the manager holds at least one recent app.
        // Otherwise it is hidden and appAdapter stays null.
        if (LockScreenManager.recentApps != null && LockScreenManager.recentApps.size() > 0) {
            appAdapter = new com.pelrolor.lock.ztui.AppGridAdapter(appContext);
            appAdapter.updateApps(LockScreenManager.recentApps);
            LinearLayoutManager layoutManagerApp = new LinearLayoutManager(appContext);
            layoutManagerApp.setOrientation(LinearLayoutManager.HORIZONTAL);
            appRecycler.setLayoutManager(layoutManagerApp);
            appRecycler.setAdapter(appAdapter);
            appAdapter.setOnAppClickListener(this);
        } else {
            appRecycler.setVisibility(View.GONE);
        }
        notifyRecycler = (RecyclerView) notifyScroll.findViewById(R.id.recycler_notify);
        notifyRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notifyRecycler.setLayoutManager(layoutManager);

        DividerDecoration dividerDecoration = new DividerDecoration(appContext, 1,
                getResources().getDrawable(R.color.divider), false);
        dividerDecoration.setDividerHeight(getResources()
                .getDimensionPixelOffset(R.dimen.divider_height));
        notifyRecycler.addItemDecoration(dividerDecoration);
        ItemAnimator itemAnimator = new ItemAnimator();
        notifyRecycler.setItemAnimator(itemAnimator);
        notifyAdapter = new com.pelrolor.lock.ztui.lockscreen.NotifyAdapter(appContext, this);
        // The ItemTouchHelper, driven by SwipeCallback, gives the notification list
        // swipe-to-dismiss. Both drawable arguments are the transparent drawable.
        swipeCallback = new SwipeCallback(notifyAdapter, R.drawable.transparent, R.drawable.transparent);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(notifyRecycler);
        // The empty view is set from the overlay's list size before the adapter is filled, so it
        // is correct on the first frame.
        setShowNoneView(NotificationOverlay.notifications.size());
        notifyRecycler.setAdapter(notifyAdapter);
        notifyAdapter.addItems(NotificationOverlay.notifications);
        toolBar.addView(notifyScroll, 3);

        // In mode 0 the play icon follows AudioManager.isMusicActive. The prev/play/next listeners
        // are only attached from here when music is active at inflation. The other mode always
        // attaches them, plus the song name and the play-mode button.
        if (isMediaControlled()) {
            if (audioManager.isMusicActive()) {
                musicPlaying = true;
                musicPlayButton.setImageResource(R.drawable.music_pause_big);
                if (musicInfoList != null) {
                    updateAlbumArt();
                    // Only non-empty entries overwrite the labels. An empty artist or title keeps
                    // the text set in the layout.
                    if (!TextUtils.isEmpty(musicInfoList.get(1))) {
                        artistNameView.setText(musicInfoList.get(1));
                    }
                    if (!TextUtils.isEmpty(musicInfoList.get(0))) {
                        songNameView.setText(musicInfoList.get(0));
                    }
                } else {
                    songNameView.setText(R.string.music_playing);
                }
                musicPrevButton.setOnClickListener(this);
                musicPlayButton.setOnClickListener(this);
                musicNextButton.setOnClickListener(this);
            } else {
                musicPlaying = false;
                musicPlayButton.setImageResource(R.drawable.music_play_big);
                songNameView.setText(getResources().getString(R.string.no_open_music_other));
            }
            // The play-order mode is only ever sent to MusicPlayerService, so the button is hidden
            // in system-media mode.
            musicModeButton.setVisibility(View.INVISIBLE);
        } else {
            if (settings.musicPlaying) {
                musicPlayButton.setImageResource(R.drawable.music_pause_big);
            } else {
                musicPlayButton.setImageResource(R.drawable.music_play_big);
            }

            if (LockScreenManager.currentSong != null) {
                // The placeholders are written into the shared currentSong object itself, so later
                // readers of the same song see them too.
                if (TextUtils.isEmpty(LockScreenManager.currentSong.artist)) {
                    LockScreenManager.currentSong.artist = getResources().getString(R.string.unknow_artist);
                }
                if (TextUtils.isEmpty(LockScreenManager.currentSong.title)) {
                    LockScreenManager.currentSong.title = getResources().getString(R.string.unknow_song);
                }
                artistNameView.setText(LockScreenManager.currentSong.artist);
                songNameView.setText(LockScreenManager.currentSong.title);
                updateLoopModeIcon();
            }

            songNameView.setOnClickListener(this);
            musicModeButton.setOnClickListener(this);
            musicPrevButton.setOnClickListener(this);
            musicPlayButton.setOnClickListener(this);
            musicNextButton.setOnClickListener(this);
        }
    }

    /**
     * Uses album id 0 when no current song exists. The bundled background is passed as the
     * placeholder, and a null result falls back to that same drawable.
     */
    private void updateAlbumArt() {
        long albumId = 0;
        if (LockScreenManager.currentSong != null) {
            albumId = LockScreenManager.currentSong.albumId;
        }
        Bitmap placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.img_album_background);
        Bitmap bitmap = AlbumArtUtils.getAlbumArt(appContext, albumId, placeholder);
        if (albumArtView != null) {
            if (bitmap != null) {
                albumArtView.setImageBitmap(bitmap);
            } else {
                albumArtView.setImageResource(R.drawable.img_album_background);
            }
        }
    }

    private void updateLoopModeIcon() {
        // Maps play mode 1 to in-order, 2 to single and 3 to random. Any other value leaves the
        // current icon in place.
        if (settings.playMode == 1) {
            musicModeButton.setImageResource(R.drawable.music_play_order_big);
        } else if (settings.playMode == 2) {
            musicModeButton.setImageResource(R.drawable.music_play_single_big);
        } else if (settings.playMode == 3) {
            musicModeButton.setImageResource(R.drawable.music_play_random_big);
        }
    }

    /**
     * Ignored until the views exist. In mode 0, two empty values show the generic playing text and
     * otherwise only non-empty values overwrite the labels. In the other mode, empty values are
     * replaced with the unknown-artist and unknown-song strings.
     */
    public void setMusicInfo(String artist, String title) {
        if (songNameView != null) {
            if (isMediaControlled()) {
                if (TextUtils.isEmpty(artist) && TextUtils.isEmpty(title)) {
                    songNameView.setText(R.string.music_playing);
                } else {
                    if (!TextUtils.isEmpty(artist)) {
                        artistNameView.setText(artist);
                    }
                    if (!TextUtils.isEmpty(title)) {
                        songNameView.setText(title);
                    }
                }
            } else {
                if (TextUtils.isEmpty(artist)) {
                    artist = appContext.getResources().getString(R.string.unknow_artist);
                }
                if (TextUtils.isEmpty(title)) {
                    title = appContext.getResources().getString(R.string.unknow_song);
                }
                artistNameView.setText(artist);
                songNameView.setText(title);
            }
        }
    }

    /**
     * The shared settings flag is only updated once the play button exists. Calls made before
     * inflation change neither the flag nor the icon.
     */
    public void setMusicPlaying(boolean isplaying) {
        if (musicPlayButton != null) {
            settings.musicPlaying = isplaying;
            if (settings.musicPlaying) {
                musicPlayButton.setImageResource(R.drawable.music_pause_big);
            } else {
                musicPlayButton.setImageResource(R.drawable.music_play_big);
            }
        }
    }

    public void refreshMusicMode() {
        if (musicModeButton != null) {
            updateLoopModeIcon();
        }
    }

    public boolean isMediaControlled() {
        return musicControlMode == 0;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initToolStates();
        if (toolReceiver == null) {
            toolReceiver = new ToolStateReceiver();
        }
        toolReceiver.register(appContext);
        if (mobileDataObserver == null) {
            mobileDataObserver = new MobileDataObserver(handler);
        }
        mobileDataObserver.register(appContext);
        if (brightnessObserver == null) {
            brightnessObserver = new BrightnessObserver(handler);
        }
        brightnessObserver.register(appContext);
        if (mediaController != null && mediaCallback != null) {
            mediaController.registerCallback(mediaCallback);
        }
        if (remoteController != null && !remoteControllerActive) {
            try {
                remoteControllerActive = audioManager.registerRemoteController(remoteController);
            } catch (Exception e) {
                remoteControllerActive = false;
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (toolReceiver != null) {
            toolReceiver.unregister(appContext);
        }
        if (mobileDataObserver != null) {
            mobileDataObserver.unregister(appContext);
        }
        if (brightnessObserver != null) {
            brightnessObserver.unregister(appContext);
        }
        if (lightSeekBar != null) {
            lightSeekBar.setOnProgressChangeListener(null);
        }
        if (mediaController != null && mediaCallback != null) {
            mediaController.unregisterCallback(mediaCallback);
        }
        if (remoteController != null && remoteControllerActive) {
            audioManager.unregisterRemoteController(remoteController);
            remoteControllerActive = false;
        }
    }

    /**
     * A notification with both title and text empty is not inserted, but the empty view is still
     * refreshed. Inserted items go to position 0 and the list scrolls to the top, and any
     * exception is swallowed.
     */
    public void addNotification(NotificationInfo info) {
        try {
            if (!TextUtils.isEmpty(info.title) || !TextUtils.isEmpty(info.getText())) {
                notifyAdapter.insertItem(info);
                notifyRecycler.scrollToPosition(0);
                notifyAdapter.notifyItemInserted(0);
            }
            if (notifyAdapter.getItemCount() > 0) {
                emptyNoticeView.setVisibility(View.GONE);
            } else {
                emptyNoticeView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            /* NOP */
        }
    }

    /**
     * Removes an item only when the key is non-empty and accelerated is true. With accelerated
     * false, or before the adapter exists, nothing happens.
     */
    public void removeNotification(String key, boolean accelerated) {
        try {
            if (!TextUtils.isEmpty(key)) {
                if (accelerated && notifyAdapter != null) {
                    notifyAdapter.removeByKey(key);
                }
            }
        } catch (Exception e) {
            /* NOP */
        }
    }

    @Override
    public void onEmpty() {
        Logger.logInfo(logTag, "======onClear======>>>");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setShowNoneView(notifyAdapter.getItemCount());
            }
        }, 700);
    }

    /**
     * Any count of zero or less, negative included, shows the empty-notice view.
     */
    public void setShowNoneView(int num) {
        if (num > 0) {
            emptyNoticeView.setVisibility(View.GONE);
        } else {
            emptyNoticeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Icons are refreshed before the listeners are attached so that the first frame shows real
     * states. The light and close buttons get click listeners but no press animation. Only five
     * system toggles have long-click cases that act, although eight views get the long-click
     * listener.
     */
    private void initToolStates() {
        refreshWifiIcon();
        refreshBluetoothIcon();
        refreshRingerIcon();
        refreshMobileDataIcon();
        refreshAirplaneIcon();
        refreshBrightnessBar();
        findCalculatorPackage();
        setClickState(wifiButton);
        setClickState(bluetoothButton);
        setClickState(ringerButton);
        setClickState(mobileDataButton);
        setClickState(airplaneButton);
        setClickState(shuffleWallpaperButton);
        setClickState(flashlightButton);
        setClickState(calculatorButton);
        setClickState(musicPrevButton);
        setClickState(musicPlayButton);
        setClickState(musicNextButton);
        setClickState(musicModeButton);
        wifiButton.setOnClickListener(this);
        bluetoothButton.setOnClickListener(this);
        ringerButton.setOnClickListener(this);
        mobileDataButton.setOnClickListener(this);
        airplaneButton.setOnClickListener(this);
        lightButton.setOnClickListener(this);
        shuffleWallpaperButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        calculatorButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        wifiButton.setOnLongClickListener(this);
        bluetoothButton.setOnLongClickListener(this);
        ringerButton.setOnLongClickListener(this);
        mobileDataButton.setOnLongClickListener(this);
        airplaneButton.setOnLongClickListener(this);
        shuffleWallpaperButton.setOnLongClickListener(this);
        flashlightButton.setOnLongClickListener(this);
        calculatorButton.setOnLongClickListener(this);
        lightSeekBar.setOnProgressChangeListener(this);
    }

    /**
     * Reuses the shared LockAssets package when it is still installed. Otherwise it scans
     * installed packages and stores the first match back into LockAssets. Because && binds before
     * ||, the test matches a system package whose name contains "Calculator", or any package whose
     * name contains "calculator". No match leaves the field unchanged.
     */
    private void findCalculatorPackage() {
        try {
            if (!AppUtils.isPackageInstalled(appContext, LockAssets.calculatorPackageName)) {
                List<PackageInfo> packageList = appContext.getPackageManager().getInstalledPackages(0);
                for (int i = 0; i < packageList.size(); i++) {
                    PackageInfo pack = packageList.get(i);
                    if ((pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM && pack.packageName.contains("Calculator") || pack.packageName.contains("calculator")) {
                        calculatorPackage = pack.packageName;
                        LockAssets.calculatorPackageName = calculatorPackage;
                        break;
                    }
                }
            } else {
                calculatorPackage = LockAssets.calculatorPackageName;
            }
        } catch (Exception e) {
            /* NOP */
        }
    }

    @Override
    public void onClick(View v) {
        if (!isDoubleClick()) {
            switch (v.getId()) {
                case R.id.img_close: {
                    NotificationOverlay.getInstance(appContext).hide();
                    LockScreenManager.getInstance(appContext).showMessageAt(NotificationOverlay.unreadCount);
                    break;
                }
                case R.id.music_prev_btn: {
                    // In mode 0 the previous-track key is sent and the pause icon is shown right
                    // away. In the other mode, a missing current song only shakes the title.
                    if (isMediaControlled()) {
                        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                        musicPlayButton.setImageResource(R.drawable.music_pause_big);
                    } else {
                        if (LockScreenManager.currentSong == null) {
                            shakeView(songNameView);
                        } else {
                            sendMusicAction("com.pelrolor.lock.action.status", "com.pelrolor.lock.action.prev");
                            musicPlayButton.setImageResource(R.drawable.music_pause_big);
                        }
                    }
                    break;
                }
                case R.id.music_play_btn: {
                    if (isMediaControlled()) {
                        // The icon is set before the key is sent. When a MediaController is
                        // active, sendMediaKey sets it again from the same isMusicActive check.
                        if (audioManager.isMusicActive()) {
                            if (!ImageUtils.isNotificationListenerEnabled(appContext)) {
                                songNameView.setText(R.string.music_pause);
                            }
                            musicPlayButton.setImageResource(R.drawable.music_play_big);
                        } else {
                            if (!ImageUtils.isNotificationListenerEnabled(appContext)) {
                                songNameView.setText(R.string.music_playing);
                            }
                            musicPlayButton.setImageResource(R.drawable.music_pause_big);
                        }
                        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                    } else {
                        if (LockScreenManager.currentSong == null) {
                            shakeView(songNameView);
                        } else {
                            // In the app's own mode, play state is tracked only by the shared
                            // settings flag. Each tap sends stop or play to MusicPlayerService
                            // under the status key and flips the flag.
                            if (settings.musicPlaying) {
                                sendMusicAction("com.pelrolor.lock.action.status", "com.pelrolor.lock.action.stop");
                                musicPlayButton.setImageResource(R.drawable.music_play_big);
                                settings.musicPlaying = false;
                            } else {
                                sendMusicAction("com.pelrolor.lock.action.status", "com.pelrolor.lock.action.play");
                                musicPlayButton.setImageResource(R.drawable.music_pause_big);
                                settings.musicPlaying = true;
                            }
                        }
                    }
                    break;
                }
                case R.id.music_next_btn: {
                    if (isMediaControlled()) {
                        sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                        musicPlayButton.setImageResource(R.drawable.music_pause_big);
                    } else {
                        if (LockScreenManager.currentSong == null) {
                            shakeView(songNameView);
                        } else {
                            sendMusicAction("com.pelrolor.lock.action.status", "com.pelrolor.lock.action.next");
                            musicPlayButton.setImageResource(R.drawable.music_pause_big);
                        }
                    }
                    break;
                }
                case R.id.music_control_btn: {
                    if (LockScreenManager.currentSong == null) {
                        shakeView(songNameView);
                    } else {
                        // Cycles through the play modes 1 to 3. For example, 3 becomes 4, which
                        // wraps to 1, and the new mode is sent to MusicPlayerService as the
                        // control extra.
                        settings.playMode++;
                        if (settings.playMode > 3) {
                            settings.playMode = 1;
                        }
                        updateLoopModeIcon();
                        Intent broadcastIntent = new Intent(appContext, MusicPlayerService.class);
                        broadcastIntent.putExtra("control", settings.playMode);
                        appContext.startService(broadcastIntent);
                    }
                    break;
                }
                case R.id.tool_wifi: {
                    // The toggle returns a status code. 0 and 1 show the closed or opened toast,
                    // -2 goes to openSystemSettings with the warning key, and any other code gives
                    // no feedback. The icon itself is refreshed by ToolStateReceiver.
                    int state = toolManager.toggleWifi();
                    if (state == 0) {
                        showToast(R.string.tip_tool_wifi_close);
                    } else if (state == 1) {
                        showToast(R.string.tip_tool_wifi_open);
                    } else if (state == -2) {
                        openSystemSettings("PACKAGE_TOOL_WARNING");
                    }
                    break;
                }
                case R.id.tool_bluetooth: {
                    int state = toolManager.toggleBluetooth();
                    if (state == 0) {
                        showToast(R.string.tip_tool_bluetooth_close);
                    } else if (state == 1) {
                        showToast(R.string.tip_tool_bluetooth_open);
                    } else if (state == -2) {
                        openSystemSettings("PACKAGE_TOOL_WARNING");
                    }
                    break;
                }
                case R.id.tool_ringer_mode: {
                    int state = toolManager.toggleRingerMode();
                    // The toast is chosen from the ringer mode returned after toggling. A mode
                    // outside the three constants shows nothing.
                    switch (state) {
                        case AudioManager.RINGER_MODE_NORMAL: {
                            showToast(R.string.tip_tool_ringer_mode_ring);
                            break;
                        }
                        case AudioManager.RINGER_MODE_VIBRATE: {
                            showToast(R.string.tip_tool_ringer_mode_vibrate);
                            break;
                        }
                        case AudioManager.RINGER_MODE_SILENT: {
                            showToast(R.string.tip_tool_ringer_mode_silent);
                            break;
                        }
                    }
                    break;
                }
                case R.id.tool_mobiledata: {
                    // -2 shows the no-SIM toast, -1 opens the data roaming settings through an
                    // unlock request, and 0 or 1 show the result toast.
                    int state = toolManager.toggleMobileData();
                    if (state == -2) {
                        showToast(R.string.not_install_sim_card);
                    } else if (state == -1) {
                        openSystemSettings(Settings.ACTION_DATA_ROAMING_SETTINGS);
                    } else if (state == 0) {
                        showToast(R.string.tip_tool_mobile_data_close);
                    } else if (state == 1) {
                        showToast(R.string.tip_tool_mobile_data_open);
                    }
                    break;
                }
                case R.id.tool_airplane: {
                    int state = toolManager.toggleAirplaneMode();
                    if (state == -1) {
                        openSystemSettings(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                    } else if (state == 0) {
                        showToast(R.string.tip_tool_airplane_close);
                    } else if (state == 1) {
                        showToast(R.string.tip_tool_airplane_open);
                    }
                    break;
                }
                case R.id.tool_flashlight: {
                    // The icon and tip switch at once from the current flag, while the real toggle
                    // runs 200 ms later. flashlightOn only changes on a return of 1 or 0, so after
                    // a -2 the flag is unchanged but the icon stays switched.
                    if (flashlightOn) {
                        flashlightButton.setImageResource(R.drawable.tool_flashlight_close);
                        showTip(R.string.tip_tool_flash_light_close);
                    } else {
                        flashlightButton.setImageResource(R.drawable.tool_flashlight_open);
                        showTip(R.string.tip_tool_flash_light_open);
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int state = toolManager.toggleFlashlight();
                            if (state == -2) {
                                showTip(R.string.device_unable);
                            } else if (state == 1) {
                                flashlightOn = true;
                            } else if (state == 0) {
                                flashlightOn = false;
                            }
                        }
                    }, 200);
                    break;
                }
                case R.id.shuffle_wallpaper: {
                    // The overlay is hidden first, then the wallpaper shuffle broadcast is sent.
                    clearNotifications();
                    sendShuffleWallpaper();
                    break;
                }
                case R.id.tool_calculator: {
                    clearNotifications();
                    // With a package found, the calculator opens in mode 1 when either
                    // NetworkUtils check is true and in mode 2 otherwise. Without one, only a tip
                    // is shown.
                    if (!TextUtils.isEmpty(calculatorPackage)) {
                        boolean isWifiOn = NetworkUtils.needsPermissionGuide();
                        boolean isBluetoothOn = NetworkUtils.needsStartupGuide();
                        if (isWifiOn || isBluetoothOn) {
                            CalculatorReturnTimer.openCalculator(appContext, 1, calculatorPackage);
                        } else {
                            CalculatorReturnTimer.openCalculator(appContext, 2, calculatorPackage);
                        }
                    } else {
                        showTip(R.string.not_found_calculator);
                    }
                    break;
                }
                case R.id.tool_light: {
                    // Adds the brightness bar at index 2, between the quick toggles and the
                    // wallpaper tools, or removes it. The layout transition animates both.
                    if (lightBarVisible) {
                        lightBarVisible = false;
                        toolBar.removeView(lightBarLayout);
                    } else {
                        lightBarVisible = true;
                        toolBar.addView(lightBarLayout, 2);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tool_wifi: {
                openSystemSettings(Settings.ACTION_WIFI_SETTINGS);
                break;
            }
            case R.id.tool_bluetooth: {
                openSystemSettings(Settings.ACTION_BLUETOOTH_SETTINGS);
                break;
            }
            case R.id.tool_ringer_mode: {
                openSystemSettings(Settings.ACTION_SOUND_SETTINGS);
                break;
            }
            case R.id.tool_mobiledata: {
                openSystemSettings(Settings.ACTION_DATA_ROAMING_SETTINGS);
                break;
            }
            case R.id.tool_airplane: {
                openSystemSettings(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                break;
            }
        }
        return true;
    }

    /**
     * The string is passed as the unlock request's action and the overlay is then hidden. Callers
     * pass Settings actions, a warning key or, from onAppClick, an app package name.
     */
    private void openSystemSettings(String action) {
        LockScreenManager.getInstance(appContext).requestUnlock(action);
        NotificationOverlay.getInstance(appContext).hide();
    }

    /**
     * On each regained focus the player package is resolved again: first from the MediaController,
     * then from media_button_receiver. Both lookups also write currentPlayerPackage, so the
     * comparison below uses the package held before them.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isMediaControlled()) {
            if (hasFocus) {
                String prevPlayerPkg = currentPlayerPackage;
                String curPlayerPkg = getCurPlayerPackageNameByMediaController();
                if (TextUtils.isEmpty(curPlayerPkg)) {
                    curPlayerPkg = getCurPlayerPackagName();
                }
                if (TextUtils.isEmpty(curPlayerPkg)) {
                    currentPlayerPackage = "";
                }
                if (audioManager.isMusicActive()) {
                    if (!ImageUtils.isNotificationListenerEnabled(appContext)) {
                        songNameView.setText(R.string.music_playing);
                    }
                    musicPlayButton.setImageResource(R.drawable.music_pause_big);
                } else {
                    musicPlayButton.setImageResource(R.drawable.music_play_big);
                    // With no active audio, a player package that differs from the one held before
                    // focus returned shows the no-open-music text. For example, "a" before and an
                    // empty result after both lookups counts as a change.
                    if (!prevPlayerPkg.equals(curPlayerPkg)) {
                        musicPlayButton.setImageResource(R.drawable.music_play_big);
                        songNameView.setText(getResources().getString(R.string.no_open_music_other));
                    } else {
                        if (!ImageUtils.isNotificationListenerEnabled(appContext) && musicPlaying) {
                            songNameView.setText(R.string.music_pause);
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-reads media_button_receiver. An empty setting leaves currentPlayerPackage as it was. A
     * value that cannot be parsed gives a null component, and the exception that follows resets
     * the package to empty.
     */
    private String getCurPlayerPackagName() {
        try {
            mediaButtonReceiver = Settings.System.getString(appContext.getContentResolver(), "media_button_receiver");
            if (!TextUtils.isEmpty(mediaButtonReceiver)) {
                final ComponentName mediaButtonComponentName = ComponentName.unflattenFromString(mediaButtonReceiver);
                currentPlayerPackage = mediaButtonComponentName.getPackageName();
            }
        } catch (Exception e) {
            currentPlayerPackage = "";
        }
        return currentPlayerPackage;
    }

    /**
     * Routes the tip through the host lock screen, so nothing shows until setLockScreen has been
     * called. showToast instead draws inside this layout.
     */
    private void showTip(int info) {
        if (hostScreen != null) {
            hostScreen.showToast(info);
        }
    }

    /**
     * The button's window y coordinate is sent along as the image-top extra, next to a fixed
     * shuffle extra of 0.
     */
    private void sendShuffleWallpaper() {
        int[] location = new int[2];
        shuffleWallpaperButton.getLocationInWindow(location);
        Intent broadcastIntent = new Intent("com.pelrolor.lock.action.ACTION_SHUFFLE_WALLPAPER");
        broadcastIntent.putExtra("EXTRA_ACTION_SHUFFLE_WALLPAPER", 0);
        broadcastIntent.putExtra("EXTRA_ACTION_SHUFFLE_IMAGE_TOP", location[1]);
        appContext.sendBroadcast(broadcastIntent);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (seeking) {
            brightness = (int) ((value / 100f) * 255);
            brightnessChanged = true;
            if (Math.abs(brightness - lastBrightness) > 10) {
                lastBrightness = brightness;
                toolManager.setBrightness(value);
            }
        }
    }

    public void setLockScreen(LockScreen screen) {
        hostScreen = screen;
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        seeking = true;
    }

    /**
     * Ending a drag syncs lastBrightness. A drag that changed anything is committed once with the
     * final value on the 0..255 scale.
     */
    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        seeking = false;
        lastBrightness = brightness;
        if (brightnessChanged) {
            brightnessChanged = false;
            toolManager.commitBrightness(brightness);
        }
    }

    @SuppressLint("NewApi")
    private void sendMediaKey(int keyCode) {
        if (mediaControllerActive) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                    mediaController.getTransportControls().skipToPrevious();
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    // For the session path, play/pause is decided by whether any audio is active,
                    // not by the session's own state, and the icon is updated to match.
                    if (audioManager.isMusicActive()) {
                        mediaController.getTransportControls().pause();
                        musicPlayButton.setImageResource(R.drawable.music_play_big);
                    } else {
                        mediaController.getTransportControls().play();
                        musicPlayButton.setImageResource(R.drawable.music_pause_big);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    mediaController.getTransportControls().skipToNext();
                    break;
                }
            }
        } else if (remoteControllerActive) {
            remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            } else {
                try {
                    sendKeyViaAudioService(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                    sendKeyViaAudioService(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
                } catch (Exception e) {
                    // The broadcast fallback is used only when a reflective call throws. A failure
                    // after the down event has already gone out sends both events again as
                    // broadcasts.
                    sendMediaKeyBroadcast(keyCode);
                }
            }
        }
    }

    /**
     * Animates translationX through shrinking offsets (-50, 40, -30, 20, -10) with a return to 0
     * after each, over 300 ms at constant speed, ending at rest.
     */
    protected void shakeView(View v) {
        if (v != null) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(v, "translationX",
                    new float[] {-50, 0, 40, 0, -30, 0, 20, 0, -10, 0});
            oa.setDuration(300);
            oa.setInterpolator(new LinearInterpolator());
            oa.start();
        }
    }

    @Override
    public void onAppClick(int position) {
        try {
            openSystemSettings(appAdapter.getPackageName(position));
        } catch (Exception e) {
            /* NOP */
        }
    }

    /**
     * Scales the view to 0.8 on press and back to 1 on release or cancel, each over 200 ms. The
     * listener returns false so that the view's click and long-click handling still receive the
     * event.
     */
    private void setClickState(final View v) {
        final float scale = 0.8f;
        v.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", 1, scale);
                        animatorX.setDuration(200);
                        ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", 1, scale);
                        animatorY.setDuration(200);
                        AnimatorSet as = new AnimatorSet();
                        as.playTogether(animatorX, animatorY);
                        as.start();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", scale, 1);
                        animatorX.setDuration(200);
                        ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", scale, 1);
                        animatorY.setDuration(200);
                        AnimatorSet as = new AnimatorSet();
                        as.playTogether(animatorX, animatorY);
                        as.start();
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Starts MusicPlayerService directly, not through a broadcast, with a single string extra: the
     * action value under the given key.
     */
    private void sendMusicAction(final String key, final String state) {
        final Intent broadcastIntent = new Intent(appContext, MusicPlayerService.class);
        broadcastIntent.putExtra(key, state);
        appContext.startService(broadcastIntent);
    }

    private void refreshWifiIcon() {
        if (toolManager.isWifiEnabled()) {
            wifiButton.setImageResource(R.drawable.tool_wifi_open);
        } else {
            wifiButton.setImageResource(R.drawable.tool_wifi_close);
        }
    }

    private void refreshBluetoothIcon() {
        if (toolManager.isBluetoothEnabled()) {
            bluetoothButton.setImageResource(R.drawable.tool_bluetooth_open);
        } else {
            bluetoothButton.setImageResource(R.drawable.tool_bluetooth_close);
        }
    }

    /**
     * Ringer modes other than the three constants leave the icon unchanged.
     */
    private void refreshRingerIcon() {
        int ringerMode = toolManager.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_NORMAL: {
                ringerButton.setImageResource(R.drawable.tool_profiles_ring);
                break;
            }
            case AudioManager.RINGER_MODE_VIBRATE: {
                ringerButton.setImageResource(R.drawable.tool_profiles_vibrate);
                break;
            }
            case AudioManager.RINGER_MODE_SILENT: {
                ringerButton.setImageResource(R.drawable.tool_profiles_silent);
                break;
            }
        }
    }

    private void refreshMobileDataIcon() {
        boolean enabled = toolManager.isMobileDataEnabled();
        if (enabled) {
            mobileDataButton.setImageResource(R.drawable.tool_mobiledata_open);
        } else {
            mobileDataButton.setImageResource(R.drawable.tool_connect_close);
        }
    }

    private void refreshAirplaneIcon() {
        if (toolManager.isAirplaneModeOn()) {
            airplaneButton.setImageResource(R.drawable.tool_airplane_open);
        } else {
            airplaneButton.setImageResource(R.drawable.tool_airplane_close);
        }
    }

    /**
     * Converts the system 0..255 brightness to a percent for the slider. For example, 128 gives
     * 50.19, which is truncated to 50. The local variable hides the field, so the field is not
     * changed.
     */
    private void refreshBrightnessBar() {
        int brightness = toolManager.getBrightness();
        float progress = ((float) brightness / 255) * 100;
        lightSeekBar.setProgress((int) progress);
    }

    /**
     * Watches both the brightness level and the brightness mode, with callbacks delivered on the
     * layout's handler. The flag makes register and unregister safe to call repeatedly, and one
     * unregister call drops both URIs.
     */
    class BrightnessObserver extends ContentObserver {

        private boolean registered = false;

        public BrightnessObserver(Handler handler) {
            super(handler);
        }

        public void register(Context context) {
            if (!registered && context != null) {
                context.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, this);
                context.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, this);
                registered = true;
            }
        }

        public void unregister(Context context) {
            if (registered && context != null) {
                context.getContentResolver().unregisterContentObserver(this);
                registered = false;
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refreshBrightnessBar();
        }
    }

    /**
     * Watches the secure "mobile_data" setting so the data icon follows changes made outside the
     * panel. It uses the same idempotent register/unregister guard as the brightness observer.
     */
    class MobileDataObserver extends ContentObserver {

        private boolean registered = false;

        public MobileDataObserver(Handler handler) {
            super(handler);
        }

        public void register(Context context) {
            if (!registered && context != null) {
                context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("mobile_data"), false, this);
                registered = true;
            }
        }

        public void unregister(Context context) {
            if (registered && context != null) {
                context.getContentResolver().unregisterContentObserver(this);
                registered = false;
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refreshMobileDataIcon();
        }
    }

    /**
     * Refreshes the toggle icons from system broadcasts. The registered flag pairs each register
     * with one unregister, matching the attach/detach calls.
     */
    class ToolStateReceiver extends BroadcastReceiver {

        private boolean registered = false;

        public void unregister(Context context) {
            if (registered) {
                if (context != null) {
                    context.unregisterReceiver(this);
                    registered = false;
                }
            }
        }

        public void register(Context context) {
            if (!registered) {
                if (context != null) {
                    final IntentFilter filter = new IntentFilter();
                    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
                    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                    filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
                    // hidden telephony broadcast sent when the data connection state changes
                    filter.addAction("android.intent.action.ANY_DATA_STATE");
                    filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                    context.registerReceiver(this, filter);
                    registered = true;
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (!TextUtils.isEmpty(intentAction)) {
                // The wifi icon is refreshed on network-state changes. The wifi-state action is in
                // the filter but has no branch here.
                if (intentAction.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    refreshWifiIcon();
                } else if (intentAction.equals(BluetoothAdapter.ACTION_STATE_CHANGED)
                        || intentAction.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                    refreshBluetoothIcon();
                } else if (intentAction.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    refreshRingerIcon();
                } else if (intentAction.equals("android.intent.action.ANY_DATA_STATE")) {
                    refreshMobileDataIcon();
                } else if (intentAction.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                    // Airplane mode changes the state of the radios, so the data and wifi icons
                    // are refreshed along with the airplane icon.
                    refreshAirplaneIcon();
                    refreshMobileDataIcon();
                    refreshWifiIcon();
                }
            }
        }
    }

    /**
     * Sends a key-down and then a key-up media-button intent, each as an ordered broadcast limited
     * to the current player package. With no package known, neither intent is sent.
     */
    private void sendMediaKeyBroadcast(int keyCode) {
        final Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        if (!TextUtils.isEmpty(currentPlayerPackage)) {
            downIntent.setPackage(currentPlayerPackage);
            appContext.sendOrderedBroadcast(downIntent, null);
        }
        final Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        if (!TextUtils.isEmpty(currentPlayerPackage)) {
            upIntent.setPackage(currentPlayerPackage);
            appContext.sendOrderedBroadcast(upIntent, null);
        }
    }

    /**
     * Accepts a click only when 800 ms or more have passed since the last accepted one, and only
     * accepted clicks move the timestamp. Clicks at 1000 and 1500 ms give accept and reject, and
     * 1900 ms is accepted. A negative gap, after a clock change, is also accepted.
     */
    private boolean isDoubleClick() {
        long curClickTime = System.currentTimeMillis();
        long elapsedTime = curClickTime - lastClickTime;
        if (0 < elapsedTime && elapsedTime < 800) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    /**
     * Shows the text with a 300 ms fade-in, an 800 ms hold and a 300 ms fade-out, 1.4 s in all.
     * The toast layout is inflated once and reused. A new toast cancels the running set, and the
     * cancel also runs its end callback, which removes the layout before the new start adds it
     * again.
     */
    public synchronized void showToast(int textRes) {
        try {
            if (toastLayout == null) {
                toastLayout = (FrameLayout) LayoutInflater.from(appContext).inflate(
                        R.layout.layout_lockscreen_toast, null);
            }
            if (toastShowing) {
                if (toastAnimator != null) {
                    toastAnimator.cancel();
                    toastAnimator = null;
                }
            }
            TextView toastView = (TextView) toastLayout.findViewById(R.id.toast);
            toastView.setText(textRes);
            ObjectAnimator in = ObjectAnimator.ofFloat(toastView, "alpha", new float[] {0, 1});
            in.setDuration(300);
            ObjectAnimator out = ObjectAnimator.ofFloat(toastView, "alpha", new float[] {1, 0});
            out.setDuration(300);
            out.setStartDelay(800);
            toastAnimator = new AnimatorSet();
            toastAnimator.playSequentially(in, out);
            toastAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    toastShowing = true;
                    if (toastLayout != null) {
                        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        // The toast layout is added full-size on top of the panel's other children
                        // for the length of the animation.
                        addView(toastLayout, lp);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    toastShowing = false;
                    if (toastLayout != null) {
                        removeView(toastLayout);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            toastAnimator.start();
        } catch (Exception e) {
            /* NOP */
        }
    }

    /**
     * Formats the current time as hours and minutes. The pattern follows the system's 24-hour
     * setting and carries no AM/PM marker in 12-hour form.
     */
    public CharSequence getNewTime() {
        Calendar calendar = Calendar.getInstance();
        String format;
        if (!DateFormat.is24HourFormat(getContext())) {
            format = "h:mm";// 12 hours
        } else {
            format = "kk:mm";// 24 hours
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
        return DateFormat.format(format, calendar);
    }
}
