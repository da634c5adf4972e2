/*
 * Walks the own-pictures lock style from start to end. A tap in the main screen's style list opens
 * the custom image screen for a result. That screen previews the normal and pressed pictures
 * already on disk, sends a picked gallery picture on to the shape crop screen, and on OK stores
 * the pattern source and asks for the pattern drawing screen. Each step reads the intent the step
 * before it started, from Robolectric's shadows.
 */
package com.pelrolor.lock.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.MainActivity;
import com.pelrolor.lock.activity.password.PasswordSettingActivity;
import com.pelrolor.lock.lockscreen.FreshSingletons;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomImageActivityTest {

    @Test
    public void theOwnPicturesStyleSendsPicturesToTheCropAndSavesTheOutsidePatternSource() throws Exception {
        FreshSingletons.reset();
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what setup posted to the main looper, so the style rows and their grids exist
        // before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 of the list and cell 3 of its grid are expected to be the own-pictures style.
        // Reordering either adapter breaks this lookup.
        ListView rows = (ListView) main.findViewById(R.id.lv_style_password);
        ((GridView) rows.getChildAt(1).findViewById(R.id.default_grid)).getChildAt(3).performClick();
        ShadowActivity.IntentForResult setup = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CustomImageActivity.class.getName(), setup.intent.getComponent().getClassName());

        // The normal and pressed pictures that the crop screen wrote show each in its own preview.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Both files are written before the screen is built, so they are on disk when its setup
        // loads the previews.
        ImageUtils.saveBitmap(ImageUtils.getNormalButtonPath(app), picture, Bitmap.CompressFormat.PNG);
        picture.eraseColor(Color.BLUE);
        ImageUtils.saveBitmap(ImageUtils.getPressedButtonPath(app), picture, Bitmap.CompressFormat.PNG);
        CustomImageActivity screen = Robolectric.buildActivity(CustomImageActivity.class, setup.intent).setup().get();
        assertEquals(Color.RED, ((BitmapDrawable) screen.findViewById(R.id.normal_image).getBackground()).getBitmap().getPixel(1, 1));
        assertEquals(Color.BLUE, ((BitmapDrawable) screen.findViewById(R.id.pressed_image).getBackground()).getBitmap().getPixel(1, 1));

        // The picked picture goes to the crop screen, named as the pressed button picture.
        screen.findViewById(R.id.load_pressed_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The test pins the exact request code that the screen uses for the picker.
        assertEquals(16, pick.requestCode);
        // Delivers an OK result carrying a media content URI as the picker's answer. The screen
        // then starts the crop with a plain start, not for a result, which is why the next line
        // reads getNextStartedActivity.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(CropShapeActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("ptpressed.png", crop.getStringExtra("PATTERN_BITMAP_PATH"));

        // OK stores the source the lock screen's pattern reads, then the pattern itself is asked for.
        screen.findViewById(R.id.button_ok).performClick();
        // With the empty default, an OK press that skipped the write reads as "" and fails here.
        assertEquals("PATTERN_OUT_APP", new SettingsStore(app).getString("LOCK_PATTERN_SOURCE", ""));
        ShadowActivity.IntentForResult draw = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PasswordSettingActivity.class.getName(), draw.intent.getComponent().getClassName());
        // The default 0 keeps a missing extra apart from the expected 1.
        assertEquals(1, draw.intent.getIntExtra("UNLOCK_STYLE", 0));
    }
}
