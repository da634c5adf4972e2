/*
 * Checks that the package declares LiveWallpaperService as a wallpaper service and that its engine
 * paints the default wallpaper asset. The NATIVE graphics mode gives bitmaps real pixels, so a
 * pixel the engine drew can be compared with the same pixel decoded from the asset.
 */
package com.pelrolor.lock.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {

    @Test
    public void theSystemFindsTheLiveWallpaperAndItsEngineDrawsTheWallpaper() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Matches services handling WallpaperService.SERVICE_INTERFACE within this package only;
        // the first match must be LiveWallpaperService.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(LiveWallpaperService.class.getName(), found.get(0).serviceInfo.name);

        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperService.WallpaperEngine engine = (LiveWallpaperService.WallpaperEngine) service.onCreateEngine();
        // A 120 by 200 frame, so the pixel checked later, (60, 100), is its centre.
        Bitmap frame = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
        engine.drawBackground(new Canvas(frame));
        // Hidden again, as the system does when the wallpaper goes away: the frame loop stops.
        engine.onVisibilityChanged(false);

        Bitmap wallpaper;
        try (InputStream in = app.getAssets().open("wallpaper/default_wallpaper_4.jpg")) {
            wallpaper = BitmapFactory.decodeStream(in);
        }
        // A single pixel is compared, at the same coordinates in both bitmaps.
        assertEquals(wallpaper.getPixel(60, 100), frame.getPixel(60, 100));
    }
}
