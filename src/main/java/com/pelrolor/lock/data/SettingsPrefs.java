/*
 * Typed getters and setters over SettingsStore, with one boolean key per option and every read
 * defaulting to false. Each instance makes its own SettingsStore, and each setter writes straight
 * through. No option here depends on another: turning stealth on or off does not change the
 * vibrate or sound keys.
 */
package com.pelrolor.lock.data;

import android.content.Context;

import com.pelrolor.lock.prefs.SettingsStore;

/**
 * The VIP options of the lock settings file: enable, stealth (vibrate, sound), photo and
 * lock alert. Every option is off until the user turns it on.
 */
public class SettingsPrefs {
    private final SettingsStore store;

    public SettingsPrefs(Context context) {
        this.store = new SettingsStore(context);
    }

    public boolean isEnabled() {
        return this.store.getBoolean("VIP_ENABLED", false);
    }

    public void setEnabled(boolean on) {
        this.store.putBoolean("VIP_ENABLED", on);
    }

    /**
     * Stealth is stored separately from vibrate and sound, and these getters never combine them,
     * so callers decide how stealth governs the other two.
     */
    public boolean isStealthOn() {
        return this.store.getBoolean("VIP_STEALTH", false);
    }

    public void setStealthOn(boolean on) {
        this.store.putBoolean("VIP_STEALTH", on);
    }

    public boolean isVibrateOn() {
        return this.store.getBoolean("VIP_VIBRATE", false);
    }

    public void setVibrateOn(boolean on) {
        this.store.putBoolean("VIP_VIBRATE", on);
    }

    public boolean isSoundOn() {
        return this.store.getBoolean("VIP_SOUND", false);
    }

    public void setSoundOn(boolean on) {
        this.store.putBoolean("VIP_SOUND", on);
    }

    public boolean isPhotoOn() {
        return this.store.getBoolean("VIP_PHOTO", false);
    }

    public void setPhotoOn(boolean on) {
        this.store.putBoolean("VIP_PHOTO", on);
    }

    public boolean isLockAlertOn() {
        return this.store.getBoolean("VIP_LOCK_ALERT", false);
    }

    public void setLockAlertOn(boolean on) {
        this.store.putBoolean("VIP_LOCK_ALERT", on);
    }
}
