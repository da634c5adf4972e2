package com.pelrolor.lock.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ScreenMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropShapeActivityTest {

    @Test
    public void aCouplesPictureIsCroppedToFourFifthsOfTheScreensWidth() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ImageUtils.saveBitmap(picked.getPath(), photo);
        Intent pick = new Intent(app, CropShapeActivity.class).setData(Uri.fromFile(picked))
                .putExtra("PLUGIN_TIMER_COUPLES_BITMAP_PATH", "ptleft.png");
        CropShapeActivity crop = Robolectric.buildActivity(CropShapeActivity.class, pick).setup().get();
        for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            crop.findViewById(R.id.button_save).performClick();
        }

        assertTrue(crop.isFinishing());
        Bitmap left = BitmapFactory.decodeFile(ImageUtils.getLeftImagePath(ImageUtils.patternDir(app)));
        assertEquals(ScreenMetrics.getInstance().width * 4 / 5, left.getWidth());
    }
}
