package com.pelrolor.lock.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelrolor.lock.prefs.SettingsStore;

import java.io.File;

/**
 * The stored lock password (the digits of a PIN or picture keypad, or the cells of a pattern), the
 * backup password, and what the styles need from the phone.
 */
public class AppHelper {
    private final Context context;
    private final SettingsStore store;

    public AppHelper(Context context) {
        this.context = context.getApplicationContext();
        this.store = new SettingsStore(this.context);
    }

    private String lockPassword() {
        return this.store.getString("LOCK_PASSWORD", "");
    }

    /** A digit password is stored. */
    public boolean isPinSet() {
        return !TextUtils.isEmpty(lockPassword());
    }

    /** A pattern is stored (patterns are kept as their cells, in the same place). */
    public boolean isPatternSet() {
        return !TextUtils.isEmpty(lockPassword());
    }

    /** The backup password, typed when the lock password is forgotten. */
    public boolean verifyPassword(String password) {
        String backup = this.store.getString("BACKUP_PASSWORD", "");
        return !TextUtils.isEmpty(backup) && backup.equals(password);
    }

    /** The lock password, as digits or as pattern cells, is the one stored. */
    public boolean matches(String password) {
        return isPinSet() && lockPassword().equals(password);
    }

    /** A backup password is stored. */
    public boolean isBackupSet() {
        return !TextUtils.isEmpty(this.store.getString("BACKUP_PASSWORD", ""));
    }

    /** After the backup password let the user in, a stored pattern is set anew. */
    public boolean needsPatternReset() {
        return isPatternSet();
    }

    /** After the backup password let the user in, a stored digit password is set anew. */
    public boolean needsPasswordReset() {
        return isPinSet();
    }

    /** Some app can be launched from the lock screen. */
    public boolean hasInstalledApps() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return !this.context.getPackageManager().queryIntentActivities(launcher, 0).isEmpty();
    }

    /** The photo that the photo styles show is on disk. */
    public boolean hasPhotos() {
        return new File(ImageUtils.getMyPhotoPath(this.context)).exists();
    }

    /** Stores a new lock password given as pattern cells or keypad digits. */
    public void savePasswordData(String data) {
        this.store.putString("LOCK_PASSWORD", data);
    }

    /** Stores a new lock password typed as text. */
    public void savePasswordText(String text) {
        this.store.putString("LOCK_PASSWORD", text);
    }
}
