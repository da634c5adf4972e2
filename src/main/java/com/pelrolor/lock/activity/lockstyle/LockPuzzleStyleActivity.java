/*
 * Edits the puzzle lock style on the same layout as the name style: a line of text with font and
 * color, a picture cut to a puzzle shape, and a background blur level. onCreate builds the picker
 * tabs, with the font tab only for an English system locale. It fills the text from
 * lockSettings.puzzleText and sets up an edit and a preview shape view from puzzle.jpg using the
 * puzzle shape paths. Callbacks from the tabs update the puzzle fields of lockSettings; the border
 * stays off with alpha 100. Saving writes PUZZLE_ keys to appPrefs, records style 3, writes the
 * preview's masked bitmap to the puzzle image path and finishes.
 */
package com.pelrolor.lock.activity.lockstyle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.PictureStyleActivity;
import com.pelrolor.lock.activity.ShapePickerFragment;
import com.pelrolor.lock.activity.StyleSettingFragment;
import com.pelrolor.lock.activity.TintedShapeFragment;
import com.pelrolor.lock.activity.plugin.TypefaceFragment;
import com.pelrolor.lock.custom.CropPictureActivity;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.ztui.TabPageIndicator;
import com.pelrolor.lock.ztui.TabPagerAdapter;
import com.pelrolor.lock.ztui.lockstyle.LockStyleShapeView;

import java.util.ArrayList;

public class LockPuzzleStyleActivity extends PictureStyleActivity implements TypefaceFragment.OnFontSelectedListener {

    private TabPagerAdapter pagerAdapter;
    private ViewPager pager;
    private TypefaceFragment fontFragment;
    /**
     * The font fragment, when added, comes first so positions match tabIcons, which has four or
     * three entries.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private LockStyleShapeView photoView, photoPreviewView;
    private EditText etText;
    private TextView tvText;
    private RelativeLayout layoutLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_myname_style);

        blurLevel = appPrefs.getInt("PUZZLE_BACKGROUND_BLUR_PROGRESS", 0);

        setTranslucentStatus(false);

        fontFragment = TypefaceFragment.newInstance();
        fontFragment.setOnFontSelectedListener(this);
        final int[] tabIcons;
        if (AppUtils.isSystemLocaleEnglish()) {
            fragments.add(fontFragment);
            tabIcons = new int[]{R.drawable.style_font_selector, R.drawable.style_shape_selector, R.drawable.style_color_selector, R.drawable.style_setting_selector};
        } else {
            tabIcons = new int[]{R.drawable.style_shape_selector, R.drawable.style_color_selector, R.drawable.style_setting_selector};
        }
        fragments.add(TintedShapeFragment.newInstance(LockAssets.puzzleIds));
        fragments.add(ShapePickerFragment.newInstance());
        // The border arguments are off and 0, matching the shape views, which are set up without a
        // border.
        fragments.add(StyleSettingFragment.newInstance(false, false, 0, 9, false, 1.f, blurLevel));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabIcons);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager, 2);

        layoutLock = (RelativeLayout) findViewById(R.id.layout_lock);
        layoutLock.setOnClickListener(this);

        loadWallpaper();
        loadBlurredWallpaper();

        // Leaving without saving returns RESULT_CANCELED with the launching intent.
        setResult(RESULT_CANCELED, getIntent());
    }

    private void loadWallpaper() {
        etText = (EditText) findViewById(R.id.mytext);
        tvText = (TextView) findViewById(R.id.mytext_preview);
        // Set before the watcher below is attached, so loading the stored text does not set
        // PUZZLE_NAME_CHANGE.
        etText.setText(lockSettings.puzzleText);
        if (AppUtils.isSystemLocaleEnglish()) {
            // Runs only after etText and tvText are found, since setFont changes both.
            setFont(appPrefs.getInt("PUZZLE_FONT", 0));
        }
        updatePreview();

        // Attached only while the flag is false; any edit sets it, and later launches skip the
        // watcher.
        if (!appPrefs.getBoolean("PUZZLE_NAME_CHANGE", false)) {
            etText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    appPrefs.putBoolean("PUZZLE_NAME_CHANGE", true);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Stores the index in lockSettings.puzzleFont. Index 0 passes null to restore the default
     * typeface; other indexes load a file from LockAssets.fontFilesWithDefault and must lie inside
     * that array.
     */
    public void setFont(int which) {
        lockSettings.puzzleFont = which;
        if (which != 0) {
            Typeface tf = Typeface.createFromAsset(getAssets(), LockAssets.fontFilesWithDefault[which]);
            etText.setTypeface(tf);
            tvText.setTypeface(tf);
        } else {
            etText.setTypeface(null);
            tvText.setTypeface(null);
        }
    }

    private void loadBlurredWallpaper() {
        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_locker);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            // The locker block takes 40 percent of settings.height, e.g. 1280 px gives 512 px.
            lp.height = (int) (settings.height * 0.4f);
            layout.setLayoutParams(lp);

            photoView = (LockStyleShapeView) findViewById(R.id.myphoto);
            photoPreviewView = (LockStyleShapeView) findViewById(R.id.myphoto_preview);
            String dir = ImageUtils.getBitmapFile(LockerApplication.getInstance(), "puzzle.jpg");
            int size = (int) (getResources().getDimensionPixelSize(R.dimen.myname_size));
            // The edit view is 80 percent of the preview size, e.g. 150 px gives 120 px; both use
            // the puzzle path file, no border and alpha 100.
            photoView.setup(dir, "path/shape_path_puzzle.txt", (int) (0.8f * size), lockSettings.puzzleShape,
                    false, lockSettings.puzzleColor, 100);
            photoPreviewView.setup(dir, "path/shape_path_puzzle.txt", size, lockSettings.puzzleShape, false,
                    lockSettings.puzzleColor, 100);
            photoView.setOnClickListener(this);
            photoPreviewView.setOnClickListener(this);
        } catch (Exception e) {

        } catch (OutOfMemoryError error) {

        }
    }

    /**
     * Update preview.
     */
    private void updatePreview() {
        // Focus is cleared, the text is trimmed and written back if trimming changed it, e.g.
        // "  Ann " becomes "Ann", and the cursor is placed after its last character.
        etText.clearFocus();
        lockSettings.puzzleText = etText.getText().toString().trim();
        if (!lockSettings.puzzleText.equals(etText.getText().toString())) {
            etText.setText(lockSettings.puzzleText);
        }
        etText.setTextColor(lockSettings.puzzleColor);
        etText.setSelection(lockSettings.puzzleText.length());
        // The preview text view mirrors the trimmed text and the puzzle color.
        tvText.setText(lockSettings.puzzleText);
        tvText.setTextColor(lockSettings.puzzleColor);
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own click ids first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_lock:
                hideKeyboard();
                break;
            case R.id.myphoto:
            case R.id.myphoto_preview:
                ImageUtils.pickImage(this);
                break;
            case R.id.button_apply:
                // Copies the trimmed text to the preview only; lockSettings.puzzleText changes on
                // the next updatePreview or save.
                tvText.setText(etText.getText().toString().trim());
                bindViews();
                break;
            case R.id.float_button_apply:
                saveStyleSettings();
                break;
        }
    }

    @Override
    protected void saveStyleSettings() {
        super.saveStyleSettings();

        sendBroadcast(new Intent("com.pelrolor.lock.action.ACTION_CHANGE_MYPHOTO"));
        // Read again because typing does not update lockSettings.puzzleText until updatePreview
        // runs.
        lockSettings.puzzleText = etText.getText().toString().trim();
        appPrefs.putInt("PUZZLE_COLOR", lockSettings.puzzleColor);
        appPrefs.putString("PUZZLE_TEXT", lockSettings.puzzleText);
        appPrefs.putInt("PUZZLE_FONT", lockSettings.puzzleFont);
        appPrefs.putInt("PUZZLE_SHAP", lockSettings.puzzleShape);
        appPrefs.putInt("PUZZLE_BACKGROUND_BLUR_PROGRESS", blurLevel);
        saveBlurSettings();
        // Value 3 marks the puzzle style as the main-screen style; the name screen writes 1 and
        // the online screen 4.
        passwordStore.putInt("MAIN_SCREEN_STYLE", 3);

        try {
            // Writes the preview's masked bitmap to the puzzle image path; a failure is ignored so
            // finishWithResult still runs.
            ImageUtils.saveBitmap(ImageUtils.getPuzzleImagePath(LockerApplication.getInstance()), photoPreviewView.getMaskBitmap());
        } catch (Exception e) {

        } catch (OutOfMemoryError error) {

        }

        finishWithResult(false);
    }

    private void hideKeyboard() {
        InputMethodManager inputMgr =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr != null) {
            // Closes the soft keyboard using the lock layout's window token when the layout is
            // tapped.
            inputMgr.hideSoftInputFromWindow(layoutLock.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        photoView.release();
        photoPreviewView.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 16: image picked from the gallery, 100: cropped image ready
            if (requestCode == 16 && data != null) {
                // Redirects the picker's result intent to CropPictureActivity with the style code
                // and puzzle.jpg as the output name.
                data.setClass(this, CropPictureActivity.class);
                data.putExtra("UNLOCK_STYLE", 9);
                data.putExtra("UNLOCK_BITMAP_PATH", "puzzle.jpg");
                startActivityForResult(data, 100);
            } else if (requestCode == 100) {
                // Rebuilds both shape views so they load the newly cropped puzzle.jpg.
                loadBlurredWallpaper();
            }
        }
    }

    @Override
    public void setBlurProgress(int which) {
        // Stores the index as lockSettings.puzzleShape and applies it to both views.
        lockSettings.puzzleShape = which;
        photoView.setShape(which);
        photoPreviewView.setShape(which);
    }

    @Override
    public void setShape(int which) {
        // The index picks a color from LockAssets.textColorIds; it is stored as puzzleColor and
        // applied to the text through updatePreview, while the shape views are not recolored here.
        int color = getResources().getColor(LockAssets.textColorIds[which]);
        lockSettings.puzzleColor = color;
        updatePreview();
    }

    @Override
    public void setBorderAlpha(int progress) {

    }

    @Override
    public void setShowDigit(boolean show) {
    }

    @Override
    public void setShowBorder(boolean shwo) {
    }

    @Override
    public void setShowAnimation(boolean show) {
    }

    @Override
    public void setScale(float scale) {
    }

    @Override
    public void onFontSelected(int which) {
        // Forwards the font tab's choice; it reaches appPrefs as PUZZLE_FONT only on save.
        setFont(which);
    }
}
