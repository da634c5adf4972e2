/*
 * Covers the VIP settings screen and the buy prompt. The switches start off, and a tap on the
 * stealth row is saved to preferences. The prompt shows the price it was given, answers its caller
 * with RESULT_OK and closes without enabling anything itself.
 */
package com.pelrolor.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.pelrolor.lock.R;
import com.pelrolor.lock.data.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Test
    public void vipSwitchesStartOffAndAreStoredAndTheBuyPromptOnlyAnswersItsCaller() {
        Application app = RuntimeEnvironment.getApplication();
        VIPSettingActivity settings = Robolectric.buildActivity(VIPSettingActivity.class, new Intent(app, VIPSettingActivity.class)).setup().get();
        assertFalse(((CompoundButton) settings.findViewById(R.id.vg_enable_status)).isChecked());
        // Clicking the row, not the switch, turns stealth on; with stealth on, the vibrate row
        // below is hidden.
        settings.findViewById(R.id.vip_setting_vg_stealth).performClick();
        assertTrue(new SettingsPrefs(app).isStealthOn());
        assertEquals(View.GONE, settings.findViewById(R.id.vip_setting_stealth_vibrate_row).getVisibility());

        // The price string is passed through unchanged to the positive button's label.
        Intent buy = new Intent(app, VipBuyActivity.class).putExtra("VIP_BUY_PRICE", "US$1.99");
        VipBuyActivity prompt = Robolectric.buildActivity(VipBuyActivity.class, buy).setup().get();
        Button price = (Button) prompt.findViewById(R.id.btn_positive);
        assertEquals("US$1.99", price.getText().toString());
        price.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());
        assertTrue(prompt.isFinishing());
        // Enabling is left to the caller that receives the result; the prompt alone does not set
        // it.
        assertFalse(new SettingsPrefs(app).isEnabled());
    }
}
