package com.pelrolor.lock.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropPictureActivityTest {

    @Test
    public void savingTheCropWritesTheSquarePictureThatTheStyleAskedFor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ImageUtils.saveBitmap(picked.getPath(), photo);
        Intent pick = new Intent(app, CropPictureActivity.class).setData(Uri.fromFile(picked))
                .putExtra("UNLOCK_STYLE", 6).putExtra("UNLOCK_BITMAP_PATH", "myphoto.jpg");
        CropPictureActivity crop = Robolectric.buildActivity(CropPictureActivity.class, pick).setup().get();
        File saved = new File(ImageUtils.getBitmapFile(app, "myphoto.jpg"));
        for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            crop.findViewById(R.id.button_save).performClick();
        }

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        int side = app.getResources().getDimensionPixelSize(R.dimen.myname_size);
        Bitmap cropped = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(side, cropped.getWidth());
        assertEquals(Color.RED, cropped.getPixel(side / 2, side / 2));
    }
}
