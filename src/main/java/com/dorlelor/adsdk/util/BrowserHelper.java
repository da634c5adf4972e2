package com.dorlelor.adsdk.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorlelor.adsdk.PingStartBrowser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens an ad's landing page in {@link PingStartBrowser}.
 */
public final class BrowserHelper {

    private BrowserHelper() {
    }

    /**
     * @param features the native features ("tel", "sms", ...) the page may hand to other apps
     */
    public static void open(Context context, String url, String[] features) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, PingStartBrowser.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_manager", new ArrayList<>(Arrays.asList(features)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
