/*
 * Edits the text-and-photo lock style: a line of text with its font and color, plus a photo cut to
 * a chosen shape with an optional border and a background blur level. onCreate builds a tabbed
 * pager of picker fragments and adds the font tab only when the system locale is English. It then
 * fills the text field and two shape views, an editable one and a preview, from lockSettings. The
 * fragments call back into setFont, setBlurProgress, setShape and setBorderAlpha, which change
 * lockSettings and redraw both views together. Saving writes each value to appPrefs under MYNAME_
 * keys, stores the preview's masked bitmap and finishes.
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

public class LockMyNameStyleActivity extends PictureStyleActivity implements TypefaceFragment.OnFontSelectedListener {

    private TabPagerAdapter pagerAdapter;
    private ViewPager pager;
    private TypefaceFragment fontFragment;
    /**
     * The font fragment, when present, is added first so this list lines up by position with
     * tabIcons: four entries with the font icon, three without.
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

        // Read before the fragments are built, because the level is passed into
        // StyleSettingFragment.newInstance below.
        blurLevel = appPrefs.getInt("MYNAME_BACKGROUND_BLUR_PROGRESS", 0);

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
        fragments.add(TintedShapeFragment.newInstance(LockAssets.lockStyleItemIds));
        fragments.add(ShapePickerFragment.newInstance());
        fragments.add(StyleSettingFragment.newInstance(false, lockSettings.showBorder, lockSettings.borderAlpha, 6, false, 1.f, blurLevel));
        // The adapter pairs fragments and icons by position, so each locale branch gives both
        // lists the same count.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabIcons);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager, 2);
        layoutLock = (RelativeLayout) findViewById(R.id.layout_lock);
        layoutLock.setOnClickListener(this);
        loadWallpaper();
        loadBlurredWallpaper();

        // Leaving without saving reports RESULT_CANCELED to the caller, with the launching intent
        // as data.
        setResult(RESULT_CANCELED, getIntent());
    }

    private void loadWallpaper() {
        etText = (EditText) findViewById(R.id.mytext);
        tvText = (TextView) findViewById(R.id.mytext_preview);
        // The stored text is set before the watcher below is attached, so filling in the saved
        // value does not set MY_NAME_CHANGE.
        etText.setText(lockSettings.text);
        if (AppUtils.isSystemLocaleEnglish()) {
            // setFont sets typefaces on etText and tvText, so it can only run after both are
            // looked up above; on other locales lockSettings.font keeps its current value.
            setFont(appPrefs.getInt("MYNAME_FONT", 0));
        }
        updatePreview();

        // The watcher is attached only while the flag is false; once any edit sets it, later
        // launches skip the watcher.
        if (!appPrefs.getBoolean("MY_NAME_CHANGE", false)) {
            etText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    appPrefs.putBoolean("MY_NAME_CHANGE", true);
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
     * Stores the index in lockSettings.font and applies the typeface to the edit field and the
     * preview. Index 0 loads no asset and passes null, which restores the default typeface; any
     * other index names a file in LockAssets.fontFilesWithDefault and must lie inside that array,
     * e.g. 2 loads fontFilesWithDefault[2].
     */
    public void setFont(int which) {
        lockSettings.font = which;
        if (which != 0) {
            Typeface tf = Typeface.createFromAsset(getAssets(), LockAssets.fontFilesWithDefault[which]);
            etText.setTypeface(tf);
            tvText.setTypeface(tf);
        } else {
            etText.setTypeface(null);
            tvText.setTypeface(null);
        }
    }

    /**
     * Sets up the photo area and both shape views from myphoto.jpg and lockSettings; it runs again
     * after a crop so the views reload the new picture.
     */
    private void loadBlurredWallpaper() {
        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_locker);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            // The locker block takes 40 percent of settings.height, e.g. 1920 px gives 768 px.
            lp.height = (int) (settings.height * 0.4f);
            layout.setLayoutParams(lp);

            photoView = (LockStyleShapeView) findViewById(R.id.myphoto);
            photoPreviewView = (LockStyleShapeView) findViewById(R.id.myphoto_preview);
            String dir = ImageUtils.getBitmapFile(LockerApplication.getInstance(), "myphoto.jpg");
            // The edit view is drawn at 80 percent of the preview size, e.g. a 200 px dimension
            // gives 160 px for photoView and 200 px for the preview.
            int size = (int) (getResources().getDimensionPixelSize(R.dimen.myname_size));
            photoView.setup(dir, "path/shape_path.txt", (int) (0.8f * size), lockSettings.shape,
                    lockSettings.showBorder, lockSettings.color, lockSettings.borderAlpha);
            photoPreviewView.setup(dir, "path/shape_path.txt", size, lockSettings.shape,
                    lockSettings.showBorder, lockSettings.color, lockSettings.borderAlpha);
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
        // Focus is cleared first. The text is then trimmed and written back if trimming changed it,
        // e.g. "  Ann " becomes "Ann", and the cursor is placed after its last character.
        etText.clearFocus();
        lockSettings.text = etText.getText().toString().trim();
        if (!lockSettings.text.equals(etText.getText().toString())) {
            etText.setText(lockSettings.text);
        }
        etText.setTextColor(lockSettings.color);
        etText.setSelection(lockSettings.text.length());
        // The preview text view mirrors the trimmed text and the current color.
        tvText.setText(lockSettings.text);
        tvText.setTextColor(lockSettings.color);
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own click ids first; the switch below covers only ids of this
        // screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_lock:
                hideKeyboard();
                break;
            case R.id.myphoto:
            case R.id.myphoto_preview:
                ImageUtils.pickImage(this);
                break;
            case R.id.button_apply://改变可编辑的mypho上的字
                // Copies the trimmed text to the preview only; lockSettings.text is not changed
                // until the next updatePreview or save.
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
        // The field is read again because typing does not update lockSettings.text until
        // updatePreview runs.
        lockSettings.text = etText.getText().toString().trim();
        appPrefs.putInt("MYNAME_COLOR", lockSettings.color);
        appPrefs.putString("MYNAME_TEXT", lockSettings.text);
        appPrefs.putInt("MYNAME_FONT", lockSettings.font);
        appPrefs.putBoolean("MYNAME_SHOW_BORDER", lockSettings.showBorder);
        appPrefs.putInt("MYNAME_SHAP", lockSettings.shape);
        appPrefs.putInt("MYNAME_BORDER_ALPH", lockSettings.borderAlpha);
        appPrefs.putInt("MYNAME_BACKGROUND_BLUR_PROGRESS", blurLevel);
        saveBlurSettings();
        // Value 1 marks this style as the main-screen style; the puzzle screen writes 3 and the
        // online screen 4.
        passwordStore.putInt("MAIN_SCREEN_STYLE", 1);

        try {
            // The preview view's masked bitmap is written to the my-photo path; a failure is
            // ignored so finishWithResult still runs.
            ImageUtils.saveBitmap(ImageUtils.getMyPhotoPath(this),
                    photoPreviewView.getMaskBitmap());
        } catch (Exception e) {

        } catch (OutOfMemoryError error) {

        }

        finishWithResult(false);
    }

    private void hideKeyboard() {
        InputMethodManager inputMgr =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr != null) {
            // Uses the lock layout's window token; the layout's click handler calls this to close
            // the soft keyboard when the user taps outside the text field.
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
                // The picker's result intent is reused and redirected to CropPictureActivity,
                // carrying the style code and the file name the crop writes.
                data.setClass(this, CropPictureActivity.class);
                data.putExtra("UNLOCK_STYLE", 6);
                data.putExtra("UNLOCK_BITMAP_PATH", "myphoto.jpg");
                startActivityForResult(data, 100);
            } else if (requestCode == 100) {
                // Rebuilds both shape views so they load the newly cropped myphoto.jpg.
                loadBlurredWallpaper();
            }
        }
    }

    @Override
    public void setBlurProgress(int which) {
        // Stores the index as lockSettings.shape and applies it to both views, so the edit and
        // preview photos keep the same shape.
        lockSettings.shape = which;
        photoView.setShape(which);
        photoPreviewView.setShape(which);
    }

    @Override
    public void setShape(int which) {
        // The index picks a color resource from LockAssets.textColorIds; the color goes to
        // lockSettings, both shape views and, through updatePreview, both text views.
        int color = getResources().getColor(LockAssets.textColorIds[which]);
        lockSettings.color = color;
        photoView.setColor(color);
        photoPreviewView.setColor(color);
        updatePreview();
    }

    @Override
    public void setBorderAlpha(int progress) {
        // The progress becomes the border alpha of both views and of lockSettings, which
        // saveStyleSettings stores as MYNAME_BORDER_ALPH.
        lockSettings.borderAlpha = progress;
        photoView.setBorderAlph(progress);
        photoPreviewView.setBorderAlph(progress);
    }

    @Override
    public void setShowDigit(boolean show) {
    }

    @Override
    public void setShowBorder(boolean show) {
        // Kept in lockSettings and applied to both views; saved as MYNAME_SHOW_BORDER.
        lockSettings.showBorder = show;
        photoView.setShowBorder(show);
        photoPreviewView.setShowBorder(show);
    }

    @Override
    public void setShowAnimation(boolean show) {
    }

    @Override
    public void setScale(float scale) {
    }

    @Override
    public void onFontSelected(int which) {
        // Forwards the font tab's choice; the index reaches appPrefs only when the style is saved.
        setFont(which);
    }
}
