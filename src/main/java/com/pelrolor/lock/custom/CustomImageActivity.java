/*
 * Lets the user choose the normal and pressed images for the pattern buttons and toggle whether
 * crop strokes are shown. Each image control starts the picker and records which slot it is for. A
 * picked image is forwarded to CropShapeActivity with that slot's file name, and onResume reloads
 * both previews from the stored files so new images appear on return. The OK button marks the
 * pattern source as outside the app, stores that source, and then either hands off to password
 * verification or finishes at once.
 */
package com.pelrolor.lock.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.prefs.AppSettings;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.ztui.RecyclingImageView;
import com.pelrolor.lock.ztui.materialdesign.SwitchButton;

public class CustomImageActivity extends BaseLockActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RecyclingImageView normalImageView;
    private RecyclingImageView pressedImageView;
    private Button loadNormalButton;
    private Button loadPressedButton;
    private Button okButton;
    private SwitchButton cropSwitch;

    /**
     * Comes from the verify_password extra and becomes the result flag when a request 1 result
     * returns.
     */
    private boolean verifyPassword;
    /**
     * Records which slot the pending pick belongs to; onActivityResult reads it to choose the
     * target file name.
     */
    private boolean normalSelected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_image);

        Intent intent = getIntent();
        if (intent != null) {
            verifyPassword = intent.getBooleanExtra("verify_password", false);
        }

        // appPrefs and lockSettings are not declared in this class. They are assigned here before
        // the switch reads showCropStrokes below.
        appPrefs = new SettingsStore(LockerApplication.getInstance());
        lockSettings = AppSettings.getInstance(LockerApplication.getInstance());

        normalImageView = (RecyclingImageView) findViewById(R.id.normal_image);
        pressedImageView = (RecyclingImageView) findViewById(R.id.pressed_image);
        normalImageView.setOnClickListener(this);
        pressedImageView.setOnClickListener(this);

        loadNormalButton = (Button) findViewById(R.id.load_normal_image);
        loadPressedButton = (Button) findViewById(R.id.load_pressed_image);
        loadNormalButton.setOnClickListener(this);
        loadPressedButton.setOnClickListener(this);
        okButton = (Button) findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);

        (findViewById(R.id.show_crop_layout)).setOnClickListener(this);
        cropSwitch = (SwitchButton) findViewById(R.id.show_crop);
        cropSwitch.setChecked(lockSettings.showCropStrokes);
        cropSwitch.setOnCheckedChangeListener(this);

        // Default result, so leaving without confirming reports RESULT_CANCELED.
        setResult(RESULT_CANCELED, getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the previews show images written while another activity was in
        // front.
        normalImageView.setBackgroundDrawable(ImageUtils.getPatternDrawable(LockerApplication.getInstance().getResources(),
                ImageUtils.getNormalButtonPath(LockerApplication.getInstance()), ImageUtils.getNormalWidth(LockerApplication.getInstance()),
                ImageUtils.getNormalHeight(LockerApplication.getInstance())));
        pressedImageView.setBackgroundDrawable(ImageUtils.getPatternDrawable(LockerApplication.getInstance().getResources(),
                ImageUtils.getPressedButtonPath(LockerApplication.getInstance()), ImageUtils.getPressedWidth(LockerApplication.getInstance()),
                ImageUtils.getPressedHeight(LockerApplication.getInstance())));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.normal_image:
            case R.id.load_normal_image:
                normalSelected = true;
                ImageUtils.pickImage(this);
                break;
            case R.id.pressed_image:
            case R.id.load_pressed_image:
                normalSelected = false;
                ImageUtils.pickImage(this);
                break;
            case R.id.show_crop_layout:
                // This branch only flips the switch. Writing the flag is left to onCheckedChanged.
                if (lockSettings.showCropStrokes) {
                    cropSwitch.setChecked(false);
                } else {
                    cropSwitch.setChecked(true);
                }
                break;
            case R.id.button_ok:
                lockSettings.patternSource = "PATTERN_OUT_APP";
                lockSettings.unlockStyle = 1;
                lockSettings.passwordStyle = 2;
                // Only the source is written to appPrefs here. unlockStyle and passwordStyle change in
                // memory.
                appPrefs.putString("LOCK_PATTERN_SOURCE", lockSettings.patternSource);
                // When startPasswordVerify returns false, the activity finishes at once with true.
                if (!startPasswordVerify()) {
                    finishWithResult(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picked image is not cropped here. The picker's result intent, carrying its data
            // URI, is retargeted to CropShapeActivity together with the file name for the selected
            // slot.
            if (requestCode == 16 && data != null) {
                data.setClass(this, CropShapeActivity.class);
                if (normalSelected) {
                    data.putExtra("PATTERN_BITMAP_PATH", "ptnormal.png");
                } else {
                    data.putExtra("PATTERN_BITMAP_PATH", "ptpressed.png");
                }
                startActivity(data);
            } else if (requestCode == 1) {
                lockSettings.patternSource = "PATTERN_OUT_APP";
                lockSettings.unlockStyle = 1;
                finishWithResult(verifyPassword);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.show_crop:
                // Keeps the in-memory flag and the stored preference in step.
                lockSettings.showCropStrokes = b;
                appPrefs.putBoolean("SHOW_CROP_STROKES", b);
                // Re-applies the stored value so the switch matches lockSettings.
                cropSwitch.setChecked(lockSettings.showCropStrokes);
                break;
            default:
                break;
        }
    }
}
