/*
 * Drives a settings screen with two switches, notification preview and wake lock, stored as the
 * booleans "NOTIFICATION_PREVIEW" and "WAKE_LOCK", plus a strip of icons for the apps picked for
 * notification handling. onCreate binds the views, then initData opens the stores, builds the icon
 * strip and sets the first switch states. Each onResume checks notification-listener access and
 * shows a blocking dialog if it is missing. Tapping a row flips its switch, onCheckedChanged
 * writes the preference, and the apps row opens NotificationTabActivity with request 49, whose
 * result rebuilds the strip through saveLockSettings.
 */
package com.pelrolor.lock.activity.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.activity.plugin.notification.NotificationTabActivity;
import com.pelrolor.lock.activity.plugin.notification.NotificationAppLoader;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationCacheManager;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.ztui.RecyclingImageView;
import com.pelrolor.lock.ztui.materialdesign.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class NotificationActivity extends BaseLockActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private SwitchButton previewSwitch;
    private Intent launchIntent;
    /**
     * Static, yet reassigned on every initData, so all instances share the store created most
     * recently.
     */
    private static PreferenceStore prefs;
    private SwitchButton wakeLockSwitch;
    private LayoutInflater inflater;
    /**
     * Filled by loadPackageIndex, together with lastUsedTimes, in saveLockSettings.
     */
    private List<String> selectedPackages = new ArrayList<>();
    private List<Drawable> appIcons = new ArrayList<>();
    private LinearLayout selectedAppsLayout;
    private TextView unselectedAppsText;
    private TextView selectedAppsText;
    private NotificationCacheManager database;
    private HashMap<String, Long> lastUsedTimes = new HashMap<>();
    private NotificationAppLoader appManager;
    private HashSet<String> selectedSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        initViews();
        initData();
    }

    private void initViews() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        previewSwitch = (SwitchButton) this.findViewById(R.id.enable_notification_preview);
        wakeLockSwitch = (SwitchButton) this.findViewById(R.id.wake_lock);
        selectedAppsLayout = (LinearLayout) this.findViewById(R.id.select_show_message_apps);
        unselectedAppsText = (TextView) this.findViewById(R.id.unselect_message_apps_text);
        selectedAppsText = (TextView) this.findViewById(R.id.select_message_apps_text);
    }

    private void initData() {
        prefs = new PreferenceStore(LockerApplication.getInstance());
        database = NotificationCacheManager.getInstance(getApplicationContext());
        appManager = NotificationAppLoader.getInstance(LockerApplication.getInstance());
        // Needs database and appManager, so it must stay after the two assignments above.
        saveLockSettings();
        // The switch states are set before the listeners are attached below, so these setChecked
        // calls write no preferences.
        if (prefs.getBoolean("NOTIFICATION_PREVIEW", false)) {
            previewSwitch.setChecked(true);
            this.findViewById(R.id.wake_lock_layout).setVisibility(View.VISIBLE);
        } else {
            previewSwitch.setChecked(false);
            this.findViewById(R.id.wake_lock_layout).setVisibility(View.GONE);
        }
        previewSwitch.setOnCheckedChangeListener(this);
        wakeLockSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.wake_lock_layout).setOnClickListener(this);
        findViewById(R.id.tip_message_application).setOnClickListener(this);
        findViewById(R.id.enable_notification_preview_layout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from the system access screen opened by
        // the dialog.
        refreshSwitches();
    }

    private void refreshSwitches() {
        if (!ImageUtils.isNotificationListenerEnabled(this)) {
            showPermissionDialog();
        } else {
            // Wake lock is restored before preview; if setting preview fires onCheckedChanged,
            // that handler forces the wake lock switch and WAKE_LOCK to match preview.
            wakeLockSwitch.setChecked(prefs.getBoolean("WAKE_LOCK", false));
            previewSwitch.setChecked(prefs.getBoolean("NOTIFICATION_PREVIEW", false));
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must either open notification access settings or
     * leave; Cancel finishes the activity.
     */
    private void showPermissionDialog() {
        View layout = inflater.inflate(R.layout.tip_disable_locker_dialog, null);
        TextView title = (TextView) layout.findViewById(R.id.tip_title);
        TextView content = (TextView) layout.findViewById(R.id.tip_content);
        title.setText(getString(R.string.open_message_permissioin));
        content.setText(getString(R.string.ensure_function_normal));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout)
                .create();
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ImageUtils.openNotificationAccessSettings(NotificationActivity.this);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                NotificationActivity.this.finish();
            }
        });
        final AlertDialog dlg = builder.show();
        // Dialog buttons exist only once the dialog is shown, so the colours are applied after
        // show().
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.md_dialog_ok_button));
        dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.tip_disable_locker_description_bg));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning preview on or off shows or hides the wake lock row, stores the flag and drags
        // the wake lock switch to the same state, whose own listener call then stores WAKE_LOCK.
        switch (buttonView.getId()) {
            case R.id.enable_notification_preview:
                if (isChecked == true) {
                    this.findViewById(R.id.wake_lock_layout).setVisibility(View.VISIBLE);
                    prefs.putBoolean("NOTIFICATION_PREVIEW", true);
                    wakeLockSwitch.setChecked(true);
                } else {
                    this.findViewById(R.id.wake_lock_layout).setVisibility(View.GONE);
                    prefs.putBoolean("NOTIFICATION_PREVIEW", false);
                    wakeLockSwitch.setChecked(false);
                }
                break;
            case R.id.wake_lock:
                if (isChecked == true) {
                    prefs.putBoolean("WAKE_LOCK", true);
                } else {
                    prefs.putBoolean("WAKE_LOCK", false);
                }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 33 sets both flags to whether listener access is now granted, and if it is,
        // opens ShowNotificationActivity with request 49.
        if (requestCode == 33) {
            boolean hasPermission = ImageUtils.isNotificationListenerEnabled(this);
            prefs.putBoolean("NOTIFICATION_PREVIEW", hasPermission);
            prefs.putBoolean("WAKE_LOCK", hasPermission);
            if (hasPermission) {
                launchIntent = new Intent(this, ShowNotificationActivity.class);
                startActivityForResult(launchIntent, 49);
            }
        } else if (requestCode == 49) {
            saveLockSettings();
        }
    }

    /**
     * With more than five packages, only the first six form the set passed to loadIcons; eight
     * packages give six icons, the last of which showSelectedIcons replaces with "...". The set
     * only filters that call and is cleared afterwards.
     */
    public void saveLockSettings() {
        database.loadPackageIndex(selectedPackages, lastUsedTimes);
        if (selectedPackages.size() > 5) {
            List<String> temp = selectedPackages.subList(0, 6);
            selectedSet = new HashSet<>(temp);
            appManager.loadIcons(appIcons, selectedSet);
        } else {
            selectedSet = new HashSet<>(selectedPackages);
            appManager.loadIcons(appIcons, selectedSet);
        }
        if (selectedSet.size() > 0 && selectedSet != null) {
            selectedSet.clear();
        }
        showSelectedIcons(appIcons);
    }

    /**
     * With icons, shows the strip and its label and removes earlier views before adding new ones;
     * with none, hides the strip and shows the unselected text instead.
     */
    private void showSelectedIcons(List<Drawable> appIcons) {
        if (appIcons != null && appIcons.size() > 0) {
            selectedAppsLayout.setVisibility(View.VISIBLE);
            selectedAppsText.setVisibility(View.VISIBLE);
            unselectedAppsText.setVisibility(View.GONE);
            selectedAppsLayout.removeAllViews();
        } else {
            selectedAppsText.setVisibility(View.GONE);
            selectedAppsLayout.setVisibility(View.GONE);
            unselectedAppsText.setVisibility(View.VISIBLE);
        }
        // The loop reads appIcons.size() without a null check, so the list must be non-null. When
        // there are more than five icons the last slot becomes a "..." label: six icons give five
        // images and the dots, while five icons give five images.
        for (int i = 0; i < appIcons.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.width = (int) getResources().getDimension(R.dimen.item_select_notification_item_width);
            params.height = (int) getResources().getDimension(R.dimen.item_select_notification_item_height);
            params.rightMargin = (int) getResources().getDimension(R.dimen.item_select_notification_item_marginright);
            if (i == appIcons.size() - 1 && appIcons.size() > 5) {
                TextView mTextView = new TextView(this);
                mTextView.setText("...");
                mTextView.setGravity(Gravity.BOTTOM);
                mTextView.setTextColor(getResources().getColor(R.color.btn_normal_not_ok));
                selectedAppsLayout.addView(mTextView, params);
            } else {
                RecyclingImageView mImageView = new RecyclingImageView(this);
                mImageView.setImageDrawable(appIcons.get(i));
                selectedAppsLayout.addView(mImageView, params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each row sets its switch to the opposite of the stored flag, and the switch listener
        // then writes the new value.
        switch (v.getId()) {
            case R.id.enable_notification_preview_layout:
                if (prefs.getBoolean("NOTIFICATION_PREVIEW", false)) {
                    previewSwitch.setChecked(false);
                } else {
                    previewSwitch.setChecked(true);
                }
                break;

            case R.id.wake_lock_layout:
                if (prefs.getBoolean("WAKE_LOCK", false)) {
                    wakeLockSwitch.setChecked(false);
                } else {
                    wakeLockSwitch.setChecked(true);
                }
                break;
            case R.id.tip_message_application:
                // Request code 49 routes the result to saveLockSettings in onActivityResult.
                launchIntent = new Intent(this, NotificationTabActivity.class);
                startActivityForResult(launchIntent, 49);
                break;
            default:
                break;
        }

    }
}
