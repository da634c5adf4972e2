package com.pelrolor.lock.activity.plugin;

import android.os.Bundle;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BlurWallpaperActivity;

/**
 * The camera plug-in: shows over the wallpaper how the lock screen's camera shortcut looks and is
 * used. It has nothing to set.
 */
public class LockPluginCameraActivity extends BlurWallpaperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_plugin_camera);
    }
}
