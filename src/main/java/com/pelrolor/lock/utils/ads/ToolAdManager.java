/*
 * Lazily created singleton manager for the tool placement; it loads through
 * BaseAdManager.requestAd with its fixed id.
 */
package com.pelrolor.lock.utils.ads;

import android.content.Context;

public class ToolAdManager extends BaseAdManager{

    private static ToolAdManager instance;

    public static ToolAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new ToolAdManager(context.getApplicationContext());
        }
        return instance;
    }

    private ToolAdManager(Context context) {
        init(context);
    }

    public void loadAd() {
        requestAd("YOUR_TOOL_PLACEMENT_ID");
    }
}
