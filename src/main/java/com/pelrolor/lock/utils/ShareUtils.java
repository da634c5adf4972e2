package com.pelrolor.lock.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelrolor.lock.R;

import java.io.File;

/**
 * Share intents: a picture to one app, or the app's share text through the system chooser.
 */
public class ShareUtils {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void shareToWeChat(Context context, String path) {
        shareToApp(context, WECHAT_PACKAGE, path);
    }

    /** Sends the picture at path to the app pkg; a toast says so when that app is not installed. */
    public static void shareToApp(Context context, String pkg, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.setPackage(pkg);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToastRes(context, R.string.app_not_installed);
        }
    }

    /** Opens the system chooser with the app's share text; the result comes back as requestCode. */
    public static void showShareChooser(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.share_title)), requestCode);
    }
}
