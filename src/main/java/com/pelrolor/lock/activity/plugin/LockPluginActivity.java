/*
 * Fills a preview clock with the stored colour and font, plus lockSettings' size and alignment.
 * Three pager tabs (size, font, colour) call back into setTextSize, setTextStyle, onFontSelected
 * and onColorSelected. Each callback updates the preview together with either a field or
 * lockSettings. Only Apply writes the four PLUGIN_CALENDAR values to appPrefs, so leaving any
 * other way stores none of the choices there.
 */
package com.pelrolor.lock.activity.plugin;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BlurWallpaperActivity;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.ztui.TabPageIndicator;
import com.pelrolor.lock.ztui.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The clock and date plug-in: its text size and alignment, font and colour, shown on a preview
 * clock and stored for the lock screen's clock on Apply. EXTRA_PLUGIN names the plug-in page
 * (0 the clock and date).
 */
public class LockPluginActivity extends BlurWallpaperActivity implements View.OnClickListener,
        ShapePickerFragment.ColorSelectListener, TypefaceFragment.OnFontSelectedListener {

    private TextView clockView;
    private int color;
    private int fontIndex;
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_plugin);
        int plugin = getIntent().getIntExtra("EXTRA_PLUGIN", 0);

        // Without stored values, the clock uses the resource colour and font index 0.
        this.color = appPrefs.getInt("PLUGIN_CALENDAR_COLOR", getResources().getColor(R.color.plugin_calendar_color));
        this.fontIndex = appPrefs.getInt("PLUGIN_CALENDAR_FONT", 0);
        this.clockView = (TextView) findViewById(R.id.plugin_clock);
        // The preview shows the current time once, in 24-hour "kk:mm" or 12-hour "h:mm" as the
        // system is set.
        this.clockView.setText(DateFormat.format(DateFormat.is24HourFormat(this) ? "kk:mm" : "h:mm", System.currentTimeMillis()));
        this.clockView.setTextColor(this.color);
        this.clockView.setTextSize(lockSettings.getTextSize());
        setTextStyle(lockSettings.alignment);
        showFont(this.fontIndex);
        findViewById(R.id.button_apply).setOnClickListener(this);

        TypefaceFragment typefaces = TypefaceFragment.newInstance();
        typefaces.setOnFontSelectedListener(this);
        ShapePickerFragment colors = ShapePickerFragment.newInstance();
        colors.setListener(this);
        // The order of the fragments must match the order of the tab icons below.
        this.fragments.add(TextSizeFragment.newInstance(plugin));
        this.fragments.add(typefaces);
        this.fragments.add(colors);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), this.fragments, new int[]{
                R.drawable.style_setting_selector, R.drawable.style_font_selector, R.drawable.style_color_selector}));
        ((TabPageIndicator) findViewById(R.id.indicator)).setViewPager(pager, 2);
    }

    /** value is the size bar's position: the clock's size less 30. */
    public void setTextSize(int value) {
        // For example, a bar position of 10 gives a clock size of 40.
        lockSettings.setTextSize(value + 30);
        this.clockView.setTextSize(lockSettings.getTextSize());
    }

    /** 0 left, 1 centre, 2 right. */
    public void setTextStyle(int alignment) {
        lockSettings.alignment = alignment;
        // Any value other than 0 or 1 aligns the clock to the right.
        int gravity = alignment == 0 ? Gravity.LEFT : (alignment == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
        this.clockView.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onFontSelected(int position) {
        // The list shows fontFilesWithDefault; the lock screen's clock (DigitalClock) keeps the
        // font's index in fontFiles.
        showFont(Arrays.asList(LockAssets.fontFiles).indexOf(LockAssets.fontFilesWithDefault[position]));
    }

    private void showFont(int fontIndex) {
        this.fontIndex = fontIndex;
        String file = LockAssets.fontFiles[fontIndex];
        // An empty file name stands for the system default font, so the typeface is set to null.
        this.clockView.setTypeface(TextUtils.isEmpty(file) ? null : Typeface.createFromAsset(getAssets(), file));
    }

    @Override
    public void onColorSelected(int color) {
        this.color = color;
        this.clockView.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_apply) {
            // fontIndex is stored as an index into fontFiles, the index the lock screen's clock
            // reads.
            appPrefs.putInt("PLUGIN_CALENDAR_COLOR", this.color);
            appPrefs.putInt("PLUGIN_CALENDAR_FONT", this.fontIndex);
            appPrefs.putInt("PLUGIN_CALENDAR_ALIGN", lockSettings.alignment);
            appPrefs.putFloat("PLUGIN_CALENDAR_SIZE", lockSettings.getTextSize());
            finish();
        }
    }
}
