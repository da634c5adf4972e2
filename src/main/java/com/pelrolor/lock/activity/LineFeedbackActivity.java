/*
 * Shows a feedback screen with two buttons, each with its own anonymous listener. The copy button
 * puts the feedback ID string resource on the clipboard and shows a confirmation toast. The other
 * button asks ImageUtils.launchApp to open a messaging app by its package name.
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

public class LineFeedbackActivity extends BaseLockActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_feedback);
        findViewById(R.id.copy_line_id).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has a null label and holds only the feedback ID string.
                cmb.setPrimaryClip(ClipData.newPlainText(null, getString(R.string.feedback_line_id)));
                ToastUtils.showToast(LineFeedbackActivity.this, getString(R.string.feedback_line_copyed));
            }
        });
        findViewById(R.id.enter_line).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The package name is passed to ImageUtils.launchApp as it stands.
                ImageUtils.launchApp(LineFeedbackActivity.this, "jp.naver.line.android");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

}
