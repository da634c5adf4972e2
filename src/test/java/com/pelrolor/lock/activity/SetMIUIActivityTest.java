/*
 * Follows the overlay guide from the FAQ screen: opening the settings guide there with both flags
 * true starts the guide activity, whose text must be the overlay guide string and whose set-now
 * button must open the system overlay-permission page for this package.
 */
package com.pelrolor.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.pelrolor.lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetMIUIActivityTest {

    @Test
    public void theOverlayGuideOpensTheOverlayPermissionPage() {
        Application app = RuntimeEnvironment.getApplication();
        FAQActivity settingsScreen = Robolectric.buildActivity(FAQActivity.class, new Intent(app, FAQActivity.class)).setup().get();
        // The intent this starts is taken from the FAQ screen's shadow and replayed to build the
        // guide activity.
        settingsScreen.openMiuiSettings(true, true);
        Intent guide = shadowOf(settingsScreen).getNextStartedActivity();

        SetMIUIActivity activity = Robolectric.buildActivity(SetMIUIActivity.class, guide).setup().get();
        assertEquals(app.getString(R.string.miui_overlay_guide), ((TextView) activity.findViewById(R.id.miui_guide)).getText().toString());
        activity.findViewById(R.id.miui_set_now).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, page.getAction());
        // The permission page is scoped to this app by a data URI with the package scheme.
        assertEquals("package:" + app.getPackageName(), page.getDataString());
    }
}
