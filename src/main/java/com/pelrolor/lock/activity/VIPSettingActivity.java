/*
 * Shows a settings screen with six on/off switches and keeps each one in sync with a SettingsPrefs
 * store. On creation the stored values are loaded into the switches before any listener is
 * attached. A tap on a row flips its switch, and onCheckedChanged then writes the new value back
 * to the store. The stealth switch also hides or shows the vibrate and sound rows, and that
 * visibility is worked out the same way at startup.
 */
package com.pelrolor.lock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.pelrolor.lock.R;
import com.pelrolor.lock.data.SettingsPrefs;
import com.pelrolor.lock.ztui.materialdesign.SwitchButton;

public class VIPSettingActivity extends BaseLockActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * This is the only place settings are read from or written to, and it is created in onCreate
     * before initViews runs. Values are read back in initViews and onClick, and they are written
     * only in onCheckedChanged.
     */
    private SettingsPrefs settingsStore;
    private SwitchButton enableSwitch;
    private SwitchButton stealthSwitch;
    private SwitchButton vibrateSwitch;
    private SwitchButton soundSwitch;
    private SwitchButton photoSwitch;
    private SwitchButton lockAlertSwitch;
    /**
     * These are the vibrate and sound rows. They are kept GONE whenever stealth is on and VISIBLE
     * otherwise.
     */
    private RelativeLayout stealthRow;
    private RelativeLayout soundRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_settings);

        // The store must exist before initViews, because initViews reads every setting from it
        // straight away.
        settingsStore = new SettingsPrefs(this);
        initViews();
    }

    private void initViews() {
        enableSwitch = (SwitchButton) findViewById(R.id.vg_enable_status);
        stealthSwitch = (SwitchButton) findViewById(R.id.vg_stealth_status);
        vibrateSwitch = (SwitchButton) findViewById(R.id.vg_vibrate_status);
        soundSwitch = (SwitchButton) findViewById(R.id.vg_sound_status);
        photoSwitch = (SwitchButton) findViewById(R.id.vg_photo_status);
        lockAlertSwitch = (SwitchButton) findViewById(R.id.vg_lock_alert_status);

        stealthRow = (RelativeLayout) findViewById(R.id.vip_setting_stealth_vibrate_row);
        soundRow = (RelativeLayout) findViewById(R.id.vip_setting_stealth_sound_row);

        // The stored values are restored while no checked-change listener is attached yet. This
        // means setting them here never calls onCheckedChanged and never writes back to the store.
        enableSwitch.setChecked(settingsStore.isEnabled());
        stealthSwitch.setChecked(settingsStore.isStealthOn());
        vibrateSwitch.setChecked(settingsStore.isVibrateOn());
        soundSwitch.setChecked(settingsStore.isSoundOn());
        photoSwitch.setChecked(settingsStore.isPhotoOn());
        lockAlertSwitch.setChecked(settingsStore.isLockAlertOn());

        findViewById(R.id.vip_setting_vg_enable).setOnClickListener(this);
        findViewById(R.id.vip_setting_vg_stealth).setOnClickListener(this);
        stealthRow.setOnClickListener(this);
        soundRow.setOnClickListener(this);
        findViewById(R.id.vip_setting_vg_photo).setOnClickListener(this);
        findViewById(R.id.vip_setting_vg_lock_alert).setOnClickListener(this);

        enableSwitch.setOnCheckedChangeListener(this);
        stealthSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);
        soundSwitch.setOnCheckedChangeListener(this);
        photoSwitch.setOnCheckedChangeListener(this);
        lockAlertSwitch.setOnCheckedChangeListener(this);

        // The row visibility has to be set here from the stored stealth value. Restoring
        // stealthSwitch above ran before its listener existed, so the hide or show logic in
        // onCheckedChanged did not run.
        boolean isStealthOn = settingsStore.isStealthOn();
        if (isStealthOn) {
            stealthRow.setVisibility(View.GONE);
            soundRow.setVisibility(View.GONE);
        } else {
            stealthRow.setVisibility(View.VISIBLE);
            soundRow.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Each row flips its switch based on the stored value, not the switch's current state. For
        // example, if vibrate is stored as true, a tap calls setChecked(false), and
        // onCheckedChanged then stores false. This method never writes the store itself, so saving
        // depends on the switch passing the change to onCheckedChanged.
        switch (v.getId()) {
            case R.id.vip_setting_vg_enable:
                if (settingsStore.isEnabled()) {
                    enableSwitch.setChecked(false);
                } else {
                    enableSwitch.setChecked(true);
                }
                break;
            case R.id.vip_setting_vg_stealth:
                if (settingsStore.isStealthOn()) {
                    stealthSwitch.setChecked(false);
                } else {
                    stealthSwitch.setChecked(true);
                }
                break;
            // Clicks only reach this row and the sound row while stealth is off. When stealth is
            // on the rows are GONE, and GONE views get no touch events.
            case R.id.vip_setting_stealth_vibrate_row:
                if (settingsStore.isVibrateOn()) {
                    vibrateSwitch.setChecked(false);
                } else {
                    vibrateSwitch.setChecked(true);
                }
                break;
            case R.id.vip_setting_stealth_sound_row:
                if (settingsStore.isSoundOn()) {
                    soundSwitch.setChecked(false);
                } else {
                    soundSwitch.setChecked(true);
                }
                break;
            case R.id.vip_setting_vg_photo:
                if (settingsStore.isPhotoOn()) {
                    photoSwitch.setChecked(false);
                } else {
                    photoSwitch.setChecked(true);
                }
                break;
            case R.id.vip_setting_vg_lock_alert:
                if (settingsStore.isLockAlertOn()) {
                    lockAlertSwitch.setChecked(false);
                } else {
                    lockAlertSwitch.setChecked(true);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This is the only method that writes settings. It receives both the row taps from onClick
        // and direct toggles of the switch itself.
        switch (buttonView.getId()) {
            case R.id.vg_enable_status:
                settingsStore.setEnabled(isChecked);
                break;
            // Turning stealth on only hides the vibrate and sound rows. Their stored values and
            // switch states stay as they were, and they show again when stealth is turned off.
            case R.id.vg_stealth_status:
                if (isChecked) {
                    stealthRow.setVisibility(View.GONE);
                    soundRow.setVisibility(View.GONE);
                } else {
                    stealthRow.setVisibility(View.VISIBLE);
                    soundRow.setVisibility(View.VISIBLE);
                }
                settingsStore.setStealthOn(isChecked);
                break;
            case R.id.vg_vibrate_status:
                settingsStore.setVibrateOn(isChecked);
                break;
            case R.id.vg_sound_status:
                settingsStore.setSoundOn(isChecked);
                break;
            case R.id.vg_photo_status:
                settingsStore.setPhotoOn(isChecked);
                break;
            case R.id.vg_lock_alert_status:
                settingsStore.setLockAlertOn(isChecked);
                break;

        }
    }
}
