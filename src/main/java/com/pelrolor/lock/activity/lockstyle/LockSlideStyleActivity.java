/*
 * Lets the user edit the slide unlock look: either a lock word with its color, font and size, or a
 * single color for the vertical unlock, depending on whether the stored UNLOCK_MODE is 0. onCreate
 * builds a tabbed pager of pages: a ShapePickerFragment for color, a TypefaceFragment (only in
 * mode 0 with an English locale) and a SlideSettingFragment for size and blur. Those pages call
 * back into onColorSelected, onFontSelected, applyWordSize and the inherited setBlurLevel, which
 * change the shared lockSettings and the preview at once. The activity writes the edited values to
 * appPrefs only in onClick on the apply button, which also closes the screen.
 */
package com.pelrolor.lock.activity.lockstyle;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BlurWallpaperActivity;
import com.pelrolor.lock.activity.plugin.ShapePickerFragment;
import com.pelrolor.lock.activity.plugin.TypefaceFragment;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.ztui.ColorPictureView;
import com.pelrolor.lock.ztui.TabPageIndicator;
import com.pelrolor.lock.ztui.TabPagerAdapter;

import java.util.ArrayList;

/**
 * Slide unlock style settings.
 */
public class LockSlideStyleActivity
        extends BlurWallpaperActivity
        implements View.OnClickListener,
        ShapePickerFragment.ColorSelectListener, TypefaceFragment.OnFontSelectedListener {

    /**
     * Read from EXTRA_SLIDE_SET. The value 4 changes the title and makes apply just call finish().
     * Any other value also stores MAIN_SCREEN_STYLE as 0 and ends through finishWithResult(false).
     */
    private int slideMode;
    /**
     * Pager pages in tab order. The tabIcons array built in onCreate must match them in count and
     * order, e.g. 3 icons (color, font, setting) when the font page is added and 2 otherwise.
     */
    private final ArrayList<Fragment> fragments =
            new ArrayList<Fragment>();
    private ShapePickerFragment pluginFragment;
    private TypefaceFragment pluginSettingFragment;
    private SlideSettingFragment slideSettingFragment;
    private TabPagerAdapter pagerAdapter;
    private ViewPager pager;
    private int pluginHeight;
    /**
     * Set only when UNLOCK_MODE is 0, so applyWordSize, applyFont and bindViews need that mode.
     */
    private EditText wordEdit;
    /**
     * Set only in a non-zero unlock mode, where onColorSelected previews the vertical unlock color
     * on it.
     */
    private ColorPictureView colorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_slide_style);

        Intent intent = getIntent();
        if (null != intent) {
            // Without an intent or the extra, slideMode stays 0.
            slideMode = intent.getIntExtra("EXTRA_SLIDE_SET", 0);
        }
        if (slideMode == 4) {
            setTitle(R.string.select_plugin);
        }

        // blurLevel and appPrefs come from BlurWallpaperActivity. The saved level seeds the blur
        // seek bar through SlideSettingFragment.newInstance and is written back on apply.
        blurLevel = appPrefs.getInt("SLIDE_BACKGROUND_BLUR_PROGRESS", 0);
        setTranslucentStatus(false);

        int unlockMode = passwordStore.getInt("UNLOCK_MODE");
        int[] tabIcons;

        pluginFragment = ShapePickerFragment.newInstance();
        pluginFragment.setListener(this);
        fragments.add(pluginFragment);


        if (unlockMode == 0) {
            pluginSettingFragment = TypefaceFragment.newInstance();
            pluginSettingFragment.setOnFontSelectedListener(this);
            // The font page and its icon are added together only for an English system locale,
            // which keeps fragments and tabIcons the same length.
            if (AppUtils.isSystemLocaleEnglish()) {
                fragments.add(pluginSettingFragment);
                tabIcons = new int[]{R.drawable.style_color_selector, R.drawable.style_font_selector, R.drawable.style_setting_selector};
            } else {
                tabIcons = new int[]{R.drawable.style_color_selector, R.drawable.style_setting_selector};
            }
            wordEdit = (EditText) findViewById(R.id.lock_word);
            wordEdit.setVisibility(View.VISIBLE);
            if (AppUtils.isSystemLocaleEnglish()) {
                int fontIndex = appPrefs.getInt("SLIDE_FONT", 0);
                if (fontIndex != 0) {
                    // Font index 0 keeps the default typeface; any other index picks an asset path
                    // from LockAssets.fontFilesWithDefault.
                    Typeface tf = Typeface.createFromAsset(getAssets(), LockAssets.fontFilesWithDefault[fontIndex]);
                    wordEdit.setTypeface(tf);
                }
            }
            wordEdit.setText(lockSettings.getWord());
            wordEdit.setTextColor(lockSettings.wordColor);
            // The preview shows half the stored word size, the same 0.5 scale that applyWordSize
            // uses.
            wordEdit.setTextSize(0.5f * lockSettings.getWordSize());
            wordEdit.setSelection(lockSettings.getWord().length());
        } else {
            tabIcons = new int[]{R.drawable.style_color_selector, R.drawable.style_setting_selector};
            colorView = (ColorPictureView) findViewById(R.id.color_view);
            colorView.setVisibility(View.VISIBLE);
            colorView.setColor(lockSettings.verticalUnlockColor);
        }

        // Added last, so the size and blur page is the final tab in both modes.
        slideSettingFragment = SlideSettingFragment.newInstance(unlockMode, blurLevel);
        fragments.add(slideSettingFragment);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabIcons);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        TabPageIndicator tabs = (TabPageIndicator) findViewById(R.id.indicator);
        tabs.setViewPager(pager, 2);

        Button okButton = (Button) findViewById(R.id.button_apply);
        okButton.setOnClickListener(this);

        pluginHeight = getResources().getDimensionPixelOffset(R.dimen.lock_screen_plugin_height);
        RelativeLayout cover = (RelativeLayout) findViewById(R.id.plugin_cover_bg);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cover.getLayoutParams();
        params.height = pluginHeight;
        cover.setLayoutParams(params);

        // Cancelled is the starting result, so leaving without pressing apply reports
        // RESULT_CANCELED with the original intent.
        setResult(RESULT_CANCELED, getIntent());
    }

    /**
     * Called by SlideSettingFragment on each seek bar change. It stores value times 1.7 cut to a
     * whole number and previews half of it, e.g. 30 stores 51 and shows 25.5.
     */
    public void applyWordSize(int value) {
        wordEdit.clearFocus();
        lockSettings.setWordSize((float) ((int) (value * 1.7)));
        float scale = 0.5f;
        wordEdit.setTextSize(scale * lockSettings.getWordSize());
    }

    /**
     * The index is kept in lockSettings and saved as SLIDE_FONT on apply. Index 0 resets the
     * typeface with null; other indexes load the asset again on every call.
     */
    public void applyFont(int index) {
        lockSettings.fontIndex = index;
        if (index != 0) {
            Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), LockAssets.fontFilesWithDefault[index]);
            wordEdit.setTypeface(tf);
        } else {
            wordEdit.setTypeface(null);
        }
    }

    /**
     * Used after a color pick. It commits the trimmed text to lockSettings, then rewrites the
     * field so the new wordColor shows and the cursor sits at the end.
     */
    private void bindViews() {
        wordEdit.clearFocus();
        lockSettings.setWord(wordEdit.getText().toString().trim());
        wordEdit.setText(lockSettings.getWord());
        wordEdit.setTextColor(lockSettings.wordColor);
        wordEdit.setSelection(lockSettings.getWord().length());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        // Both apply branches save the style, the blur level and the mode's values in the same
        // way. Only the non-4 branch also stores MAIN_SCREEN_STYLE and returns through
        // finishWithResult instead of finish.
        switch (v.getId()) {
            case R.id.button_apply:
                super.saveStyleSettings();
                appPrefs.putInt("SLIDE_BACKGROUND_BLUR_PROGRESS", blurLevel);
                saveBlurSettings();

                if (slideMode == 4) {
                    int unlockMode = passwordStore.getInt("UNLOCK_MODE");
                    // Mode 0 saves the trimmed word, its color, font index and size; any other
                    // mode saves only the vertical unlock color.
                    if (unlockMode == 0) {
                        lockSettings.setWord(wordEdit.getText().toString().trim());
                        appPrefs.putInt("SLIDE_COLOR", lockSettings.wordColor);
                        appPrefs.putString("SLIDE_TEXT", lockSettings.getWord());
                        appPrefs.putInt("SLIDE_FONT", lockSettings.fontIndex);
                        appPrefs.putFloat("SLIDE_FONT_SIZE", lockSettings.getWordSize());
                    } else {
                        appPrefs.putInt("VERTICAL_UNLOCK_COLOR", lockSettings.verticalUnlockColor);
                    }

                    finish();
                } else {
                    passwordStore.putInt("MAIN_SCREEN_STYLE", 0);
                    int unlockMode = passwordStore.getInt("UNLOCK_MODE");
                    if (unlockMode == 0) {
                        lockSettings.setWord(wordEdit.getText().toString().trim());
                        appPrefs.putInt("SLIDE_COLOR", lockSettings.wordColor);
                        appPrefs.putString("SLIDE_TEXT", lockSettings.getWord());
                        appPrefs.putInt("SLIDE_FONT", lockSettings.fontIndex);
                        appPrefs.putFloat("SLIDE_FONT_SIZE", lockSettings.getWordSize());
                    } else {
                        appPrefs.putInt("VERTICAL_UNLOCK_COLOR", lockSettings.verticalUnlockColor);
                    }
                    finishWithResult(false);
                }
            default:
                break;
        }
    }

    @Override
    public void onColorSelected(int color) {
        // The mode is read again here, so a pick goes to the word color or to the vertical unlock
        // color, matching the views that onCreate made visible.
        int unlockMode = passwordStore.getInt("UNLOCK_MODE");
        if (unlockMode == 0) {
            lockSettings.wordColor = color;
            bindViews();
        } else {
            lockSettings.verticalUnlockColor = color;
            colorView.setColor(lockSettings.verticalUnlockColor);
        }
    }

    @Override
    public void onFontSelected(int index) {
        applyFont(index);
    }
}
