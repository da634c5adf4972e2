/*
 * Shows a short-lived activity with no title bar that finishes on any touch of its window, on a
 * dismiss broadcast, or after 4000 ms, whichever comes first. On creation it logs the "APPID"
 * extra through Analytics when one is present; the receiver registered in onCreate is unregistered
 * in onDestroy.
 */
package com.pelrolor.lock.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.analytics.Analytics;

public class UpdateActivity extends Activity {
    private DismissReceiver dismissReceiver = null;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE.
        requestWindowFeature(1);
        Window window = getWindow();
        IntentFilter filter = new IntentFilter("com.pelrolor.lock.action.hide.dismissact");
        this.dismissReceiver = new DismissReceiver();
        // From API 33 the receiver is registered as not exported; on earlier versions, senders
        // must instead hold LockerApplication.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.dismissReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.dismissReceiver, filter, LockerApplication.RECEIVER_PERMISSION, null);
        }
        window.getDecorView().setOnTouchListener(new TouchDismissListener());
        handleAppId();
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateActivity.this.finish();
            }
        }, 4000);
    }

    private void handleAppId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String appId = bundle.getString("APPID");
            if (!TextUtils.isEmpty(appId)) {
                Analytics.logAppId(LockerApplication.getInstance(), appId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.dismissReceiver != null) {
            unregisterReceiver(this.dismissReceiver);
        }
    }

    /**
     * Returns true for every event, so the first touch down finishes the activity.
     */
    class TouchDismissListener implements View.OnTouchListener {
        TouchDismissListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            UpdateActivity.this.finish();
            return true;
        }
    }

    class DismissReceiver extends BroadcastReceiver {
        DismissReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.pelrolor.lock.action.hide.dismissact".equals(intent.getAction())) {
                UpdateActivity.this.finish();
            }
        }
    }
}
