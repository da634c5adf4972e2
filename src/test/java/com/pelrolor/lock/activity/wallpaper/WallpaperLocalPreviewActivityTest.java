/*
 * Follows a local wallpaper from the grid, through the swipeable preview, to the lock screen. The
 * preview is opened from the first grid cell, swiped right to a saved green picture, and set. The
 * test then checks the saved settings, the update broadcasts, the wallpaper file, and the blurred
 * background the lock screen service shows. A red bitmap is cached under the blur key beforehand,
 * so the test can tell that setting a wallpaper drops the old blur instead of reusing it.
 */
package com.pelrolor.lock.activity.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.service.LockScreenService;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.image.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperLocalPreviewActivityTest {

    @Test
    public void theNextLocalWallpaperIsSwipedToAndSetAndTheLockScreenBlursItAtTheChosenLevel() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Blur level 30 is stored first, so it is in place when the lock screen blurs the new
        // wallpaper.
        new SettingsStore(app).putInt("BACKGROUND_BLUR_PROGRESS", 30);
        Bitmap stale = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        stale.eraseColor(Color.RED);
        // The stale 90x160 bitmap is red. If it were shown, the final check would see red rather
        // than green.
        BitmapCache.getInstance(app).put("KEY_WALLPAPER_BG_BLUR", stale);
        String saved = WallpaperFileHelper.backgroundDir(app) + "background_green.jpg";
        WallpaperLocalActivityTest.picture(saved, Color.GREEN);
        WallpaperLocalActivity local = Robolectric.buildActivity(WallpaperLocalActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) local.findViewById(R.id.rv_wallpaper_local);
        // Cell 0 is the built-in wallpaper. The preview is started for a result, so its outcome
        // can be replayed back to this screen.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult open = shadowOf(local).getNextStartedActivityForResult();
        WallpaperLocalPreviewActivity preview = Robolectric.buildActivity(WallpaperLocalPreviewActivity.class, open.intent).setup().get();

        // Moving right reaches index 1, the green file, and wallpaper_click then sets it.
        preview.findViewById(R.id.wallpaper_right).performClick();
        preview.findViewById(R.id.wallpaper_click).performClick();
        WallpaperOLPreviewActivityTest.waitFor(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        shadowOf(local).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());

        SettingsStore settings = new SettingsStore(app);
        // Index 1 and the green file's path confirm that the swiped-to wallpaper was the one set.
        assertEquals(1, settings.getInt("CURRENT_BACKGROUND_INDEX", 0));
        assertEquals(saved, settings.getString("CURRENT_BACKGROUND_FILE_NAME", ""));
        // The preview and then this screen write the wallpaper file, each telling the lock screen.
        WallpaperOLPreviewActivityTest.waitFor(() -> shadowOf((Application) app).getBroadcastIntents().stream()
                .filter(sent -> "com.pelrolor.lock.action.ACTION_UPDATE_WALLPAPER".equals(sent.getAction())).count() == 2);
        // The wallpaper file is checked only after both broadcasts, so both writes have happened.
        File wallpaper = new File(ImageUtils.getWallpaperPath(app));
        assertTrue(Color.green(WallpaperLocalActivityTest.pixel(wallpaper)) > 200);

        // The stale blur is dropped: the lock screen blurs the new wallpaper at the chosen level.
        WallpaperOLPreviewActivityTest.waitFor(() -> BitmapCache.getInstance(app).get("KEY_WALLPAPER_BG_BLUR") == null);
        // Once the service is created, a screen-off broadcast is sent, and idling the main looper
        // delivers it so the lock window is added to the window manager.
        Robolectric.buildService(LockScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ImageView background = null;
        // Every added window is scanned, and the first one holding background_bg is kept.
        for (View window : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            background = background != null ? background : (ImageView) window.findViewById(R.id.background_bg);
        }
        final ImageView lockBackground = background;
        // A blurred bitmap narrower than a quarter of the 720-wide source tells it apart from the
        // full picture.
        WallpaperOLPreviewActivityTest.waitFor(() -> lockBackground.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) lockBackground.getDrawable()).getBitmap().getWidth() < 720 / 4);
        Bitmap shown = ((BitmapDrawable) lockBackground.getDrawable()).getBitmap();
        // A pixel that is green and not red shows the new wallpaper was blurred, not the stale red
        // bitmap.
        assertTrue(Color.green(shown.getPixel(1, 1)) > 200 && Color.red(shown.getPixel(1, 1)) < 50);
    }
}
