/*
 * Tests CropPictureActivity, the crop screen for unlock-style pictures. cropRedPicture writes a
 * red PNG to the cache dir and starts the given crop screen on it with the caller's extras. It
 * then picks any shapes given from the shape popup and keeps pressing save until the screen
 * finishes. One test checks the saved file's size and colour. The other presses save and draws the
 * view straight away, while the write may still be pending.
 */
package com.pelrolor.lock.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
        // The picture is 400x300 red, with unlock style 6 and the output name myphoto.jpg passed
        // as extras.
        CropPictureActivity crop = cropRedPicture(CropPictureActivity.class, 400, 300, new Intent()
                .putExtra("UNLOCK_STYLE", 6).putExtra("UNLOCK_BITMAP_PATH", "myphoto.jpg"));
        // getBitmapFile turns the UNLOCK_BITMAP_PATH name into the path the screen writes to.
        File saved = new File(ImageUtils.getBitmapFile(app, "myphoto.jpg"));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The expected side comes from the myname_size dimension. The crop must be that wide and
        // red at its centre.
        int side = app.getResources().getDimensionPixelSize(R.dimen.myname_size);
        Bitmap cropped = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(side, cropped.getWidth());
        assertEquals(Color.RED, cropped.getPixel(side / 2, side / 2));
    }

    @Test
    public void thePictureStillDrawsWhileTheCropIsBeingWritten() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        ImageUtils.saveBitmap(picked.getPath(), photo);
        CropPictureActivity crop = Robolectric.buildActivity(CropPictureActivity.class,
                new Intent(app, CropPictureActivity.class).setData(Uri.fromFile(picked))).setup().get();
        CropImageView image = (CropImageView) crop.findViewById(R.id.image);
        // The overlay is set once the picture has loaded, and it is polled for up to 100 rounds of
        // 30 ms.
        for (int i = 0; i < 100 && image.overlay == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(image.overlay != null);
        // Save is pressed only once here, without waiting for the screen to close.
        crop.findViewById(R.id.button_save).performClick();
        // The screen redraws before the file is written and the screen closes.
        image.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Opens a crop screen on a red picture of the given size, with the extras given, picks the shapes
     * given from the shape menu, and presses save until the picture has loaded and the screen closes.
     */
    static <T extends Activity> T cropRedPicture(Class<T> screen, int width, int height, Intent extras,
            int... shapes) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ImageUtils.saveBitmap(picked.getPath(), photo);
        // The intent copies the caller's extras, then is pointed at the chosen screen with the
        // picked file as its data.
        Intent pick = new Intent(extras).setClass(app, screen).setData(Uri.fromFile(picked));
        T crop = Robolectric.buildActivity(screen, pick).setup().get();
        // Each shape is picked by opening the crop_shape menu, then clicking that id in the latest
        // popup window.
        for (int shape : shapes) {
            crop.findViewById(R.id.crop_shape).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(shape).performClick();
        }
        // Save is pressed on every round until the screen finishes, because a press before the
        // picture has loaded does not close it. After 100 rounds, the assert below fails.
        for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            crop.findViewById(R.id.button_save).performClick();
        }
        assertTrue(crop.isFinishing());
        return crop;
    }
}
