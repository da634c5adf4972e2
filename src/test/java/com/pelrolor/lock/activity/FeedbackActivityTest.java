/*
 * Checks both feedback activities. Each copy button puts the activity's id string on the
 * clipboard, and each enter button either starts the chat app or shows app_not_installed. The chat
 * app for LineFeedbackActivity is registered with the package manager as a launchable activity, so
 * its component is started. Nothing is registered for WechatFeedbackActivity's app, so that one
 * shows the toast instead.
 */
package com.pelrolor.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelrolor.lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackCopiesTheIdAndOpensTheAppOrSaysItIsMissing() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName lineMain = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.SplashActivity");
        // The MAIN and LAUNCHER filter on this component makes the package look launchable to the
        // package manager, which the enter_line click relies on to start it.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(lineMain);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(lineMain, launcher);

        LineFeedbackActivity line = Robolectric.buildActivity(LineFeedbackActivity.class, new Intent(app, LineFeedbackActivity.class)).setup().get();
        line.findViewById(R.id.copy_line_id).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(app.getString(R.string.feedback_line_id), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast confirms the copy. The same clipboard is read again below, so the second copy
        // must replace this clip.
        assertEquals(app.getString(R.string.feedback_line_copyed), ShadowToast.getTextOfLatestToast());
        line.findViewById(R.id.enter_line).performClick();
        assertEquals(lineMain, shadowOf(app).getNextStartedActivity().getComponent());

        WechatFeedbackActivity wechat = Robolectric.buildActivity(WechatFeedbackActivity.class, new Intent(app, WechatFeedbackActivity.class)).setup().get();
        wechat.findViewById(R.id.copy_wechat_id).performClick();
        assertEquals(app.getString(R.string.feedback_wechat_id), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        wechat.findViewById(R.id.enter_wechat).performClick();
        // No activity was registered for this app, so the enter click shows the not-installed
        // toast and starts nothing.
        assertEquals(app.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());
    }
}
