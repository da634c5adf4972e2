/*
 * Builds the lock screen's plugin settings page. Each row either opens a settings activity, flips
 * a preference switch or opens a dialog. A switch row only flips its switch, and onCheckedChanged
 * then writes the value, so every preference write goes through one method. The app-lock icon
 * needs usage access, or a stored fallback flag when the settings screen cannot be opened, and
 * onResume checks the grant once the user comes back. Choosing a ringtone loads the titles on a
 * background task, then goes from a three-option menu to a picker, keeping the label shown and the
 * confirmed title in separate fields.
 */
package com.pelrolor.lock.activity.plugin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockFragment;
import com.pelrolor.lock.activity.lockstyle.LockSlideStyleActivity;
import com.pelrolor.lock.activity.password.PasswordSettingActivity;
import com.pelrolor.lock.activity.plugin.applauncher.AppLauncherTabActivity;
import com.pelrolor.lock.activity.plugin.music.MusicTabActivity;
import com.pelrolor.lock.activity.plugin.timer.TimerActivity;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ToastUtils;
import com.pelrolor.lock.utils.LockIntentUtils;
import com.pelrolor.lock.utils.PackageUtils;
import com.pelrolor.lock.ztui.materialdesign.SwitchButton;

import java.util.HashMap;

public class PluginFragment extends BaseLockFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static String TAG = "PluginFragment";

    private ScrollView scrollView;
    private TextView slideModeText;
    private TextView ringText;
    private SwitchButton wallpaperUpdateSwitch;
    private SwitchButton batterySwitch;
    private SwitchButton shockSwitch;
    private SwitchButton wallpaperBlurSwitch;

    /**
     * Read from UNLOCK_STYLE when the app-lock icon is tapped and again in verifyAndOpen; the
     * usage-access dialog's fallback branch reuses the value read at tap time.
     */
    private int unlockStyle;
    private int unlockPasswordStyle;

    /**
     * 0 means slide right and any other value means slide up. While the slide-mode dialog is open
     * it holds the pending choice until OK stores it or cancel rereads the stored one.
     */
    private int unlockMode = 0;
    /**
     * Set just before the usage-access settings screen opens, so that the next onResume checks the
     * grant once and clears it.
     */
    private boolean pendingPermissionCheck;

    /**
     * Created in onViewCreated; the ringtone task shows and dismisses it, so that task must only
     * start after the view exists.
     */
    private Dialog loadingDialog;

    /**
     * Media id of the picker row last preselected or tapped; it keeps its previous value when a
     * title has no entry in ringtoneIdMap.
     */
    private int selectedRingtoneId;
    private int selectedRingtoneIndex;
    /**
     * Label shown in the ring row. The picker's cancel button restores it, and the none and
     * default menu options overwrite it without touching selectedRingtone.
     */
    private String displayedRingtone;
    /**
     * Title last confirmed in the picker, used to preselect its row next time. It starts as the
     * stored summary, which may be the none or default label rather than a title; the picker then
     * falls back to row 0.
     */
    private String selectedRingtone;
    /**
     * Loaded at most once per fragment while it stays non-empty; it stays null when the default
     * notification ringtone has no usable title, which hides the picker entry.
     */
    private String[] ringtoneTitles;
    /**
     * Keys are ringtone titles and values their ids in the internal audio media store; the ids
     * drive both preview playback and the stored default.
     */
    private HashMap<String, Integer> ringtoneIdMap = new HashMap<String, Integer>();

    public static PluginFragment newInstance() {
        return new PluginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UNLOCK_MODE comes from passwordStore, the same store the slide-mode dialog writes on OK
        // and rereads on cancel.
        unlockMode = this.passwordStore.getInt("UNLOCK_MODE");

        // Both ring fields start from the stored summary, falling back to the none label when
        // nothing has been chosen yet.
        selectedRingtone = this.defaultPrefs.getString("SYSTEM_RING_DEFAULT_SUMMARY",
                getResources().getString(R.string.show_sound_default_summary_none));
        displayedRingtone = selectedRingtone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.inflateView(inflater, container, R.layout.fragment_plugin);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The translucent, title-less theme means only the inflated loading layout shows over the
        // page.
        View loadingView = this.layoutInflater.inflate(R.layout.layout_loading_large2, null);
        loadingDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        loadingDialog.setContentView(loadingView);

        initViews(view);
    }

    private void initViews(final View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scroll_plugin);
        // Bottom padding equal to the bottom navigation height keeps the last rows from sitting
        // under it.
        scrollView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.bottom_navigation_height));

        view.findViewById(R.id.img_applock).setOnClickListener(this);
        view.findViewById(R.id.img_notify).setOnClickListener(this);
        view.findViewById(R.id.img_timer).setOnClickListener(this);
        view.findViewById(R.id.img_weather).setOnClickListener(this);
        view.findViewById(R.id.ll_plug_time_or_date).setOnClickListener(this);
        view.findViewById(R.id.ll_plug_camera).setOnClickListener(this);
        view.findViewById(R.id.ll_plug_music).setOnClickListener(this);
        view.findViewById(R.id.ll_plug_app_launch).setOnClickListener(this);
        view.findViewById(R.id.ll_plug_tool).setOnClickListener(this);

        view.findViewById(R.id.ll_plug_slide_mode).setOnClickListener(this);
        slideModeText = (TextView) view.findViewById(R.id.tv_plug_slide_mode);
        updateSlideModeText();

        view.findViewById(R.id.ll_plug_slide).setOnClickListener(this);

        view.findViewById(R.id.ll_plug_wallpaper_blur).setOnClickListener(this);
        wallpaperBlurSwitch = (SwitchButton) view.findViewById(R.id.sbtn_plug_wallpaper_blur);
        // Each switch gets its stored value before its listener is attached, so restoring the
        // state does not fire onCheckedChanged and rewrite the preference.
        wallpaperBlurSwitch.setChecked(this.defaultPrefs.getBoolean("VISUAL_BLUR", true));
        wallpaperBlurSwitch.setOnCheckedChangeListener(this);

        view.findViewById(R.id.ll_plug_shock).setOnClickListener(this);
        shockSwitch = (SwitchButton) view.findViewById(R.id.sbtn_plug_shock);
        shockSwitch.setChecked(this.defaultPrefs.getBoolean("VIBRATE_FEEDBACK", false));
        shockSwitch.setOnCheckedChangeListener(this);

        view.findViewById(R.id.ll_plug_ring).setOnClickListener(this);
        ringText = (TextView) view.findViewById(R.id.tv_plug_ring);
        // Shows the name read in onCreate; after this the ringtone dialogs set this view directly.
        ringText.setText(selectedRingtone);

        view.findViewById(R.id.ll_plug_battery).setOnClickListener(this);
        batterySwitch = (SwitchButton) view.findViewById(R.id.sbtn_plug_battery);
        batterySwitch.setChecked(this.defaultPrefs.getBoolean("BATTERY_NOTIFY", true));
        batterySwitch.setOnCheckedChangeListener(this);

        view.findViewById(R.id.ll_plug_wallpaper_update).setOnClickListener(this);
        wallpaperUpdateSwitch = (SwitchButton) view.findViewById(R.id.sbtn_plug_wallpaper_update);
        wallpaperUpdateSwitch.setChecked(this.defaultPrefs.getBoolean("WALLPAPER_NOTIFY", true));
        wallpaperUpdateSwitch.setOnCheckedChangeListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag makes this a one-shot check tied to coming back from the usage-access screen;
        // ordinary resumes skip it.
        if (pendingPermissionCheck) {
            pendingPermissionCheck = false;
            if (PackageUtils.hasUsageAccess(this.activity)) {
                // A grant turns app lock on and records a tracking event; the user still has to
                // tap the icon again to reach verification.
                this.passwordStore.putBoolean("APPLOCK_START", true);
                this.themeStore.trackEvent("开启应用锁功能的用户数");

                ToastUtils.showToastRes(this.activity, R.string.permission_ok);
            } else {
                // TOPACTIVITY_PERMISSIONS is stored when the settings screen could not be opened
                // on an earlier attempt; then a missing grant is expected and no error toast is
                // shown.
                boolean isTopPermissionError = this.passwordStore.getBoolean("TOPACTIVITY_PERMISSIONS");
                if (!isTopPermissionError) {
                    ToastUtils.showToastRes(this.activity, R.string.permission_error);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_plug_time_or_date: {
                intent = new Intent(activity, LockPluginActivity.class);
                intent.putExtra("EXTRA_PLUGIN", 0);
                startAnimActivity(intent);
                break;
            }
            case R.id.ll_plug_camera: {
                intent = new Intent(activity, LockPluginCameraActivity.class);
                startAnimActivity(intent);
                break;
            }
            case R.id.ll_plug_music: {
                intent = new Intent(activity, MusicTabActivity.class);
                startAnimActivity(intent);
                break;
            }
            case R.id.ll_plug_app_launch: {
                intent = new Intent(activity, AppLauncherTabActivity.class);
                startAnimActivity(intent);
                break;
            }
            case R.id.ll_plug_tool: {
                intent = new Intent(activity, LockPluginToolsActivity.class);
                startAnimActivity(intent);
                break;
            }
            case R.id.ll_plug_battery: {
                // Toggle rows read the stored preference, not the switch, and flip the switch.
                // Example: BATTERY_NOTIFY true leads to setChecked(false), and onCheckedChanged
                // then stores false.
                if (this.defaultPrefs.getBoolean("BATTERY_NOTIFY", true)) {
                    batterySwitch.setChecked(false);
                } else {
                    batterySwitch.setChecked(true);
                }
                break;
            }

            case R.id.ll_plug_wallpaper_update: {

                if (this.defaultPrefs.getBoolean("WALLPAPER_NOTIFY", true)) {
                    wallpaperUpdateSwitch.setChecked(false);
                } else {
                    wallpaperUpdateSwitch.setChecked(true);
                }
                break;
            }
            case R.id.img_applock: {

                unlockStyle = this.passwordStore.getInt("UNLOCK_STYLE");

                // Either real usage access or the stored fallback flag lets the user through; with
                // neither, the explanatory dialog opens instead.
                if (PackageUtils.hasUsageAccess(this.activity) || this.passwordStore.getBoolean("TOPACTIVITY_PERMISSIONS")) {
                    // A lock style that conflicts with fingerprint blocks app lock with a toast
                    // and returns before any verification starts.
                    if (LockIntentUtils.conflictsWithFingerprint(unlockStyle)) {
                        ToastUtils.showToastRes(this.activity, R.string.password_fingerprint_setstyle);
                        return;
                    }
                    verifyAndOpen(2);
                } else {
                    showUsageAccessDialog();
                }
                break;
            }
            case R.id.img_notify: {
                intent = new Intent().setClassName(activity, "com.pelrolor.lock.activity.notification.NotificationActivity");
                startAnimActivity(intent);
                break;
            }
            case R.id.img_timer: {
                intent = new Intent(activity, TimerActivity.class);
                startAnimActivity(intent);
                break;
            }
            case R.id.img_weather: {
                intent = new Intent(activity, WeatherSettingActivity.class);
                startAnimActivity(intent);
                break;
            }
            case R.id.ll_plug_slide_mode: {
                showSlideModeDialog();
                break;
            }
            case R.id.ll_plug_slide: {
                intent = new Intent(activity, LockSlideStyleActivity.class);
                intent.putExtra("EXTRA_SLIDE_SET", 4);
                startAnimActivity(intent);
                break;
            }
            case R.id.ll_plug_wallpaper_blur: {
                if (this.defaultPrefs.getBoolean("VISUAL_BLUR", true)) {
                    wallpaperBlurSwitch.setChecked(false);
                } else {
                    wallpaperBlurSwitch.setChecked(true);
                }
                break;
            }
            case R.id.ll_plug_shock: {
                if (this.defaultPrefs.getBoolean("VIBRATE_FEEDBACK", false)) {
                    shockSwitch.setChecked(false);
                } else {
                    shockSwitch.setChecked(true);
                }
                break;
            }
            case R.id.ll_plug_ring: {
                // Titles are read off the UI thread on the shared thread pool; the task shows the
                // loading dialog first and opens the menu when it finishes.
                new RingtoneLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every switch change, whether from the switch itself or from its row, ends here and is
        // written straight to defaultPrefs.
        switch (buttonView.getId()) {
            case R.id.sbtn_plug_battery: {
                this.defaultPrefs.putBoolean("BATTERY_NOTIFY", isChecked);
                break;
            }
            case R.id.sbtn_plug_wallpaper_update: {
                this.defaultPrefs.putBoolean("WALLPAPER_NOTIFY", isChecked);
                break;
            }
            case R.id.sbtn_plug_wallpaper_blur: {
                this.defaultPrefs.putBoolean("VISUAL_BLUR", isChecked);
                break;
            }
            case R.id.sbtn_plug_shock: {
                this.defaultPrefs.putBoolean("VIBRATE_FEEDBACK", isChecked);
                break;
            }
            default:
                break;
        }
    }

    private void updateSlideModeText() {
        // Only 0 selects the slide-right label; any other stored mode shows slide up.
        if (unlockMode == 0){
            slideModeText.setText(R.string.slide_right_to_unlock);
        } else {
            slideModeText.setText(R.string.slide_up_to_unlock);
        }
    }

    private void showSlideModeDialog() {
        // Returns without a dialog when the fragment has no host activity, since the builder needs
        // it as its context.
        if (this.activity == null) {
            return;
        }
        // Row order matches the mode values: row 0 is slide right (mode 0) and row 1 is slide up.
        String[] btns = new String[]{getResources().getString(R.string.slide_right_to_unlock),
                getResources().getString(R.string.slide_up_to_unlock)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle((int) R.string.unlock_mode);
        final SingleChoiceAdapter adapter = new SingleChoiceAdapter(this.activity, btns, unlockMode, R.layout.view_single_dialog, false);
        builder.setSingleChoiceItems(adapter, unlockMode, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The in-memory mode follows the highlighted row. It is stored under UNLOCK_MODE,
                // and the label updated, only on OK; cancelling restores the stored mode.
                unlockMode = which;
                adapter.setSelectedIndex(which);
                adapter.notifyDataSetChanged();
            }
        });
        // Backing out discards the pending choice by rereading the stored mode.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                unlockMode = passwordStore.getInt("UNLOCK_MODE");
            }
        });
        builder.setPositiveButton((int) R.string.btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK is the only place the pending mode is stored and the label refreshed.
                updateSlideModeText();
                passwordStore.putInt("UNLOCK_MODE", unlockMode);
                dialog.dismiss();

            }
        });
        AlertDialog dialog = builder.show();
        // -1 is DialogInterface.BUTTON_POSITIVE; buttons exist only after show(), so the tint is
        // applied afterwards.
        dialog.getButton(-1).setTextColor(getResources().getColor(R.color.md_dialog_ok_button));
    }

    /**
     * 弹出应用锁对话框开关
     */
    private void showUsageAccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.tip)
                .setMessage(R.string.dialog_message)
                .setPositiveButton(R.string.btn_set_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        /**有权查看使用情况权限处理*/
                        try {
                            // Set before launching so onResume checks the grant on return; it is
                            // cleared again if the launch throws.
                            pendingPermissionCheck = true;
                            Intent intent1 = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                            activity.startActivity(intent1);
                        } catch (Exception e) {
                            // With no usage-access screen available, the stored flag lets later
                            // taps skip this dialog. App-lock verification starts right away,
                            // behind the same fingerprint conflict check as onClick.
                            pendingPermissionCheck = false;
                            passwordStore.putBoolean("TOPACTIVITY_PERMISSIONS", true);

                            if (LockIntentUtils.conflictsWithFingerprint(unlockStyle)) {
                                ToastUtils.showToastRes(activity, R.string.password_fingerprint_setstyle);
                            } else {
                                verifyAndOpen(2);
                            }
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.show();
        // -1 and -2 are the positive and negative buttons.
        dialog.getButton(-1).setTextColor(getResources().getColor(R.color.md_dialog_ok_button));
        dialog.getButton(-2).setTextColor(getResources().getColor(R.color.md_dialog_cancel_button));
    }

    /**
     * @param verifyType 2:应用锁
     */
    public void verifyAndOpen(int verifyType) {
        // Both styles are reread so the check uses the values stored now. Each branch builds the
        // same verify intent from unlockStyle, tagged with verify_password and verifyType, and a
        // null intent starts nothing.
        this.unlockStyle = this.passwordStore.getInt("UNLOCK_STYLE");
        this.unlockPasswordStyle = this.passwordStore.getInt("UNLOCK_PASSWORD_STYLE");
        // Fingerprint takes precedence over password. Each needs both the stored style and its
        // switch: fingerprint turned on, or a password stored.
        if (LockIntentUtils.isFingerprintStyle(unlockPasswordStyle) && appPrefs.getBoolean("PASSWORD_FINGERPRINT", false)) {
            Intent intent = LockIntentUtils.getVerifyIntent(getActivity(), this.unlockStyle);
            if (intent != null) {
                intent.putExtra("verify_password", true);
                intent.putExtra("VERIFY_TYPE", verifyType);
                startAnimActivity(intent);
            }
        } else if (LockIntentUtils.isLockPasswordContained(unlockPasswordStyle) && lockHelper.isPinSet()) {
            Intent intent = LockIntentUtils.getVerifyIntent(getActivity(), this.unlockStyle);
            if (intent != null) {
                intent.putExtra("verify_password", true);
                intent.putExtra("VERIFY_TYPE", verifyType);
                startAnimActivity(intent);
            }
        } else {
            // Neither a usable fingerprint nor a stored password exists yet, so the password setup
            // screen opens instead of verification.
            activity.openActivity(PasswordSettingActivity.class);
        }
    }

    /**
     * Shows the loading dialog on the UI thread, fills ringtoneTitles in the background when it is
     * empty, then dismisses the dialog and opens the ringtone menu.
     */
    private class RingtoneLoadTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... nothing) {
            // Skips the query when titles are already present, so only the first tap pays for it,
            // or every tap while the list stays empty.
            if (ringtoneTitles == null || ringtoneTitles != null && ringtoneTitles.length <= 0) {
                loadRingtoneList();
            }
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Delegates to onLoadComplete, which still calls the superclass onPostExecute before
            // handling the dialog.
            onLoadComplete(result);
        }

        protected void onLoadComplete(Void nothing) {
            super.onPostExecute(nothing);
            loadingDialog.dismiss();

            // The fragment may have lost its activity while the task ran; the menu is shown only
            // if it is still set.
            if (activity != null) {
                showRingtoneMenu();
            }
        }

        private void loadRingtoneList() {
            // The list is built only when the current default notification ringtone resolves to a
            // ringtone with a non-empty title; otherwise ringtoneTitles stays as it was.
            Uri setUri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ring = RingtoneManager.getRingtone(activity, setUri);
            if (ring != null && !TextUtils.isEmpty(ring.getTitle(activity))) {
                // ringtoneIdMap is passed along, and later lookups use it to map each returned
                // title to its media id.
                ringtoneTitles = ImageUtils.getRingtoneTitles(activity, ringtoneIdMap);
            }
        }
    }

    private void showRingtoneMenu() {
        // Offers none, default and select. The first two store UNLOCK_RING "0" and "1" here, while
        // select opens the picker, which stores "2" on OK.
        View view = this.layoutInflater.inflate(R.layout.view_sound_menu_list, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setView(view).create();

        final AlertDialog dialog = builder.show();

        view.findViewById(R.id.sound_menu_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The summary saved here is the same string shown in the row, so onCreate restores
                // that label on the next load.
                defaultPrefs.putString("SYSTEM_RING_DEFAULT_SUMMARY", PluginFragment.this.getString(R.string.show_sound_default_summary_none));
                defaultPrefs.putString("UNLOCK_RING", "0");
                displayedRingtone = PluginFragment.this.getString(R.string.show_sound_default_summary_none);
                ringText.setText(displayedRingtone);
            }
        });

        view.findViewById(R.id.sound_menu_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                defaultPrefs.putString("SYSTEM_RING_DEFAULT_SUMMARY", PluginFragment.this.getString(R.string.show_sound_default_summary_default));
                defaultPrefs.putString("UNLOCK_RING", "1");
                displayedRingtone = PluginFragment.this.getString(R.string.show_sound_default_summary_default);
                ringText.setText(displayedRingtone);
            }
        });

        view.findViewById(R.id.sound_menu_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The picker indexes ringtoneTitles directly, so this entry must stay hidden while
                // the list is null or empty, as the end of this method ensures.
                showRingtonePicker(activity);
            }
        });

        // Hidden after the dialog is shown; this still takes effect because the view is the
        // dialog's content.
        if (ringtoneTitles == null || ringtoneTitles.length == 0){
            view.findViewById(R.id.sound_menu_select).setVisibility(View.GONE);
        }
    }

    private void showRingtonePicker(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_ringtone);

        // Starts at row 0 and moves to the first title equal to selectedRingtone. Example: titles
        // A, B, C with selectedRingtone "B" give index 1, and a stored none label matches nothing
        // and keeps 0.
        int index = 0;
        for (int i = 0; i < ringtoneTitles.length; i++) {
            // A null title met before a match ends the method without showing any dialog.
            if (ringtoneTitles[i] == null) {
                return;
            }

            if (TextUtils.equals(selectedRingtone, ringtoneTitles[i])) {
                index = i;
                break;
            }
        }

        selectedRingtoneIndex = index;
        // Preloads the id of the preselected row, so pressing OK without tapping stores that row's
        // id.
        if (ringtoneIdMap.get(ringtoneTitles[index]) != null) {
            selectedRingtoneId = ringtoneIdMap.get(ringtoneTitles[index]);
        }
        builder.setSingleChoiceItems(ringtoneTitles, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each tap remembers the row and plays a preview through the internal media URI
                // built from its id. Titles without an id only move the selection, and any failure
                // while previewing is swallowed so the picker stays open.
                try {
                    selectedRingtoneIndex = which;
                    Integer id = ringtoneIdMap.get(ringtoneTitles[which]);
                    if (id != null) {
                        selectedRingtoneId = id;
                        Ringtone ring = RingtoneManager.getRingtone(context,
                                Uri.parse("content://media/internal/audio/media/" + id));
                        if (ring != null) {
                            ring.play();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        builder.setCancelable(false); // 点返回不退出
        builder.setPositiveButton((int) R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK commits the highlighted row: it becomes both the title preselected next time
                // and the shown label, and the ring type, id and summary are stored.
                selectedRingtone = ringtoneTitles[selectedRingtoneIndex];
                // 修改待显示的铃声名称
                displayedRingtone = selectedRingtone;
                ringText.setText(selectedRingtone);

                // 修改默认铃声类型和默认铃声
                defaultPrefs.putString("UNLOCK_RING", "2");
                // Stores the id of the row last tapped or preselected.
                defaultPrefs.putInt("SYSTEM_RING_DEFAULT", selectedRingtoneId);
                defaultPrefs.putString("SYSTEM_RING_DEFAULT_SUMMARY", selectedRingtone);

                dialog.dismiss();
            }
        });
        builder.setNegativeButton((int) R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves the stored choice alone and puts back the last label shown in the
                // row.
                ringText.setText(displayedRingtone);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.show();
        // Tints the positive (-1) and negative (-2) buttons once they exist.
        dialog.getButton(-1).setTextColor(getResources().getColor(R.color.md_dialog_ok_button));
        dialog.getButton(-2).setTextColor(getResources().getColor(R.color.md_dialog_cancel_button));
    }
}
