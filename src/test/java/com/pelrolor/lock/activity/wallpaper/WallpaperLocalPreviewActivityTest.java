package com.pelrolor.lock.activity.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperLocalPreviewActivityTest {

    @Test
    public void theNextLocalWallpaperIsSwipedToAndSet() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String saved = WallpaperFileHelper.backgroundDir(app) + "background_green.jpg";
        WallpaperLocalActivityTest.picture(saved, Color.GREEN);
        WallpaperLocalActivity local = Robolectric.buildActivity(WallpaperLocalActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) local.findViewById(R.id.rv_wallpaper_local);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult open = shadowOf(local).getNextStartedActivityForResult();
        WallpaperLocalPreviewActivity preview = Robolectric.buildActivity(WallpaperLocalPreviewActivity.class, open.intent).setup().get();

        preview.findViewById(R.id.wallpaper_right).performClick();
        preview.findViewById(R.id.wallpaper_click).performClick();
        WallpaperOLPreviewActivityTest.waitFor(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        shadowOf(local).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());

        SettingsStore settings = new SettingsStore(app);
        assertEquals(1, settings.getInt("CURRENT_BACKGROUND_INDEX", 0));
        assertEquals(saved, settings.getString("CURRENT_BACKGROUND_FILE_NAME", ""));
        File wallpaper = new File(ImageUtils.getWallpaperPath(app));
        WallpaperOLPreviewActivityTest.waitFor(() -> Color.green(WallpaperLocalActivityTest.pixel(wallpaper)) > 200);
    }
}
