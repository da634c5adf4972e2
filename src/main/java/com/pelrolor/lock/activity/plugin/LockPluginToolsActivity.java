/*
 * Lets the user pick the color of the tools plugin over a blurred wallpaper. A one-page pager
 * holds a ShapePickerFragment, and each swatch tap arrives in onColorSelected. That method writes
 * the color into the shared AppSettings instance and previews it in ColorPictureView. The apply
 * button then copies that color into SettingsStore under "TOOLS_COLOR" and closes the screen.
 */
package com.pelrolor.lock.activity.plugin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BlurWallpaperActivity;
import com.pelrolor.lock.prefs.AppSettings;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.ztui.ColorPictureView;
import com.pelrolor.lock.ztui.TabPageIndicator;
import com.pelrolor.lock.ztui.TabPagerAdapter;

import java.util.ArrayList;

public class LockPluginToolsActivity extends BlurWallpaperActivity implements View.OnClickListener, ShapePickerFragment.ColorSelectListener {

    /**
     * Shared settings instance whose toolsColor field changes on every swatch tap, before apply is
     * pressed.
     */
    private AppSettings settings;
    /**
     * Store that receives the color; only the apply button writes to it.
     */
    private SettingsStore pluginPrefs;
    private ColorPictureView colorView;
    private int coverHeight;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ShapePickerFragment shapePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_plugin_tools);

        setTranslucentStatus(false);
        settings = AppSettings.getInstance(getApplicationContext());
        pluginPrefs = new SettingsStore(LockerApplication.getInstance());
        bindViews();
        loadWallpaper();
    }

    private void bindViews() {
        colorView = (ColorPictureView) findViewById(R.id.color_view);

        // The preview starts from the color currently held in settings.
        colorView.setColor(settings.toolsColor);
        findViewById(R.id.button_apply).setOnClickListener(this);

        coverHeight = getResources().getDimensionPixelOffset(R.dimen.lock_screen_plugin_height);
        RelativeLayout relativeCover = (RelativeLayout) findViewById(R.id.plugin_cover_bg);
        // The cast requires the cover's parent to be a RelativeLayout, and setLayoutParams is
        // needed so the new height is laid out.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeCover.getLayoutParams();
        params.height = coverHeight;
        relativeCover.setLayoutParams(params);
    }

    // Sets up the pager with the color picker page
    private void loadWallpaper() {
        shapePicker = ShapePickerFragment.newInstance();
        // The listener is set before the pager shows the fragment, so even the first tap reaches
        // onColorSelected.
        shapePicker.setListener(this);

        fragments.add(shapePicker);

        // One tab icon for the single fragment in the list.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, new int[] { R.drawable.style_color_selector });

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        TabPageIndicator colorIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        colorIndicator.setViewPager(viewPager, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_apply:
            // Stores the last tapped color, or the starting color if no swatch was tapped.
            pluginPrefs.putInt("TOOLS_COLOR", settings.toolsColor);
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (colorView != null) {
            colorView.release();
        }
    }

    @Override
    public void onColorSelected(int color) {
        settings.toolsColor = color;
        colorView.setColor(color);
    }
}
