package com.pelrolor.lock.prefs;

import android.content.Context;
import android.graphics.Color;

import com.pelrolor.lock.db.SharedPrefStore;

/**
 * The lock-screen configuration that the setting screens edit: read once from the stores, changed in
 * memory while a screen edits it, and written back when the user applies it.
 */
public class AppSettings {
    private static AppSettings instance;

    /** Unlock password style and unlock style as stored in SharedPrefStore. */
    public int passwordStyle;
    public int unlockStyle;
    /** The style whose verify screen the pending change needs. */
    public int verifyStyle;
    public boolean timePasscode;
    public String passwordText;
    private String passwordData;
    /** Set when a style screen changed what BaseLockActivity.saveStyleSettings writes. */
    public boolean settingsChanged;
    public int backgroundIndex;
    public String backgroundName;
    /** The local wallpaper at backgroundIndex: its entry in WallpaperFileHelper's list. */
    public String currentFileName;

    /** Pattern look: "PATTERN_OUT_APP" for the user's own images. */
    public String patternSource;
    public boolean showCropStrokes;
    public boolean shapeBorder;

    /** Slide page: text, colour, size and font index; the vertical unlock colour. */
    private String word;
    public int wordColor;
    private float wordSize;
    public int fontIndex;
    public int verticalUnlockColor;

    /** Digit keys. */
    public int digitColor;
    public int digitShapeResId;

    /** My-name page. */
    public boolean unlockMyName;
    public String text;
    public int color;
    public int font;
    public int shape;
    public boolean showBorder;
    public int borderAlpha;

    /** My-lover page. */
    public boolean unlockMyLover;
    public int myLoverColor;
    public String myLoverText;
    public int myLoverFont;

    /** Puzzle page. */
    public boolean unlockPuzzle;
    public int puzzleColor;
    public String puzzleText;
    public int puzzleFont;
    public int puzzleShape;

    /** Colour of the lock screen's tools when none is stored under TOOLS_COLOR. */
    public int defaultToolsColor = Color.WHITE;
    /** The tools colour being picked in the plug-in settings; stored as TOOLS_COLOR on Apply. */
    public int toolsColor;

    /** Clock and date plug-in: text alignment (0 left, 1 centre, 2 right) and text size. */
    public int alignment;
    private float textSize;

    /** The app's own music player: playing or not, and its play mode (1, 2 or 3). */
    public boolean musicPlaying;
    public int playMode = 1;
    /** The user paused the lock-screen player; cleared when that player is chosen again. */
    public boolean musicPaused;

    /** When the home and lock-screen ad places last asked for an ad (ms, this run only). */
    public long lastHomeAdRequestTime;
    public long lastLockScreenAdRequestTime;
    /** When the wallpaper previews' ad (LockerApplication.boostAdManager) was last loaded (ms). */
    public long adLoadTime;

    private AppSettings(Context context) {
        SettingsStore prefs = new SettingsStore(context);
        SharedPrefStore store = SharedPrefStore.getInstance(context);
        this.passwordStyle = store.getInt("UNLOCK_PASSWORD_STYLE");
        this.unlockStyle = store.getInt("UNLOCK_STYLE");
        this.verifyStyle = this.unlockStyle;
        this.timePasscode = prefs.getBoolean("TIME_PASSCODE", false);
        this.backgroundIndex = prefs.getInt("CURRENT_BACKGROUND_INDEX", 0);
        this.patternSource = prefs.getString("LOCK_PATTERN_SOURCE", "");
        this.showCropStrokes = prefs.getBoolean("SHOW_CROP_STROKES", true);
        this.shapeBorder = prefs.getBoolean("SHAPE_BORDER", true);
        this.word = prefs.getString("SLIDE_TEXT", "");
        this.wordColor = prefs.getInt("SLIDE_COLOR", Color.WHITE);
        this.wordSize = prefs.getFloat("SLIDE_FONT_SIZE", 34f);
        this.fontIndex = prefs.getInt("SLIDE_FONT", 0);
        this.verticalUnlockColor = prefs.getInt("VERTICAL_UNLOCK_COLOR", Color.WHITE);
        this.digitColor = prefs.getInt("DIGIT_COLOR", Color.WHITE);
        this.digitShapeResId = prefs.getInt("DIGIT_SHAPE_RESID", 0);
        this.unlockMyName = prefs.getBoolean("UNLOCK_MYNAME", false);
        this.text = prefs.getString("MYNAME_TEXT", "");
        this.color = prefs.getInt("MYNAME_COLOR", Color.WHITE);
        this.font = prefs.getInt("MYNAME_FONT", 0);
        this.shape = prefs.getInt("MYNAME_SHAP", 0);
        this.showBorder = prefs.getBoolean("MYNAME_SHOW_BORDER", true);
        this.borderAlpha = prefs.getInt("MYNAME_BORDER_ALPH", 255);
        this.unlockMyLover = prefs.getBoolean("UNLOCK_MYLOVER", false);
        this.myLoverColor = prefs.getInt("MYLOVER_COLOR", Color.WHITE);
        this.myLoverText = prefs.getString("MYLOVER_TEXT", "");
        this.myLoverFont = prefs.getInt("MYLOVER_FONT", 0);
        this.unlockPuzzle = prefs.getBoolean("UNLOCK_PUZZLE", false);
        this.puzzleColor = prefs.getInt("PUZZLE_COLOR", Color.WHITE);
        this.puzzleText = prefs.getString("PUZZLE_TEXT", "");
        this.puzzleFont = prefs.getInt("PUZZLE_FONT", 0);
        this.puzzleShape = prefs.getInt("PUZZLE_SHAP", 0);
        this.toolsColor = prefs.getInt("TOOLS_COLOR", this.defaultToolsColor);
        this.alignment = prefs.getInt("PLUGIN_CALENDAR_ALIGN", 1);
        this.textSize = prefs.getFloat("PLUGIN_CALENDAR_SIZE", 42f);
        this.playMode = new PreferenceStore(context).getInt("MUSIC_CONTROL_POS", 1);
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context.getApplicationContext());
        }
        return instance;
    }

    /** The password of a pending password change, or null when none is pending. */
    public String getPasswordData() {
        return this.passwordData;
    }

    /** A new password (keypad digits or pattern cells) for finishUnlockSetup to store. */
    public void setPasswordData(String passwordData) {
        this.passwordData = passwordData;
    }

    public String getWord() {
        return this.word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public float getWordSize() {
        return this.wordSize;
    }

    public void setWordSize(float wordSize) {
        this.wordSize = wordSize;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /** The size the other plug-in pages scale from; they share the clock's size. */
    public float getBaseTextSize() {
        return this.textSize;
    }
}
