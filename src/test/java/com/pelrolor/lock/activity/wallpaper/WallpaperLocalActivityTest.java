/*
 * Drives the local wallpaper screen end to end under Robolectric. A picture comes from the camera
 * or the gallery, passes through a crop screen, and becomes the lock screen wallpaper file and the
 * CURRENT_BACKGROUND_FILE_NAME setting. Each test clicks a source button, takes the intent the
 * screen started from its shadow, and replays the result the other screen would have returned with
 * receiveResult. Native graphics mode lets real JPEGs be written and decoded, so colours can be
 * checked. The pixel and picture helpers are shared with the other wallpaper tests in this
 * package.
 */
package com.pelrolor.lock.activity.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.wallpaper.adapter.LocalWallpaperAdapter;
import com.pelrolor.lock.custom.CropBackgroundActivity;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperLocalActivityTest {

    @Test
    public void aCameraPhotoIsCroppedIntoTheWallpaperAndEditModeDeletesASavedOne() throws Exception {
        // External storage is marked mounted before the screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // The saved wallpaper is written into backgroundDir before setup, so the grid already
        // lists it when it first loads.
        String saved = WallpaperFileHelper.backgroundDir(app) + "background_saved.jpg";
        picture(saved, Color.BLUE);
        WallpaperLocalActivity local = Robolectric.buildActivity(WallpaperLocalActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) local.findViewById(R.id.rv_wallpaper_local);
        LocalWallpaperAdapter wallpapers = (LocalWallpaperAdapter) grid.getAdapter();
        // The built-in wallpaper and the saved one.
        assertEquals(2, wallpapers.getItemCount());

        local.findViewById(R.id.select_camera).performClick();
        // The camera intent's EXTRA_OUTPUT names where the photo should go, and the test writes a
        // red picture there itself.
        ShadowActivity.IntentForResult camera = shadowOf(local).getNextStartedActivityForResult();
        // The camera app writes its photo where it was asked to.
        picture(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.RED);
        // The result carries null data, so the photo can only be found at the output path the
        // screen chose; handling it starts the crop screen.
        shadowOf(local).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(local).getNextStartedActivityForResult();
        // The crop intent is replayed into a real CropBackgroundActivity. Its save sets a result
        // intent whose final_path extra is fed back to the local screen.
        CropBackgroundActivity cropScreen = Robolectric.buildActivity(CropBackgroundActivity.class, crop.intent).setup().get();
        cropScreen.findViewById(R.id.button_save).performClick();
        shadowOf(local).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());

        // There are three items: the built-in wallpaper, the saved one, and the new crop.
        assertEquals(3, wallpapers.getItemCount());
        File wallpaper = new File(ImageUtils.getWallpaperPath(app));
        // The wallpaper file may be written after the result is handled, so its top-left pixel is
        // polled until red exceeds 200, which leaves room for JPEG loss.
        WallpaperOLPreviewActivityTest.waitFor(() -> Color.red(pixel(wallpaper)) > 200);
        assertEquals(shadowOf(cropScreen).getResultIntent().getStringExtra("final_path"),
                new SettingsStore(app).getString("CURRENT_BACKGROUND_FILE_NAME", ""));

        // After edit mode is chosen, idling the main looper lets the grid rebind before a view
        // holder is looked up.
        shadowOf(local).clickMenuItem(R.id.menu_edit);
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter's items hold file paths, so the saved file's path gives its position.
        int position = wallpapers.getItems().indexOf(saved);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.delete_image).performClick();
        // Deleting removes both the file on disk and the grid item, bringing the count back to
        // two.
        assertFalse(new File(saved).exists());
        assertEquals(2, wallpapers.getItemCount());
    }

    @Test
    public void aGalleryPhotoGoesThroughTheCropScreenAndBecomesTheWallpaper() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The gallery photo is a yellow picture in the cache dir, returned as the result's data
        // Uri.
        File photo = new File(app.getCacheDir(), "gallery_photo.jpg");
        picture(photo.getPath(), Color.YELLOW);
        WallpaperLocalActivity local = Robolectric.buildActivity(WallpaperLocalActivity.class).setup().get();
        local.findViewById(R.id.select_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(local).getNextStartedActivityForResult();
        shadowOf(local).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(local).getNextStartedActivityForResult();
        // Gallery picks go to the library's CropImageActivity rather than CropBackgroundActivity.
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Done saves once the screen has read the photo and shows its crop frame.
        View done = cropScreen.findViewById(com.soundcloud.android.crop.R.id.btn_done);
        // Done is clicked again on every poll, since a click before the photo has loaded does not
        // finish the screen.
        WallpaperOLPreviewActivityTest.waitFor(() -> done.performClick() && cropScreen.isFinishing());
        shadowOf(local).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());

        // No saved wallpaper was set up here, so the count is two: the built-in one and the
        // cropped photo.
        assertEquals(2, ((RecyclerView) local.findViewById(R.id.rv_wallpaper_local)).getAdapter().getItemCount());
        File wallpaper = new File(ImageUtils.getWallpaperPath(app));
        // Yellow is full red plus full green, so both channels must pass 200.
        WallpaperOLPreviewActivityTest.waitFor(() -> Color.green(pixel(wallpaper)) > 200 && Color.red(pixel(wallpaper)) > 200);
        // The crop frame has the screen's shape, so the saved wallpaper fills the screen.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // decoded. The file read is the one the setting names.
        BitmapFactory.decodeFile(new SettingsStore(app).getString("CURRENT_BACKGROUND_FILE_NAME", ""), size);
        // The 0.02 tolerance absorbs rounding in the crop size. For example, a 720x1280 screen
        // gives 1.778, so the file's ratio must fall between 1.758 and 1.798.
        assertEquals((float) ScreenMetrics.getInstance().height / ScreenMetrics.getInstance().width,
                (float) size.outHeight / size.outWidth, 0.02f);
    }

    /** The top left pixel of the picture in file, or 0 while it can't be read (e.g. half written). */
    static int pixel(File file) {
        // decodeFile gives null for a missing or unreadable file, and 0 is returned in that case,
        // so waitFor keeps polling.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        return bitmap == null ? 0 : bitmap.getPixel(0, 0);
    }

    static void picture(String path, int color) throws Exception {
        // The picture is a 720x1280 portrait of one solid colour, and other tests compare sizes
        // against that 720 width.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Parent directories such as backgroundDir are created first, since they may not exist
        // yet.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 keeps a solid colour close to its source, so the channel thresholds used
            // by the tests hold.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
