package com.pelrolor.lock.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The quick toggles of the message centre. A toggle answers the new state (1 on, 0 off), -2 when
 * the phone lacks the part, and -1 when only the system settings can change it.
 */
public class ToolStateManager {
    private static ToolStateManager instance;

    private final Context context;
    private boolean flashlightOn;

    private ToolStateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ToolStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new ToolStateManager(context);
        }
        return instance;
    }

    public boolean isWifiEnabled() {
        WifiManager wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public int toggleWifi() {
        WifiManager wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return -2;
        }
        boolean enable = !wifi.isWifiEnabled();
        return wifi.setWifiEnabled(enable) ? (enable ? 1 : 0) : -2;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public int toggleBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return -2;
        }
        if (adapter.isEnabled()) {
            return adapter.disable() ? 0 : -2;
        }
        return adapter.enable() ? 1 : -2;
    }

    public int getRingerMode() {
        return ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
    }

    /** Ring, then vibrate, then silent, then ring again; answers the new ringer mode. */
    public int toggleRingerMode() {
        AudioManager audio = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        int mode;
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                mode = AudioManager.RINGER_MODE_VIBRATE;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                mode = AudioManager.RINGER_MODE_SILENT;
                break;
            default:
                mode = AudioManager.RINGER_MODE_NORMAL;
                break;
        }
        audio.setRingerMode(mode);
        return audio.getRingerMode();
    }

    public boolean isMobileDataEnabled() {
        return Settings.Global.getInt(this.context.getContentResolver(), "mobile_data", 0) == 1;
    }

    /** -2 without a SIM card; otherwise -1, since only the system settings switch mobile data. */
    public int toggleMobileData() {
        TelephonyManager telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return -2;
        }
        return -1;
    }

    public boolean isAirplaneModeOn() {
        return Settings.Global.getInt(this.context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** Apps may not switch airplane mode, so the system settings are opened: -1. */
    public int toggleAirplaneMode() {
        return -1;
    }

    public int toggleFlashlight() {
        if (Build.VERSION.SDK_INT < 23) {
            return -2;
        }
        try {
            CameraManager cameras = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
            for (String id : cameras.getCameraIdList()) {
                Boolean flash = cameras.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (flash != null && flash) {
                    cameras.setTorchMode(id, !this.flashlightOn);
                    this.flashlightOn = !this.flashlightOn;
                    return this.flashlightOn ? 1 : 0;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            return -2;
        }
        return -2;
    }

    /** The screen brightness, 0 to 255. */
    public int getBrightness() {
        return Settings.System.getInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    /** Shows a brightness of percent (0 to 100) while the user drags the bar. */
    public void setBrightness(int percent) {
        commitBrightness(percent * 255 / 100);
    }

    /** Keeps the brightness (0 to 255) and turns the automatic brightness off. */
    public void commitBrightness(int brightness) {
        try {
            Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (SecurityException e) {
            // the user did not let the app change system settings
        }
    }
}
