/*
 * Turns interstitial callback broadcasts for this app into calls on an InterstitialRenderer.
 * register subscribes once to an action made of a base action plus the package name, and onReceive
 * picks the call from a type extra. unregister undoes the subscription only if it was made.
 */
package com.dorlelor.adsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dorlelor.adsdk.action.InterstitialRenderer;
import com.dorlelor.adsdk.constant.BroadcastActions;

public class InterstitialReceiver extends BroadcastReceiver {
    private boolean registered = false;
    private InterstitialRenderer listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the package-suffixed action is handled; any other action, an unknown type or an
        // absent listener is ignored.
        if ((BroadcastActions.ACTION_CALLBACK_INTERSTITIAL.getValue() + context.getPackageName()).equals(action)) {
            String type = intent.getStringExtra(BroadcastActions.ACTION_CALLBACK_TYPE_INTERSTITIAL.getValue());
            if (listener != null) {
                if (BroadcastActions.ACTION_CALLBACK_CLICK_INTERSTITIAL.getValue().equals(type)) {
                    listener.handleClick();//Interstitial被点击了
                } else if (BroadcastActions.ACTION_CALLBACK_CLOSE_INTERSTITIAL.getValue().equals(type)) {
                    listener.notifyAdClosed();//Interstitial被关闭
                } else if (BroadcastActions.ACTION_CALLBACK_SHOWN_INTERSTITIAL.getValue().equals(type)) {
                    listener.trackImpression();//Interstitial被显示
                }

            }
        }
    }

    public void setListener(InterstitialRenderer listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(BroadcastActions.ACTION_CALLBACK_INTERSTITIAL.getValue() + context.getPackageName());
            // From Android 13 on, the receiver is marked not exported; earlier versions instead
            // require senders to hold a permission named after the package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }
    }

    public void unregister(Context context) {
        // The flag avoids unregistering twice, which the platform rejects with an exception.
        if (registered) {
            registered = false;
            context.unregisterReceiver(this);
        }
    }
}
