package com.pelrolor.lock.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Classifies the unlock styles (the ids of LockAssets.lockStyleUrls: 0 slide, 1 pattern, 2 digits,
 * 3 picture, 4 P-picture, 5 L-picture, 6 my name, 7 my lover, 8 circle picture, 9 puzzle,
 * 10 pattern from outside the app, 11 G-picture, 12 mixed pattern) and builds the intents of
 * their password screens.
 */
public class LockIntentUtils {
    private static final String PASSWORD_SETTING_ACTIVITY = "com.pelrolor.lock.activity.password.PasswordSettingActivity";

    public static boolean isNumberStyle(int style) {
        return style == 2;
    }

    /**
     * True for the styles that ask for no password (slide and the photo styles): app lock has
     * nothing to ask for then and stays off.
     */
    public static boolean isLockDisabled(int style) {
        return !isPasswordStyle(style) && !isPatternStyle(style) && !isMixPatternStyle(style);
    }

    /** The picture keypads that LockDLCPictureCellLayout shows. */
    public static boolean isPictureStyle(int style) {
        return style == 3 || style == 5 || style == 8;
    }

    public static boolean isGPictureStyle(int style) {
        return style == 11;
    }

    public static boolean isPatternStyle(int style) {
        return style == 1 || style == 10;
    }

    public static boolean isPPictureStyle(int style) {
        return style == 4;
    }

    public static boolean isMixPatternStyle(int style) {
        return style == 12;
    }

    /** The styles unlocked by entering digits. */
    public static boolean isPasswordStyle(int style) {
        return isNumberStyle(style) || isPictureStyle(style) || isGPictureStyle(style) || isPPictureStyle(style);
    }

    /** The styles that show the user's own photos. */
    public static boolean isPhotoStyle(int style) {
        return style == 6 || style == 7 || style == 9;
    }

    /** No style of the list launches apps from the lock screen. */
    public static boolean isAppStyle(int style) {
        return false;
    }

    /** No style of the list plays music from the lock screen. */
    public static boolean isMusicStyle(int style) {
        return false;
    }

    /** The pattern taken from outside the app. */
    public static boolean isCustomStyle(int style) {
        return style == 10;
    }

    /**
     * True for password style 0: the lock opens without any password input.
     */
    public static boolean isPasswordFree(int passwordStyle) {
        return passwordStyle == 0;
    }

    /** The screen where the user sets a new pattern for the unlock style. */
    public static Intent createPatternSetIntent(Context context, int unlockStyle) {
        return new Intent().setClassName(context, PASSWORD_SETTING_ACTIVITY).putExtra("UNLOCK_STYLE", unlockStyle);
    }

    /** The screen where the user sets a new digit password for the unlock style. */
    public static Intent createPasswordSetIntent(Context context, int unlockStyle) {
        return new Intent().setClassName(context, PASSWORD_SETTING_ACTIVITY).putExtra("UNLOCK_STYLE", unlockStyle);
    }

    /**
     * Password styles kept by the unlock style's own screen rather than by the digit or pattern
     * screen: the picture keypads and the mixed pattern.
     */
    public static boolean isUnlockPassword(int passwordStyle) {
        return isPictureStyle(passwordStyle) || isGPictureStyle(passwordStyle) || isPPictureStyle(passwordStyle)
                || isMixPatternStyle(passwordStyle);
    }

    /** The screen that asks for the unlock style's password. */
    public static Intent getVerifyIntent(Context context, int unlockStyle) {
        return new Intent().setClassName(context, PASSWORD_SETTING_ACTIVITY).putExtra("UNLOCK_STYLE", unlockStyle);
    }

    /**
     * The request code of a style's set-up screen, one of those whose result LockStyleFragment takes
     * as a finished set-up (2 to 7, 10, 17, 19, 20): the style's id where it is one of them.
     */
    public static int getRequestCode(int style) {
        return style == 1 ? 17 : style == 8 ? 19 : style == 11 || style == 12 ? 20 : style;
    }

    /** The styles whose password is a pattern: the patterns and the pictures joined like one. */
    public static boolean isPatternPassword(int style) {
        return isPatternStyle(style) || isPPictureStyle(style) || isMixPatternStyle(style);
    }

    /**
     * The set-up screen of a style chosen in the lock-style tab; the pattern's look (or, for the
     * pattern from outside the app, its own pictures) is chosen first.
     */
    public static Intent getSetupIntent(Context context, int style) {
        if (style == 1) {
            return new Intent().setClassName(context, "com.pelrolor.lock.activity.password.pattern.LockPatternActivity");
        }
        if (style == 10) {
            return new Intent().setClassName(context, "com.pelrolor.lock.custom.CustomImageActivity");
        }
        return createPasswordSetIntent(context, style);
    }

    /** The screen that asks for the backup password in place of the style's password. */
    public static Intent getBackupVerifyIntent(Context context, int unlockStyle) {
        return getVerifyIntent(context, unlockStyle).putExtra("VERIFY_BACKUP", true);
    }

    /** Every password style keeps a lock password. */
    public static boolean isLockPasswordContained(int passwordStyle) {
        return !isPasswordFree(passwordStyle);
    }

    /** Every password style may be opened with the backup password too. */
    public static boolean isBackupContained(int passwordStyle) {
        return !isPasswordFree(passwordStyle);
    }

    /** A style without a password has no password settings. */
    public static boolean hasNoSettings(int unlockStyle) {
        return isLockDisabled(unlockStyle);
    }

    /**
     * Password styles that the fingerprint may stand in for: every style with a password but the
     * pattern taken from outside the app, which the lock screen checks by itself.
     */
    public static boolean isFingerprintStyle(int passwordStyle) {
        return !isPasswordFree(passwordStyle) && !isCustomStyle(passwordStyle);
    }

    /** The unlock style can't be used together with the fingerprint (see isFingerprintStyle). */
    public static boolean conflictsWithFingerprint(int unlockStyle) {
        return isCustomStyle(unlockStyle);
    }
}
