/*
 * Feedback screen with two actions: one copies the contact id string resource to the clipboard as
 * plain text and confirms with a toast, and the other asks ImageUtils.launchApp to open the app
 * with package "com.tencent.mm".
 */
package com.pelrolor.lock.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ToastUtils;

public class WechatFeedbackActivity extends BaseLockActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_feedback);
        findViewById(R.id.copy_wechat_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) WechatFeedbackActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is null; only the text matters when pasting.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, WechatFeedbackActivity.this.getString(R.string.feedback_wechat_id)));
                ToastUtils.showToast(WechatFeedbackActivity.this, WechatFeedbackActivity.this.getString(R.string.feedback_wechat_copyed));
            }
        });
        findViewById(R.id.enter_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtils.launchApp(WechatFeedbackActivity.this, "com.tencent.mm");
            }
        });
    }
}
