/*
 * Checks, with native graphics, the picture that the shape crop screen writes to ImageUtils'
 * left-image path. Both tests run the screen through the helper shared with
 * CropPictureActivityTest, then decode the file it left on disk.
 */
package com.pelrolor.lock.custom;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ScreenMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropShapeActivityTest {

    @Test
    public void aCouplesPictureIsCroppedToFourFifthsOfTheScreensWidth() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A 1200 by 1600 source, with the intent naming ptleft.png as the couples picture to
        // write.
        CropPictureActivityTest.cropRedPicture(CropShapeActivity.class, 1200, 1600,
                new Intent().putExtra("PLUGIN_TIMER_COUPLES_BITMAP_PATH", "ptleft.png"));
        Bitmap left = BitmapFactory.decodeFile(ImageUtils.getLeftImagePath(ImageUtils.patternDir(app)));
        // The multiplication comes before the integer division. A 1080 px wide screen gives 1080 *
        // 4 / 5 = 864.
        assertEquals(ScreenMetrics.getInstance().width * 4 / 5, left.getWidth());
    }

    @Test
    public void aStarCropKeepsThePictureInItsMiddle() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CropPictureActivityTest.cropRedPicture(CropShapeActivity.class, 1000, 700,
                new Intent().putExtra("PLUGIN_TIMER_COUPLES_BITMAP_PATH", "ptleft.png"), R.id.shape_star);
        Bitmap left = BitmapFactory.decodeFile(ImageUtils.getLeftImagePath(ImageUtils.patternDir(app)));
        // The centre pixel of the saved picture must still be red. So cropping a 1000 by 700
        // source to the star shape neither shifted nor masked its middle.
        assertEquals(Color.RED, left.getPixel(left.getWidth() / 2, left.getHeight() / 2));
    }
}
