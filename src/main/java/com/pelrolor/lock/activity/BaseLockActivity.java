/*
 * Base activity for the lock-screen settings screens. onCreate builds the preference stores, the
 * settings singleton, the analytics instance and the helper that subclasses read, so subclasses
 * must call super.onCreate before using those fields. The verify methods compare the pending
 * password style in lockSettings with the stored UNLOCK_PASSWORD_STYLE. They launch a verify
 * screen only when the two differ. Saving runs finishWithResult, then checkUnlockQuestion, which
 * either shows a question dialog or goes straight to finishUnlockSetup. finishUnlockSetup persists
 * the pending settings, may rescale the wallpaper, and then opens a guide screen or sends the
 * locker broadcasts.
 */
package com.pelrolor.lock.activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.applock.ApplockProtectActivity;
import com.pelrolor.lock.activity.applock.ApplockTabActivity;
import com.pelrolor.lock.activity.password.PasswordSettingActivity;
import com.pelrolor.lock.activity.wallpaper.WallpaperFileHelper;
import com.pelrolor.lock.analytics.Analytics;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.AppSettings;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.service.ApplockService;
import com.pelrolor.lock.utils.AppHelper;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockIntentUtils;
import com.pelrolor.lock.utils.NetworkUtils;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.StatusBarHelper;
import com.pelrolor.lock.utils.TimeUtils;

import java.util.ArrayList;

/**
 * Abstract, so only concrete subclasses are launched; all six protected fields stay null until
 * onCreate has run.
 */
public abstract class BaseLockActivity extends AppCompatActivity {
    protected SettingsStore appPrefs;
    protected PreferenceStore defaultPrefs;
    protected AppHelper lockHelper;
    protected SharedPrefStore passwordStore;
    protected AppSettings lockSettings;
    protected Analytics themeStore;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appPrefs = new SettingsStore(LockerApplication.getInstance());
        this.defaultPrefs = new PreferenceStore(LockerApplication.getInstance());
        this.passwordStore = SharedPrefStore.getInstance(LockerApplication.getInstance());
        this.lockSettings = AppSettings.getInstance(this.getApplicationContext());
        this.themeStore = Analytics.getInstance(this.getApplicationContext());
        this.lockHelper = new AppHelper(this.getApplicationContext());
        // Only on API 19 and 20 is the status bar made translucent and tinted with the title
        // background drawable; every other level keeps the default status bar.
        if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            this.setTranslucentStatus(true);
            StatusBarHelper statusBar = new StatusBarHelper(this);
            statusBar.setTintEnabled(true);
            statusBar.setTintDrawable(this.getResources().getDrawable(R.drawable.title_bg));
        }

    }

    /**
     * Overridden so every layout a subclass sets gets its toolbar wired right after inflation;
     * setupToolbar depends on R.id.toolbar already being in the view tree.
     */
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        this.setupToolbar();
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
        }

        // Without a toolbar in the layout, any action bar supplied by the theme still gets the up
        // arrow; with neither, nothing changes.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


    }

    /**
     * FLAG_TRANSLUCENT_STATUS exists from API 19, which is why onCreate calls this only on 19 and
     * 20.
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = this.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // FLAG_TRANSLUCENT_STATUS
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            // ~FLAG_TRANSLUCENT_STATUS clears only that flag bit and keeps every other
            // window flag.
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // Changes to the attributes copy take effect only once they are written back to the
        // window.
        win.setAttributes(winParams);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // For this one item id the activity finishes, and the superclass still handles the item;
        // the return value always comes from the superclass.
        if (item.getItemId() == 16908332) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when the pending passwordStyle differs from the stored one, and then starts the
     * verify screen for unlockStyle with request code 1. For example, stored 2 and pending 3 gives
     * true. The result stays true even when no intent is available. When the styles match, nothing
     * starts and the method returns false.
     */
    protected boolean startPasswordVerify() {
        boolean result = true;
        int lockpassword = this.passwordStore.getInt("UNLOCK_PASSWORD_STYLE");
        if (this.lockSettings.passwordStyle != lockpassword) {
            Intent intent = LockIntentUtils.getVerifyIntent(this, this.lockSettings.unlockStyle);
            if (intent != null) {
                this.startActivityForResult(intent, 1);
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Uses the same mismatch test as startPasswordVerify, but the stored style picks the screen.
     * Password styles use getVerifyIntent. Number and pattern styles open their set screens with
     * the stored UNLOCK_STYLE and both verify extras. A style that matches none of the three
     * starts nothing but still returns true.
     */
    protected boolean startUnlockVerify() {
        boolean result = true;
        int lockpassword = this.passwordStore.getInt("UNLOCK_PASSWORD_STYLE");
        int style = this.passwordStore.getInt("UNLOCK_STYLE");
        if (this.lockSettings.passwordStyle != lockpassword) {
            Intent intent;
            if (LockIntentUtils.isUnlockPassword(lockpassword)) {
                intent = LockIntentUtils.getVerifyIntent(this, this.lockSettings.unlockStyle);
                if (intent != null) {
                    this.startActivityForResult(intent, 1);
                }
            } else if (LockIntentUtils.isNumberStyle(lockpassword)) {
                intent = LockIntentUtils.createPasswordSetIntent(this, style);
                if (intent != null) {
                    intent.putExtra("verify_password", true);
                    intent.putExtra("app_verify_password", true);
                    this.startActivityForResult(intent, 1);
                }
            } else if (LockIntentUtils.isPatternStyle(lockpassword)) {
                intent = LockIntentUtils.createPatternSetIntent(this, style);
                if (intent != null) {
                    intent.putExtra("verify_password", true);
                    intent.putExtra("app_verify_password", true);
                    this.startActivityForResult(intent, 1);
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    protected void shakeView(View label) {
        if (label != null) {
            // Ten keyframes over 300 ms swing the view 50 px left, 40 right, 30 left, 20 right and
            // 10 left, returning to 0 between each, so the shake decays linearly; a null view is
            // ignored.
            ObjectAnimator anim = ObjectAnimator.ofFloat(label, "translationX", new float[]{-50.0F, 0.0F, 40.0F, 0.0F, -30.0F, 0.0F, 20.0F, 0.0F, -10.0F, 0.0F});
            anim.setDuration(300L);
            anim.setInterpolator(new LinearInterpolator());
            anim.start();
        }

    }

    /**
     * When showWindowDialog is true, checkUnlockQuestion runs first; it either commits the
     * question dialog or saves at once. Either way this activity then finishes with RESULT_OK and
     * its own launching intent as data.
     */
    protected void finishWithResult(boolean showWindowDialog) {
        if (showWindowDialog) {
            this.checkUnlockQuestion();
        }

        this.setResult(RESULT_OK, this.getIntent());
        this.finish();
    }

    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void finish() {
        super.finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Position 1 verifies with verifyStyle, 2 opens an app-lock screen and 3 opens password
     * settings; any other position starts nothing.
     */
    public void openPage(int position) {
        Intent intent = null;
        switch (position) {
            case 1:
                this.startVerifyIntent(this.lockSettings.verifyStyle);
                break;
            case 2:
                // APPLOCK_FRIST is cleared before launching, so the protect intro shows only once
                // and the tab screen opens on every later call.
                if (this.appPrefs.getBoolean("APPLOCK_FRIST", true)) {
                    this.appPrefs.put("APPLOCK_FRIST", false);
                    intent = new Intent(this, ApplockProtectActivity.class);
                } else {
                    intent = new Intent(this, ApplockTabActivity.class);
                }
                break;
            case 3:
                intent = new Intent(this, PasswordSettingActivity.class);
        }

        if (intent != null) {
            this.startActivity(intent);
        }
    }

    public void checkUnlockQuestion() {
        // The dialog is skipped, and settings are saved at once, when FIRST_UNLOCK_QUESTION is
        // already false or unlockStyle is 0. Otherwise this method only adds the dialog under the
        // tag dialog and saves nothing itself.
        if (!this.appPrefs.getBoolean("FIRST_UNLOCK_QUESTION", true) || this.lockSettings.unlockStyle == 0) {
            this.finishUnlockSetup();
            return;
        }

        QuestionDialogFragment fragment = QuestionDialogFragment.newInstance(1);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(fragment, "dialog");
        ft.commit();
    }

    /**
     * Writes the pending lockSettings into the stores, so later startPasswordVerify calls see
     * matching styles and return false. Any exception in the sequence, including wallpaper
     * scaling, only shows the save_failed toast and leaves earlier writes in place.
     */
    public void finishUnlockSetup() {
        try {
            this.appPrefs.put("DELAY_PASSWORD_TIME ", 0L);
            this.passwordStore.setInt("UNLOCK_PASSWORD_STYLE", this.lockSettings.passwordStyle);
            this.passwordStore.setInt("UNLOCK_STYLE", this.lockSettings.unlockStyle);
            this.appPrefs.put("TIME_PASSCODE", this.lockSettings.timePasscode);
            // Password data and text are saved only when present; an empty text leaves the stored
            // one untouched.
            if (this.lockSettings.getPasswordData() != null) {
                this.lockHelper.savePasswordData(this.lockSettings.getPasswordData());
            }

            if (!TextUtils.isEmpty(this.lockSettings.passwordText)) {
                this.lockHelper.savePasswordText(this.lockSettings.passwordText);
            }

            // saveStyleSettings recomputes backgroundIndex, so it has to run before
            // CURRENT_BACKGROUND_INDEX is written.
            if (this.lockSettings.settingsChanged) {
                this.saveStyleSettings();
            }

            this.appPrefs.put("CURRENT_BACKGROUND_INDEX", this.lockSettings.backgroundIndex);
            // The app-lock service starts only when APPLOCK_START is set.
            if (this.passwordStore.getBoolean("APPLOCK_START")) {
                this.startService(new Intent(this, ApplockService.class));
            }

            // The first matching guide check opens SetMIUIActivity instead of broadcasting; only
            // when no check matches, or when the overlay prompt cap is reached, do the broadcasts
            // go out.
            if (NetworkUtils.needsSetupGuide(this)) {
                this.openMiuiSettings(true, false);
            } else if (NetworkUtils.needsPermissionGuide() && !NetworkUtils.isPermissionGranted(this)) {
                this.openMiuiSettings(true, false);
            } else if (NetworkUtils.needsStartupGuide() && !NetworkUtils.isPermissionGranted(this)) {
                this.openMiuiSettings(true, false);
            } else if (TimeUtils.isOverlayCheckNeeded() && Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    this.sendLockerBroadcasts();
                } else {
                    // On API 23+ without overlay permission, the guide is shown at most twice.
                    // Stored counts 0 and 1 open it and become 1 and 2; from 2 onward, the
                    // broadcasts are sent even without the permission.
                    int number = this.appPrefs.getInt("SHOW_WINDOW_PERMISSION_COUNT", 0);
                    if (number < 2) {
                        ++number;
                        this.appPrefs.put("SHOW_WINDOW_PERMISSION_COUNT", number);
                        this.openMiuiSettings(true, true);
                    } else {
                        this.sendLockerBroadcasts();
                    }
                }
            } else {
                this.sendLockerBroadcasts();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The ACTIVE_LOCKER_START flag makes onLockerActivated run once while the flag stays stored;
     * both broadcasts go out on every call.
     */
    public void sendLockerBroadcasts() {
        if (!this.passwordStore.getBoolean("ACTIVE_LOCKER_START")) {
            this.passwordStore.setBoolean("ACTIVE_LOCKER_START", true);
            ImageUtils.onLockerActivated(LockerApplication.getInstance());
        }

        this.sendBroadcast(new Intent("com.pelrolor.lock.actionACTION_PREVIEW_LOCKER"));
        this.sendBroadcast(new Intent("com.pelrolor.lock.action.ACTION_SHARE"));
    }

    public void openMiuiSettings(boolean showTitle, boolean justLocker) {
        Intent i = new Intent(this, SetMIUIActivity.class);
        i.putExtra("SHOW_TITLE", showTitle);
        i.putExtra("SHOW_LOCKER", justLocker);
        this.startActivity(i);
    }

    /**
     * Copies every style field from lockSettings into appPrefs. It then renders the current
     * wallpaper into a full-screen file and a one-fifth thumbnail named after backgroundName.
     */
    protected void saveStyleSettings() {
        this.appPrefs.putString("LOCK_PATTERN_SOURCE", this.lockSettings.patternSource);
        this.appPrefs.put("SLIDE_COLOR", this.lockSettings.wordColor);
        this.appPrefs.putString("SLIDE_TEXT", this.lockSettings.getWord());
        this.appPrefs.put("SLIDE_FONT", this.lockSettings.fontIndex);
        this.appPrefs.put("SLIDE_FONT_SIZE", this.lockSettings.getWordSize());
        this.appPrefs.put("DIGIT_COLOR", this.lockSettings.digitColor);
        this.appPrefs.put("DIGIT_SHAPE_RESID", this.lockSettings.digitShapeResId);
        this.appPrefs.put("UNLOCK_MYNAME", this.lockSettings.unlockMyName);
        this.appPrefs.put("MYNAME_COLOR", this.lockSettings.color);
        this.appPrefs.putString("MYNAME_TEXT", this.lockSettings.text);
        this.appPrefs.put("MYNAME_FONT", this.lockSettings.font);
        this.appPrefs.put("UNLOCK_MYLOVER", this.lockSettings.unlockMyLover);
        this.appPrefs.put("MYLOVER_COLOR", this.lockSettings.myLoverColor);
        this.appPrefs.putString("MYLOVER_TEXT", this.lockSettings.myLoverText);
        this.appPrefs.put("MYLOVER_FONT", this.lockSettings.myLoverFont);
        this.appPrefs.put("UNLOCK_PUZZLE", this.lockSettings.unlockPuzzle);
        this.appPrefs.put("PUZZLE_COLOR", this.lockSettings.puzzleColor);
        this.appPrefs.putString("PUZZLE_TEXT", this.lockSettings.puzzleText);
        this.appPrefs.put("PUZZLE_FONT", this.lockSettings.puzzleFont);
        // A missing name gets a freshly generated one. The name is then stored back with a leading
        // slash, and both path helpers receive that prefixed form.
        if (TextUtils.isEmpty(this.lockSettings.backgroundName)) {
            this.lockSettings.backgroundName = WallpaperFileHelper.newBackgroundName();
        }

        this.lockSettings.backgroundName = "/" + this.lockSettings.backgroundName;
        ScreenMetrics metrics = ScreenMetrics.getInstance();
        String wallpaperFrom = ImageUtils.getWallpaperPath(LockerApplication.getInstance());
        String wallpaperTo = WallpaperFileHelper.downloadPathFor(this, this.lockSettings.backgroundName);
        String wallpaperSmall = WallpaperFileHelper.smallBackgroundFile(this, this.lockSettings.backgroundName);
        ImageUtils.scaleImage(wallpaperFrom, wallpaperTo, metrics.width, metrics.height);
        // The thumbnail is a fifth of the screen on each side; for example, a 1080x1920 screen
        // gives 216x384, using integer division.
        ImageUtils.scaleImage(wallpaperFrom, wallpaperSmall, metrics.width / 5, metrics.height / 5);
        // Clearing the flag keeps finishUnlockSetup from redoing the scaling until a setting
        // changes again.
        this.lockSettings.settingsChanged = false;
        ArrayList<String> list = new ArrayList<>();
        WallpaperFileHelper.loadWallpaperList(list, this);
        // The index is the thumbnail path's position in the freshly loaded wallpaper list, or -1
        // when the list lacks it; finishUnlockSetup stores this value as CURRENT_BACKGROUND_INDEX.
        this.lockSettings.backgroundIndex = list.indexOf(wallpaperSmall);
    }

    /**
     * Each style maps to its own request code through getRequestCode, so subclasses can tell which
     * verifier returned; a style without a verify intent starts nothing.
     */
    public void startVerifyIntent(int lockStyle) {
        int requestCode = LockIntentUtils.getRequestCode(lockStyle);
        Intent intent = LockIntentUtils.getVerifyIntent(this, lockStyle);
        if (intent != null) {
            intent.putExtra("verify_password", true);
            this.startActivityForResult(intent, requestCode);
        }

    }

    protected void onPause() {
        super.onPause();
        com.e.a.b.a(this);
    }

    protected void onResume() {
        super.onResume();
        com.e.a.b.b(this);
    }

}
