/*
 * A lock-screen panel that combines a music strip (previous, play/pause, next, play order, track
 * text), a grid of tool items, quick toggles for Wi-Fi, Bluetooth, ringer, mobile data and
 * airplane mode, a brightness slider, a calculator launcher and a wallpaper shuffle button. The
 * constructor reads the MUSIC_PLAYER_CONTROL preference and, in music mode, chooses how media keys
 * will reach the playing app based on API level and enabled listener access. onFinishInflate binds
 * the child views. onAttachedToWindow refreshes toggle states and registers the receiver and
 * observers, and onDetachedFromWindow releases them along with any media session or
 * remote-controller hooks. A click can send media keys to an external player, send intents to
 * MusicPlayerService, flip a system setting through ToolStateHelper, or broadcast an unlock
 * request naming what to open. Playback flags and play mode live in statics of SettingsObserver
 * and LockConfig, which this class both reads and writes.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RemoteController;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolor.lock.lockscreen.LockConfig;
import com.pelrolor.lock.service.LockNotificationAccessibility;
import com.pelrolor.lock.service.LockNotificationListener;
import com.pelrolor.lock.service.MediaSessionCallback;
import com.pelrolor.lock.service.MusicNotificationListener;
import com.pelrolor.lock.service.MusicPlayerService;
import com.pelrolor.lock.utils.AppConstants;
import com.pelrolor.lock.utils.DeviceUtils;
import com.pelrolor.lock.utils.SystemUtils;
import com.pelrolor.lock.utils.ToolStateHelper;
import com.pelrolor.lock.utils.launcher.ShortcutLauncher;
import com.pelrolor.lock.ztui.RecyclingImageView;
import com.pelrolor.lock.ztui.ToolGridAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class DragToolCellLayout
extends BaseCellLayout
implements View.OnClickListener, View.OnLongClickListener, DiscreteSeekBar.OnProgressChangeListener
{
    /**
     * Brightness derived from the slider on a 0–255 scale; onProgressChanged writes it and
     * onStopTrackingTouch persists it.
     */
    int brightness;
    private AudioManager audioManager;
    private RecyclingImageView calculatorButton;
    private String calculatorPackage;
    private RecyclingImageView dataRoamingButton;
    /**
     * Hidden audio service object and its dispatchMediaKeyEvent method, looked up by reflection on
     * the first dispatch and then reused for every later key.
     */
    private Object audioService;
    private Method dispatchKeyEventMethod;
    private ImageView arrowImage;
    private RecyclingImageView bluetoothButton;
    private DiscreteSeekBar brightnessBar;
    /**
     * Set when the slider moved during the current drag, so onStopTrackingTouch saves only when a
     * value actually changed.
     */
    private boolean brightnessChanged;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so progress set by code (for
     * example refreshBrightness) is not written back to the system.
     */
    private boolean brightnessTracking;
    private RecyclingImageView airplaneButton;
    /**
     * Package of the detected player. It starts empty, and media button broadcasts are skipped
     * entirely while it is empty.
     */
    private String currentPlayerPackage;
    private GridView gridView;
    /**
     * True only when findActiveMediaController found a session in a playing state; it makes
     * sendMediaKey use the MediaController transport controls.
     */
    private boolean mediaActive;
    private MediaKeyObserver mediaKeyObserver;
    /**
     * Records whether music was playing when the views were bound; onWindowFocusChanged uses it to
     * choose the text shown after playback stops.
     */
    private boolean musicWasActive;
    /**
     * Chooses which of two images and hints the toggle button shows when clicked.
     */
    boolean toggleState;
    private TextView trackTextView;
    private TextView emptyLabel;
    private ToolGridAdapter toolAdapter;
    private static final String TAG;
    /**
     * Static, so the 800 ms debounce window is shared by every instance of this panel.
     */
    private static long lastClickTime;
    private Handler handler;
    /**
     * Last brightness pushed to ToolStateHelper during a drag, on the 0–255 scale; used to
     * throttle writes to changes larger than 10.
     */
    int lastBrightness;
    private ImageButton modeButton;
    /**
     * 0 selects music mode, where controls act on an external player through media keys; any other
     * value (default 1) drives MusicPlayerService and LockConfig.currentMusic.
     */
    private int musicPlayerControl;
    private LockScreen lockScreen;
    private SettingsObserver settingsObserver;
    private RecyclingImageView soundButton;
    private StatusReceiver statusReceiver;
    ToolStateHelper toolState;
    private ImageButton playPauseButton;
    private RecyclingImageView toggleButton;
    private RecyclingImageView wallpaperButton;
    private RecyclingImageView wifiButton;
    private RemoteController.OnClientUpdateListener clientUpdateListener;
    /**
     * True when AudioManager accepted the RemoteController registration; it is the second choice
     * in sendMediaKey.
     */
    private boolean remoteActive;
    private RemoteController remoteController;
    private MediaController mediaController;
    private MediaSessionCallback mediaCallback;
    private String mediaButtonReceiver;
    /**
     * Track strings captured by the notification listener or accessibility service. bindViews
     * reads index 1 as the title and index 0 as the artist, so it needs at least two entries.
     */
    private List<String> notificationTexts;

    static {
        TAG = DragToolCellLayout.class.getSimpleName();
        lastClickTime = 0L;
    }

    /**
     * Static bridge that lets helper classes in this package reach the private
     * sendUnlockBroadcast.
     */
    static void unlockWithPackage(DragToolCellLayout layout, String packageName) {
        layout.sendUnlockBroadcast(packageName);
    }

    /**
     * Sets defaults and reads the control preference. Only in music mode with music already
     * playing does it work out the current player and how to reach it. The grid adapter is built
     * only when LockConfig has tool items; otherwise toolAdapter stays null.
     */
    public DragToolCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler();
        this.currentPlayerPackage = "";
        this.brightnessTracking = false;
        this.brightnessChanged = false;
        this.toggleState = false;
        this.musicPlayerControl = PreferenceHelper.getInt("MUSIC_PLAYER_CONTROL", 1);
        this.toolState = ToolStateHelper.getInstance(context);
        this.audioManager = (AudioManager)this.context.getSystemService("audio");
        if ((this.isMusicMode()) && (this.audioManager.isMusicActive())) {
            // The setting is parsed as a flattened ComponentName, and its package serves as a
            // first guess of the player; a value that does not parse leaves the package empty.
            this.mediaButtonReceiver = Settings.System.getString(this.context.getContentResolver(), "media_button_receiver");
            if (!TextUtils.isEmpty(this.mediaButtonReceiver)) {
                ComponentName component = ComponentName.unflattenFromString(this.mediaButtonReceiver);
                if (component != null) {
                    this.currentPlayerPackage = component.getPackageName();
                }
            }
            // There are three tiers, each requiring listener access: API 21+ uses media sessions,
            // API 19–20 uses RemoteController, and older devices fall back to track texts captured
            // from notifications.
            if ((Build.VERSION.SDK_INT >= 21) && (DeviceUtils.isMusicListenerEnabled(this.context))) {
                // The listener must be stored first, because findActiveMediaController builds the
                // session query's ComponentName from its class; a null listener would throw inside
                // that try block and leave mediaActive false.
                this.setMusicUpdateListener(MusicNotificationListener.getInstance());
                this.mediaController = this.findActiveMediaController(this.clientUpdateListener);
                if (this.mediaController != null) {
                    this.mediaCallback = new MediaSessionCallback(this.context);
                    this.mediaController.registerCallback(this.mediaCallback);
                    // Pushes the current state and metadata into the callback at once, since
                    // registerCallback only reports later changes.
                    this.mediaCallback.onPlaybackStateChanged(this.mediaController.getPlaybackState());
                    this.mediaCallback.onMetadataChanged(this.mediaController.getMetadata());
                } else {
                    // Clearing both flags makes sendMediaKey fall through to the key-dispatch
                    // paths.
                    this.mediaActive = false;
                    this.remoteActive = false;
                }
                // When a controller was found, its package replaces the guess taken from the
                // setting; otherwise the guess stays.
                this.currentPlayerPackage = this.getCurPlayerPackageNameByMediaController();
            } else if ((Build.VERSION.SDK_INT >= 19) && (DeviceUtils.isMusicListenerEnabled(this.context))) {
                this.setMusicUpdateListener(MusicNotificationListener.getInstance());
                this.registerRemoteClient(this.clientUpdateListener);
            } else if (DeviceUtils.isNotificationReadEnabled(this.context)) {
                // Accessibility-collected texts are preferred whenever accessibility is enabled;
                // otherwise the notification listener's copy is used.
                if (DeviceUtils.isAccessibilityEnabled(this.context)) {
                    this.notificationTexts = LockNotificationAccessibility.musicInfo;
                } else {
                    this.notificationTexts = LockNotificationListener.musicInfo;
                }
            }
        }
        if ((LockConfig.toolItems != null) && (LockConfig.toolItems.size() > 0)) {
            this.toolAdapter = new ToolGridAdapter(LockConfig.toolItems, this.context);
        }
    }

    /**
     * Keeps the listener that serves both as the RemoteController client and, through its class,
     * as the component passed to getActiveSessions.
     */
    @SuppressLint("NewApi")
    public void setMusicUpdateListener(RemoteController.OnClientUpdateListener listener) {
        this.clientUpdateListener = listener;
    }

    /**
     * Returns the first active session whose state counts as playing and skips sessions with a
     * null state. Any exception, such as the SecurityException getActiveSessions throws without
     * listener access, yields null with mediaActive false.
     */
    @SuppressLint("NewApi")
    private MediaController findActiveMediaController(RemoteController.OnClientUpdateListener listener) {
        try {
            MediaSessionManager sessionManager = (MediaSessionManager)this.context.getSystemService("media_session");
            List<MediaController> controllers = sessionManager.getActiveSessions(new ComponentName(this.context, listener.getClass()));
            for (int i = 0; i < controllers.size(); i++) {
                MediaController controller = controllers.get(i);
                PlaybackState playbackState = controller.getPlaybackState();
                if ((playbackState != null) && (isPlayingState(playbackState.getState()))) {
                    this.mediaActive = true;
                    return controller;
                }
            }
        } catch (Exception e) {
            this.mediaActive = false;
        }
        return null;
    }

    /**
     * PlaybackState codes 3 PLAYING, 4 FAST_FORWARDING, 5 REWINDING and 6 BUFFERING count as
     * active; paused, stopped and the other states do not.
     */
    private boolean isPlayingState(int state) {
        return (state == 3) || (state == 6) || (state == 4) || (state == 5);
    }

    /**
     * Registers a RemoteController with AudioManager and returns whether it was accepted, with any
     * exception counted as a refusal; the outcome is also stored in remoteActive.
     */
    @TargetApi(value=19)
    private boolean registerRemoteClient(RemoteController.OnClientUpdateListener listener) {
        try {
            this.remoteController = new RemoteController(this.context, listener);
            this.remoteActive = this.audioManager.registerRemoteController(this.remoteController);
        } catch (Exception e) {
            this.remoteActive = false;
        }
        return this.remoteActive;
    }

    // Dispatches the key event through the hidden IAudioService obtained by reflection.
    public void dispatchMediaKeyEvent(KeyEvent event) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class serviceManagerClass;
        // Only the first call does the lookup: it takes the "audio" binder from
        // ServiceManager.checkService, wraps it with IAudioService$Stub.asInterface, then finds
        // the method. Any lookup failure propagates to the caller, and sendMediaKey catches it.
        if (this.dispatchKeyEventMethod == null) {
            serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method checkService = serviceManagerClass.getDeclaredMethod("checkService", new Class[]{String.class});
            IBinder binder = (IBinder)checkService.invoke(null, new Object[]{"audio"});
            Class stubClass = Class.forName("android.media.IAudioService$Stub");
            Method asInterface = stubClass.getDeclaredMethod("asInterface", new Class[]{IBinder.class});
            this.audioService = asInterface.invoke(null, new Object[]{binder});
            Class audioServiceClass = Class.forName("android.media.IAudioService");
            this.dispatchKeyEventMethod = audioServiceClass.getDeclaredMethod("dispatchMediaKeyEvent", new Class[]{KeyEvent.class});
        }
        if (this.dispatchKeyEventMethod != null) {
            this.dispatchKeyEventMethod.invoke(this.audioService, new Object[]{event});
        }
    }

    /**
     * Tries delivery routes in this order: session transport controls, RemoteController,
     * AudioManager.dispatchMediaKeyEvent on API 19+, reflective dispatch, and finally a targeted
     * broadcast. Every non-session route sends ACTION_DOWN (0) then ACTION_UP (1) as one full
     * press.
     */
    @SuppressLint("NewApi")
    private void sendMediaKey(int keyCode) {
        if (this.mediaActive) {
            // On the session route only play/pause (85), previous (88) and next (87) are handled;
            // any other key code does nothing.
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Pause or play is decided by AudioManager.isMusicActive rather than the
                    // session's own state, and the button image is switched to match.
                    if (this.audioManager.isMusicActive()) {
                        this.mediaController.getTransportControls().pause();
                        this.playPauseButton.setImageResource(2130837920);
                    } else {
                        this.mediaController.getTransportControls().play();
                        this.playPauseButton.setImageResource(2130837922);
                    }
                    return;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    this.mediaController.getTransportControls().skipToPrevious();
                    return;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    this.mediaController.getTransportControls().skipToNext();
                    return;
            }
        } else if (this.remoteActive) {
            this.remoteController.sendMediaKeyEvent(new KeyEvent(0, keyCode));
            this.remoteController.sendMediaKeyEvent(new KeyEvent(1, keyCode));
        } else if (Build.VERSION.SDK_INT >= 19) {
            this.audioManager.dispatchMediaKeyEvent(new KeyEvent(0, keyCode));
            this.audioManager.dispatchMediaKeyEvent(new KeyEvent(1, keyCode));
        } else {
            try {
                this.dispatchMediaKeyEvent(new KeyEvent(0, keyCode));
                this.dispatchMediaKeyEvent(new KeyEvent(1, keyCode));
            } catch (Exception e) {
                this.sendMediaButtonBroadcast(keyCode);
            }
        }
    }

    /**
     * With a controller on API 21+, this returns the controller's package and caches it; otherwise
     * it returns the cached currentPlayerPackage unchanged.
     */
    @TargetApi(value=21)
    private String getCurPlayerPackageNameByMediaController() {
        if ((Build.VERSION.SDK_INT >= 21) && (this.mediaController != null)) {
            this.currentPlayerPackage = this.mediaController.getPackageName();
        }
        return this.currentPlayerPackage;
    }

    /**
     * Re-reads the media button receiver setting on every call. An empty setting keeps the cached
     * package, and any exception resets it to empty.
     */
    private String getCurPlayerPackagName() {
        try {
            this.mediaButtonReceiver = Settings.System.getString(this.context.getContentResolver(), "media_button_receiver");
            if (!TextUtils.isEmpty(this.mediaButtonReceiver)) {
                ComponentName component = ComponentName.unflattenFromString(this.mediaButtonReceiver);
                this.currentPlayerPackage = component.getPackageName();
            }
        } catch (Exception e) {
            this.currentPlayerPackage = "";
        }
        return this.currentPlayerPackage;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound right after inflation, so the children exist before onAttachedToWindow
        // reads toggle states into them.
        this.bindViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Toggle images are refreshed on every attach, so changes made while the panel was
        // detached show up.
        this.initListeners();
        // Each helper is created once and reused, registered on every attach and unregistered in
        // onDetachedFromWindow so registrations stay paired.
        if (this.statusReceiver == null) {
            this.statusReceiver = new StatusReceiver(this);
        }
        this.statusReceiver.register(this.context);
        if (this.settingsObserver == null) {
            this.settingsObserver = new SettingsObserver(this, this.handler);
        }
        this.settingsObserver.register(this.context);
        if (this.mediaKeyObserver == null) {
            this.mediaKeyObserver = new MediaKeyObserver(this, this.handler);
        }
        this.mediaKeyObserver.register(this.context);
    }

    @Override
    @SuppressLint(value={"NewApi"})
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the media hooks taken in the constructor; remoteActive is cleared so
        // sendMediaKey stops using the released controller.
        if (this.remoteController != null) {
            this.audioManager.unregisterRemoteController(this.remoteController);
            this.remoteController = null;
            this.remoteActive = false;
        }
        if ((this.mediaController != null) && (this.mediaCallback != null)) {
            this.mediaController.unregisterCallback(this.mediaCallback);
            this.mediaCallback = null;
        }
        if (this.statusReceiver != null) {
            this.statusReceiver.unregister(this.context);
        }
        if (this.settingsObserver != null) {
            this.settingsObserver.unregister(this.context);
        }
        if (this.mediaKeyObserver != null) {
            this.mediaKeyObserver.unregister(this.context);
        }
    }

    /**
     * Finds child views by id, then configures the music strip for the current mode and fills the
     * tool grid.
     */
    private void bindViews() {
        this.gridView = (GridView)this.findViewById(2131690164);
        this.trackTextView = (TextView)this.findViewById(2131690149);
        this.emptyLabel = (TextView)this.findViewById(2131690163);
        this.playPauseButton = (ImageButton)this.findViewById(2131690151);
        this.modeButton = (ImageButton)this.findViewById(2131690153);
        this.arrowImage = (ImageView)this.findViewById(2131690147);
        this.wifiButton = (RecyclingImageView)this.findViewById(2131690155);
        this.dataRoamingButton = (RecyclingImageView)this.findViewById(2131690158);
        this.airplaneButton = (RecyclingImageView)this.findViewById(2131690159);
        this.bluetoothButton = (RecyclingImageView)this.findViewById(2131690156);
        this.soundButton = (RecyclingImageView)this.findViewById(2131690157);
        this.brightnessBar = (DiscreteSeekBar)this.findViewById(2131689556);
        this.toggleButton = (RecyclingImageView)this.findViewById(2131690160);
        this.calculatorButton = (RecyclingImageView)this.findViewById(2131690162);
        this.wallpaperButton = (RecyclingImageView)this.findViewById(2131690161);
        if (this.isMusicMode()) {
            // When playing at inflation, this shows the active image and track text and wires
            // previous, play/pause and next; when not playing, it sets idle text and attaches no
            // click listeners here.
            if (this.audioManager.isMusicActive()) {
                this.musicWasActive = true;
                this.playPauseButton.setImageResource(2130837920);
                if (this.notificationTexts != null) {
                    this.trackTextView.setText(this.buildTrackText(this.notificationTexts.get(1), this.notificationTexts.get(0)));
                } else {
                    this.trackTextView.setText(2131231395);
                }
                this.findViewById(2131690150).setOnClickListener(this);
                this.playPauseButton.setOnClickListener(this);
                this.findViewById(2131690152).setOnClickListener(this);
            } else {
                this.musicWasActive = false;
                this.playPauseButton.setImageResource(2130837922);
                this.trackTextView.setText(this.getResources().getString(2131231047));
            }
            // INVISIBLE (4) hides the play-order button in music mode while keeping its space in
            // the row.
            this.modeButton.setVisibility(4);
        } else {
            // The icon comes from the shared SettingsObserver.musicPlaying flag that
            // MusicPlayerService clicks also update.
            if (SettingsObserver.musicPlaying) {
                this.playPauseButton.setImageResource(2130837920);
            } else {
                this.playPauseButton.setImageResource(2130837922);
            }
            if (LockConfig.currentMusic != null) {
                // Blank fields are filled in the shared LockConfig.currentMusic object itself, so
                // later readers also see the substituted strings.
                if (TextUtils.isEmpty(LockConfig.currentMusic.artist)) {
                    LockConfig.currentMusic.artist = this.getResources().getString(2131231291);
                }
                if (TextUtils.isEmpty(LockConfig.currentMusic.title)) {
                    LockConfig.currentMusic.title = this.getResources().getString(2131231292);
                }
                this.trackTextView.setText(LockConfig.currentMusic.title + "-" + LockConfig.currentMusic.artist);
                this.updateModeIcon();
            }
            // In this mode the track text opens the music tab and the mode button cycles the play
            // order, besides the three transport buttons.
            this.trackTextView.setOnClickListener(this);
            this.modeButton.setOnClickListener(this);
            this.findViewById(2131690150).setOnClickListener(this);
            this.playPauseButton.setOnClickListener(this);
            this.findViewById(2131690152).setOnClickListener(this);
        }
        // toolAdapter is null when LockConfig had no tool items at construction, which leaves the
        // grid empty.
        this.gridView.setAdapter(this.toolAdapter);
        if (LockConfig.toolItems.size() == 0) {
            this.emptyLabel.setVisibility(8);
        }
        this.gridView.setOnItemClickListener(new ToolItemClickListener(this));
    }

    /**
     * 0 and 1 each select an arrow image; any other value, or a call before the arrow view is
     * bound, leaves the arrow unchanged.
     */
    public void setDragToolArrow(int arrowState) {
        ImageView arrow = this.arrowImage;
        if (arrow != null) {
            switch (arrowState) {
                case 0:
                    this.arrowImage.setImageResource(2130837728);
                    break;
                case 1:
                    this.arrowImage.setImageResource(2130837727);
                    break;
            }
        }
    }

    /**
     * Refreshes every toggle from live state, adds touch feedback, and attaches click handlers.
     * Only the five system toggles get long-click handlers, which open their settings screens.
     */
    private void initListeners() {
        this.refreshWifi();
        this.refreshBluetooth();
        this.refreshSound();
        this.refreshDataRoaming();
        this.refreshAirplaneMode();
        this.refreshBrightness();
        this.findCalculatorPackage();
        this.setClickState(this.wifiButton);
        this.setClickState(this.bluetoothButton);
        this.setClickState(this.soundButton);
        this.setClickState(this.dataRoamingButton);
        this.setClickState(this.airplaneButton);
        this.setClickState(this.toggleButton);
        this.setClickState(this.calculatorButton);
        this.setClickState(this.wallpaperButton);
        this.wifiButton.setOnClickListener(this);
        this.bluetoothButton.setOnClickListener(this);
        this.soundButton.setOnClickListener(this);
        this.dataRoamingButton.setOnClickListener(this);
        this.airplaneButton.setOnClickListener(this);
        this.toggleButton.setOnClickListener(this);
        this.calculatorButton.setOnClickListener(this);
        this.wallpaperButton.setOnClickListener(this);
        this.wifiButton.setOnLongClickListener(this);
        this.bluetoothButton.setOnLongClickListener(this);
        this.soundButton.setOnLongClickListener(this);
        this.dataRoamingButton.setOnLongClickListener(this);
        this.airplaneButton.setOnLongClickListener(this);
        this.brightnessBar.setOnProgressChangeListener(this);
    }

    /**
     * Reuses AppConstants.calculatorPackage when that package is installed. Otherwise it scans
     * installed packages and stores the first match in both the field and the static, so later
     * instances skip the scan. If nothing matches, calculatorPackage stays unset and a calculator
     * click shows a hint. Exceptions are ignored.
     */
    private void findCalculatorPackage() {
        try {
            if (!DeviceUtils.isPackageInstalled(this.context, AppConstants.calculatorPackage)) {
                PackageManager packageManager = this.context.getPackageManager();
                List<PackageInfo> packages = packageManager.getInstalledPackages(0);
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    // As written, a match is either a system app (flag 0x1,
                    // ApplicationInfo.FLAG_SYSTEM) whose package contains "Calculator", or any
                    // package containing "calculator".
                    if ((((packageInfo.applicationInfo.flags & 0x1) == 1) && (packageInfo.packageName.contains("Calculator"))) || (packageInfo.packageName.contains("calculator"))) {
                        this.calculatorPackage = packageInfo.packageName;
                        AppConstants.calculatorPackage = this.calculatorPackage;
                        return;
                    }
                }
                return;
            }
            this.calculatorPackage = AppConstants.calculatorPackage;
        } catch (Exception e) {
        }
    }

    /**
     * Play modes 1, 2 and 3 each have their own icon; any other value leaves the current icon.
     */
    private void updateModeIcon() {
        if (SettingsObserver.playMode == 1) {
            this.modeButton.setImageResource(2130837924);
        } else if (SettingsObserver.playMode == 2) {
            this.modeButton.setImageResource(2130837928);
        } else if (SettingsObserver.playMode == 3) {
            this.modeButton.setImageResource(2130837926);
        }
    }

    public void setLockScreen(LockScreen screen) {
        this.lockScreen = screen;
    }

    public void setPlayOrPause(int resId) {
        if (this.playPauseButton != null) {
            this.playPauseButton.setImageResource(resId);
        }
    }

    /**
     * Redraws from the shared SettingsObserver.playMode, and does nothing before bindViews has
     * found the mode button.
     */
    public void onModeChanged(int mode) {
        if (this.modeButton != null) {
            this.updateModeIcon();
        }
    }

    /**
     * INVISIBLE (4) keeps the button's slot in the layout; showShuffleButton restores VISIBLE (0).
     * Both do nothing before binding.
     */
    public void hideShuffleButton() {
        if (this.wallpaperButton != null) {
            this.wallpaperButton.setVisibility(4);
        }
    }

    public void showShuffleButton() {
        if (this.wallpaperButton != null) {
            this.wallpaperButton.setVisibility(0);
        }
    }

    /**
     * The extra carries whatever the caller passes: a package, an activity class name, a Settings
     * action or a marker string, as onClick and onLongClick show; the receiver decides what to
     * open.
     */
    private void sendUnlockBroadcast(String packageName) {
        Intent intent = new Intent("com.pelrolor.lock.action.ACTION_UNLOCK_WITH_PKG");
        intent.putExtra("EXTRA_PKGNAME", packageName);
        this.context.sendBroadcast(intent);
    }

    /**
     * On gaining focus in music mode, this re-detects the player and syncs the button and text.
     * Example: the cached package is empty, there is no controller, and the setting names a
     * component in package X. playerPackage becomes X, which differs from the empty previous
     * value, so if nothing is playing the idle text is shown.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if ((this.isMusicMode()) && (hasFocus)) {
            String prevPackage = this.currentPlayerPackage;
            String playerPackage = this.getCurPlayerPackageNameByMediaController();
            // The setting is consulted only when neither the controller nor the cache gave a
            // package.
            if (TextUtils.isEmpty(playerPackage)) {
                playerPackage = this.getCurPlayerPackagName();
            }
            if (TextUtils.isEmpty(playerPackage)) {
                this.currentPlayerPackage = "";
            }
            if (this.audioManager.isMusicActive()) {
                // Generic playing text is shown only when notification access cannot supply real
                // track names.
                if (!DeviceUtils.isNotificationReadEnabled(this.context)) {
                    this.trackTextView.setText(2131231395);
                }
                this.playPauseButton.setImageResource(2130837920);
            } else {
                this.playPauseButton.setImageResource(2130837922);
                // When playback is stopped, a different player means idle text. With the same
                // player, text that was playing earlier switches to a stopped message unless
                // notification access supplies track text.
                if (!prevPackage.equals(playerPackage)) {
                    this.playPauseButton.setImageResource(2130837922);
                    this.trackTextView.setText(this.getResources().getString(2131231047));
                } else if ((!DeviceUtils.isNotificationReadEnabled(this.context)) && (this.musicWasActive)) {
                    this.trackTextView.setText(2131231017);
                }
            }
        }
    }

    /**
     * Sends MEDIA_BUTTON as ordered broadcasts aimed at currentPlayerPackage, down event first,
     * then up. With no known player both sends are skipped and the key is dropped.
     */
    private void sendMediaButtonBroadcast(int keyCode) {
        Intent downIntent = new Intent("android.intent.action.MEDIA_BUTTON");
        KeyEvent downEvent = new KeyEvent(0, keyCode);
        downIntent.putExtra("android.intent.extra.KEY_EVENT", downEvent);
        if (!TextUtils.isEmpty(this.currentPlayerPackage)) {
            downIntent.setPackage(this.currentPlayerPackage);
            this.context.sendOrderedBroadcast(downIntent, null);
        }
        Intent upIntent = new Intent("android.intent.action.MEDIA_BUTTON");
        KeyEvent upEvent = new KeyEvent(1, keyCode);
        upIntent.putExtra("android.intent.extra.KEY_EVENT", upEvent);
        if (!TextUtils.isEmpty(this.currentPlayerPackage)) {
            upIntent.setPackage(this.currentPlayerPackage);
            this.context.sendOrderedBroadcast(upIntent, null);
        }
    }

    /**
     * Starts MusicPlayerService with one string extra; onClick uses a status key whose value names
     * the play, stop, prev or next action.
     */
    private void startMusicService(String name, String value) {
        Intent intent = new Intent(this.context, MusicPlayerService.class);
        intent.putExtra(name, value);
        this.context.startService(intent);
    }

    /**
     * Does nothing before the track view is bound. In music mode, both fields empty shows a fixed
     * string; otherwise the text is joined by buildTrackText.
     */
    public void setTrackText(String title, String artist) {
        if (this.trackTextView != null) {
            if (this.isMusicMode()) {
                if ((TextUtils.isEmpty(title)) && (TextUtils.isEmpty(artist))) {
                    this.trackTextView.setText(2131231395);
                } else {
                    this.trackTextView.setText(this.buildTrackText(title, artist));
                }
            } else {
                // Outside music mode, an empty artist or title is replaced by a default string, so
                // both sides of the dash are always filled.
                if (TextUtils.isEmpty(artist)) {
                    artist = this.context.getResources().getString(2131231291);
                }
                String shownTitle = TextUtils.isEmpty(title) ? this.context.getResources().getString(2131231292) : title;
                this.trackTextView.setText(shownTitle + "-" + artist);
            }
        }
    }

    /**
     * Joins the values with a dash, dropping an empty side. Examples: ("Song", "Band") gives
     * "Song-Band", ("", "Band") gives "Band", and ("Song", null) gives "Song". When both are empty
     * the last check wins and the title is returned as is.
     */
    private String buildTrackText(String title, String artist) {
        String text = title + "-" + artist;
        if (TextUtils.isEmpty(title)) {
            text = artist;
        }
        if (TextUtils.isEmpty(artist)) {
            text = title;
        }
        return text;
    }

    /**
     * The shared flag is written only when the button exists, so a call before binding changes
     * nothing.
     */
    public void setPlayingState(boolean playing) {
        if (this.playPauseButton != null) {
            SettingsObserver.musicPlaying = playing;
            if (SettingsObserver.musicPlaying) {
                this.playPauseButton.setImageResource(2130837920);
            } else {
                this.playPauseButton.setImageResource(2130837922);
            }
        }
    }

    public boolean isMusicMode() {
        return this.musicPlayerControl == 0;
    }

    /**
     * Clicks inside the debounce window are dropped. The switch matches the view ids bound in
     * bindViews.
     */
    @Override
    public void onClick(View view) {
        if (!this.isDebounced()) {
            switch (view.getId()) {
                // Track text asks the unlock receiver to open the music tab activity by class
                // name.
                case 2131690149:
                    this.sendUnlockBroadcast("com.pelrolor.lock.activity.plugin.music.MusicTabActivity");
                    break;
                case 2131690151:
                    // The image and text are set from the current isMusicActive before sending 85
                    // (KEYCODE_MEDIA_PLAY_PAUSE), so the button shows the state expected after the
                    // toggle.
                    if (this.isMusicMode()) {
                        boolean musicActive = this.audioManager.isMusicActive();
                        if (musicActive) {
                            if (!DeviceUtils.isNotificationReadEnabled(this.context)) {
                                this.trackTextView.setText(2131231017);
                            }
                            this.playPauseButton.setImageResource(2130837922);
                        } else {
                            if (!DeviceUtils.isNotificationReadEnabled(this.context)) {
                                this.trackTextView.setText(2131231395);
                            }
                            this.playPauseButton.setImageResource(2130837920);
                        }
                        this.sendMediaKey(85);
                    } else if (LockConfig.currentMusic == null) {
                        this.showNoMusic(this.trackTextView);
                    } else if (SettingsObserver.musicPlaying) {
                        this.startMusicService("com.pelrolor.lock.action.status", "com.pelrolor.lock.action.stop");
                        this.playPauseButton.setImageResource(2130837922);
                        SettingsObserver.musicPlaying = false;
                    } else {
                        this.startMusicService("com.pelrolor.lock.action.status", "com.pelrolor.lock.action.play");
                        this.playPauseButton.setImageResource(2130837920);
                        SettingsObserver.musicPlaying = true;
                    }
                    break;
                case 2131690150:
                    if (this.isMusicMode()) {
                        // 88 is KEYCODE_MEDIA_PREVIOUS; the button is shown as playing, since
                        // skipping implies playback.
                        this.sendMediaKey(88);
                        this.playPauseButton.setImageResource(2130837920);
                    } else if (LockConfig.currentMusic == null) {
                        this.showNoMusic(this.trackTextView);
                    } else {
                        this.startMusicService("com.pelrolor.lock.action.status", "com.pelrolor.lock.action.prev");
                        this.playPauseButton.setImageResource(2130837920);
                    }
                    break;
                case 2131690152:
                    if (this.isMusicMode()) {
                        // 87 is KEYCODE_MEDIA_NEXT, handled the same way as previous.
                        this.sendMediaKey(87);
                        this.playPauseButton.setImageResource(2130837920);
                    } else if (LockConfig.currentMusic == null) {
                        this.showNoMusic(this.trackTextView);
                    } else {
                        this.startMusicService("com.pelrolor.lock.action.status", "com.pelrolor.lock.action.next");
                        this.playPauseButton.setImageResource(2130837920);
                    }
                    break;
                case 2131690153:
                    if (LockConfig.currentMusic == null) {
                        this.showNoMusic(this.trackTextView);
                    } else {
                        // The order cycles 1 → 2 → 3 → 1; for example, 3 becomes 4 and resets to
                        // 1. The new mode goes to the service as the int extra "control".
                        SettingsObserver.playMode++;
                        if (SettingsObserver.playMode > 3) {
                            SettingsObserver.playMode = 1;
                        }
                        this.updateModeIcon();
                        Intent intent = new Intent(this.context, MusicPlayerService.class);
                        intent.putExtra("control", SettingsObserver.playMode);
                        this.context.startService(intent);
                    }
                    break;
                case 2131690155:
                    // For ToolStateHelper results, 0 and 1 show hints and -2 asks the unlock
                    // receiver to show a tool warning; any other result gives no feedback.
                    int wifiResult = this.toolState.toggleWifi();
                    if (wifiResult == 0) {
                        this.showHint(2131231278);
                    } else if (wifiResult == 1) {
                        this.showHint(2131231279);
                    } else if (wifiResult == -2) {
                        this.sendUnlockBroadcast("PACKAGE_TOOL_WARNING");
                    }
                    break;
                case 2131690156:
                    int bluetoothResult = this.toolState.toggleBluetooth();
                    if (bluetoothResult == 0) {
                        this.showHint(2131231269);
                    } else if (bluetoothResult == 1) {
                        this.showHint(2131231270);
                    } else if (bluetoothResult == -2) {
                        this.sendUnlockBroadcast("PACKAGE_TOOL_WARNING");
                    }
                    break;
                case 2131690157:
                    // Ringer results 0, 1 and 2 each show their own hint; any other value shows
                    // nothing.
                    int ringerMode = this.toolState.toggleRingerMode();
                    switch (ringerMode) {
                        case 0:
                            this.showHint(2131231276);
                            break;
                        case 1:
                            this.showHint(2131231277);
                            break;
                        case 2:
                            this.showHint(2131231275);
                            break;
                    }
                    break;
                case 2131690158:
                    // For mobile data, -2 shows a hint, -1 opens the data roaming settings screen
                    // instead, and 0 or 1 report the new state.
                    int dataResult = this.toolState.toggleMobileData();
                    if (dataResult == -2) {
                        this.showHint(2131231051);
                    } else if (dataResult == -1) {
                        this.sendUnlockBroadcast("android.settings.DATA_ROAMING_SETTINGS");
                    } else if (dataResult == 0) {
                        this.showHint(2131231273);
                    } else if (dataResult == 1) {
                        this.showHint(2131231274);
                    }
                    break;
                case 2131690159:
                    // For airplane mode, -1 opens its settings screen; 0 and 1 report the new
                    // state.
                    int airplaneResult = this.toolState.toggleAirplaneMode();
                    if (airplaneResult == -1) {
                        this.sendUnlockBroadcast("android.settings.AIRPLANE_MODE_SETTINGS");
                    } else if (airplaneResult == 0) {
                        this.showHint(2131231267);
                    } else if (airplaneResult == 1) {
                        this.showHint(2131231268);
                    }
                    break;
                case 2131690160:
                    // The image and hint depend on toggleState, and a ShuffleResetTask is posted
                    // 200 ms later on the view's handler.
                    if (this.toggleState) {
                        this.toggleButton.setImageResource(2130838243);
                        this.showHint(2131231271);
                    } else {
                        this.toggleButton.setImageResource(2130838244);
                        this.showHint(2131231272);
                    }
                    this.handler.postDelayed(new ShuffleResetTask(this), 200L);
                    break;
                case 2131690162:
                    // Launch mode 1 is used on a custom ROM or custom system and mode 2 otherwise;
                    // with no calculator found, a hint is shown.
                    if (!TextUtils.isEmpty(this.calculatorPackage)) {
                        boolean customRom = DeviceUtils.isCustomRom();
                        boolean customSystem = SystemUtils.isCustomSystem();
                        if ((customRom) || (customSystem)) {
                            ShortcutLauncher.launchApp(this.context, 1, this.calculatorPackage);
                        } else {
                            ShortcutLauncher.launchApp(this.context, 2, this.calculatorPackage);
                        }
                    } else {
                        this.showHint(2131231050);
                    }
                    break;
                case 2131690161:
                    this.shuffleWallpaper();
                    break;
            }
        }
    }

    // Returns true when the previous click was less than 800 ms ago.
    private boolean isDebounced() {
        // Example: with the last click at 1000 ms, a click at 1500 ms (gap 500) is dropped and
        // lastClickTime stays 1000, so a click at 1801 ms passes. A gap of zero or a negative gap
        // from a clock change is accepted and resets the time.
        long now = System.currentTimeMillis();
        boolean tooSoon = now - lastClickTime < 800L;
        boolean debounced;
        if (0L < now - lastClickTime && tooSoon) {
            debounced = true;
        } else {
            debounced = false;
            lastClickTime = now;
        }
        return debounced;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case 2131690155:
                this.sendUnlockBroadcast("android.settings.WIFI_SETTINGS");
                break;
            case 2131690156:
                this.sendUnlockBroadcast("android.settings.BLUETOOTH_SETTINGS");
                break;
            case 2131690157:
                this.sendUnlockBroadcast("android.settings.SOUND_SETTINGS");
                break;
            case 2131690158:
                this.sendUnlockBroadcast("android.settings.DATA_ROAMING_SETTINGS");
                break;
            case 2131690159:
                this.sendUnlockBroadcast("android.settings.AIRPLANE_MODE_SETTINGS");
                break;
        }
        return true;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (this.brightnessTracking) {
            this.brightness = (int) (value / 100.0F * 255.0F);
            this.brightnessChanged = true;
            if (Math.abs(this.brightness - this.lastBrightness) > 10) {
                this.lastBrightness = this.brightness;
                this.toolState.setBrightness(value);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        this.brightnessTracking = true;
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        // lastBrightness takes the final value so the next drag's throttle starts from it, and the
        // 0–255 value is saved once per drag.
        this.brightnessTracking = false;
        this.lastBrightness = this.brightness;
        if (this.brightnessChanged) {
            this.brightnessChanged = false;
            this.toolState.saveBrightness(this.brightness);
        }
    }

    /**
     * Tips need the LockScreen set through setLockScreen; without it, hints are silently skipped.
     */
    final void showHint(int resId) {
        if (this.lockScreen != null) {
            this.lockScreen.showTip(resId);
        }
    }

    /**
     * The button's y position in the window (location[1]) travels with the broadcast, along with 0
     * as the shuffle action extra.
     */
    private void shuffleWallpaper() {
        int[] location = new int[2];
        this.wallpaperButton.getLocationInWindow(location);
        Intent intent = new Intent("com.pelrolor.lock.action.ACTION_SHUFFLE_WALLPAPER");
        intent.putExtra("EXTRA_ACTION_SHUFFLE_WALLPAPER", 0);
        intent.putExtra("EXTRA_ACTION_SHUFFLE_IMAGE_TOP", location[1]);
        this.context.sendBroadcast(intent);
    }

    private void setClickState(View view) {
        // Each view gets its own TouchFeedbackListener, which holds both this layout and the view.
        view.setOnTouchListener(new TouchFeedbackListener(this, view));
    }

    /**
     * Each refresh reads live state from ToolStateHelper and sets a matching image and background
     * pair; being package-visible, these can also be called by helpers in this package.
     */
    final void refreshWifi() {
        if (this.toolState.isWifiEnabled()) {
            this.wifiButton.setImageResource(2130838255);
            this.wifiButton.setBackgroundResource(2130837620);
        } else {
            this.wifiButton.setImageResource(2130838254);
            this.wifiButton.setBackgroundResource(2130837617);
        }
    }

    final void refreshBluetooth() {
        if (this.toolState.isBluetoothEnabled()) {
            this.bluetoothButton.setImageResource(2130838240);
            this.bluetoothButton.setBackgroundResource(2130837616);
        } else {
            this.bluetoothButton.setImageResource(2130838239);
            this.bluetoothButton.setBackgroundResource(2130837617);
        }
    }

    final void refreshSound() {
        // Ringer values 0, 1 and 2 each have an image and background; any other value leaves the
        // button unchanged.
        int ringerMode = this.toolState.getRingerMode();
        switch (ringerMode) {
            case 0:
                this.soundButton.setImageResource(2130838248);
                this.soundButton.setBackgroundResource(2130837617);
                break;
            case 1:
                this.soundButton.setImageResource(2130838249);
                this.soundButton.setBackgroundResource(2130837619);
                break;
            case 2:
                this.soundButton.setImageResource(2130838247);
                this.soundButton.setBackgroundResource(2130837619);
                break;
        }
    }

    final void refreshDataRoaming() {
        if (this.toolState.isMobileDataEnabled()) {
            this.dataRoamingButton.setImageResource(2130838246);
            this.dataRoamingButton.setBackgroundResource(2130837618);
        } else {
            this.dataRoamingButton.setImageResource(2130838242);
            this.dataRoamingButton.setBackgroundResource(2130837617);
        }
    }

    final void refreshAirplaneMode() {
        if (this.toolState.isAirplaneModeOn()) {
            this.airplaneButton.setImageResource(2130838238);
            this.airplaneButton.setBackgroundResource(2130837615);
        } else {
            this.airplaneButton.setImageResource(2130838237);
            this.airplaneButton.setBackgroundResource(2130837617);
        }
    }

    /**
     * Maps 0–255 brightness to 0–100 progress; for example, 128 gives (int)50.2 = 50. Because no
     * drag is in progress, onProgressChanged ignores this update.
     */
    final void refreshBrightness() {
        int progress = (int) (this.toolState.getBrightness() / 255.0F * 100.0F);
        this.brightnessBar.setProgress(progress);
    }
}
