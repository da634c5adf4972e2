package com.pelrolor.lock.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.pelrolor.lock.R;

/**
 * Guide to the permissions that some systems hold back from the lock screen (auto-start, showing
 * over other apps). SHOW_TITLE shows the title line; SHOW_LOCKER asks only for the overlay
 * permission. The button opens the system page where the permission is given.
 */
public class SetMIUIActivity extends BaseLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_miui);
        Intent intent = getIntent();
        final boolean justLocker = intent.getBooleanExtra("SHOW_LOCKER", false);
        if (!intent.getBooleanExtra("SHOW_TITLE", true)) {
            findViewById(R.id.miui_title).setVisibility(View.GONE);
        }
        if (justLocker) {
            ((TextView) findViewById(R.id.miui_guide)).setText(R.string.miui_overlay_guide);
        }
        findViewById(R.id.miui_set_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPermissionPage(justLocker);
            }
        });
    }

    /**
     * The overlay page on Android 6.0 and later when only that is asked, otherwise the app's own
     * system page, where the systems that hold back auto-start list it.
     */
    private void openPermissionPage(boolean overlay) {
        Uri uri = Uri.parse("package:" + getPackageName());
        Intent intent;
        if (overlay && Build.VERSION.SDK_INT >= 23) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        }
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
