/*
 * Settings panel for a picture lock style, with three switches for digits, border and animation
 * and three discrete seek bars for border alpha, scale and blur. Every change is forwarded to the
 * host activity. newInstance stores the initial values in static fields that onViewCreated reads,
 * and styleType decides which rows are hidden and which get click listeners. The bars map
 * positions to real values: border alpha 55..255 on 0..200, scale 0.70..1.30 on 0..60, and blur
 * 0..100 unchanged. The scale and alpha listeners throttle updates during a drag and send a final
 * value on release, while blur is sent only on release.
 */
package com.pelrolor.lock.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.pelrolor.lock.R;
import com.pelrolor.lock.ztui.materialdesign.SwitchButton;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class StyleSettingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * These are static, so newInstance writes them for whichever instance is built next and every
     * instance shares them; the switch handlers keep the three booleans current.
     */
    private static int styleType;
    private static boolean showDigit;
    private static boolean showBorder;
    private static boolean showAnimation;
    private static int borderAlpha;
    private PictureStyleActivity host;
    private SwitchButton digitSwitch;
    private SwitchButton borderSwitch;
    private SwitchButton animationSwitch;
    private static float scale;
    private static int blurProgress;
    private DiscreteSeekBar borderAlphaBar;
    private DiscreteSeekBar scaleBar;
    private DiscreteSeekBar blurBar;

    /**
     * The bars show alph as alph − 55 and scale as scale × 100 − 70, so alph 155 and scale 1.0
     * land at positions 100 and 30.
     */
    public static StyleSettingFragment newInstance(final boolean showDigit, final boolean showBorder, int alph,int styleType, boolean showAnimation, float scale, int blurProgress) {
        final StyleSettingFragment fragment = new StyleSettingFragment();
        StyleSettingFragment.showDigit = showDigit;
        StyleSettingFragment.showBorder = showBorder;
        StyleSettingFragment.showAnimation = showAnimation;
        StyleSettingFragment.borderAlpha = alph;
        StyleSettingFragment.styleType = styleType;
        StyleSettingFragment.scale = scale;
        StyleSettingFragment.blurProgress = blurProgress;
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        host = (PictureStyleActivity) getActivity();
    }

    // Builds the fragment's view
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_picture_style_setting, container, false);
        return view;
    }

    // Sets up the controls once the view exists
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // styleType values other than 4, 6, 7, 9 and 11 take the default branch.
        switch (styleType) {
            // Type 9 hides the scale, animation, border, border-alpha and number rows and keeps
            // blur_background_alpha_layout.
            case 9:
                view.findViewById(R.id.scale_layout).setVisibility(View.GONE);
                view.findViewById(R.id.animation_switch).setVisibility(View.GONE);
                view.findViewById(R.id.border_switch).setVisibility(View.GONE);
                view.findViewById(R.id.border_alph_layout).setVisibility(View.GONE);
                view.findViewById(R.id.number_switch).setVisibility(View.GONE);
                break;
            // Type 11 hides the same rows as type 9 and also the blur layout, but keeps the number
            // row and makes it clickable.
            case 11:
                view.findViewById(R.id.scale_layout).setVisibility(View.GONE);
                view.findViewById(R.id.animation_switch).setVisibility(View.GONE);
                view.findViewById(R.id.border_switch).setVisibility(View.GONE);
                view.findViewById(R.id.border_alph_layout).setVisibility(View.GONE);
                view.findViewById(R.id.blur_background_alpha_layout).setVisibility(View.GONE);
                view.findViewById(R.id.number_switch).setOnClickListener(this);
                break;
            // Type 4 wires the animation row and then hides it along with the number and blur
            // rows, leaving scale, border and border alpha.
            case 4:
                view.findViewById(R.id.animation_switch).setOnClickListener(this);
                view.findViewById(R.id.number_switch).setVisibility(View.GONE);
                view.findViewById(R.id.animation_switch).setVisibility(View.GONE);
                view.findViewById(R.id.blur_background_alpha_layout).setVisibility(View.GONE);
                break;
            // Types 6 and 7 share this branch, which keeps the border, border-alpha and blur rows.
            case 6:
            case 7:
                view.findViewById(R.id.scale_layout).setVisibility(View.GONE);
                view.findViewById(R.id.animation_switch).setVisibility(View.GONE);
                view.findViewById(R.id.number_switch).setVisibility(View.GONE);
                break;
            // The default hides the animation and blur rows and makes the number row clickable.
            default:
                view.findViewById(R.id.animation_switch).setVisibility(View.GONE);
                view.findViewById(R.id.blur_background_alpha_layout).setVisibility(View.GONE);
                view.findViewById(R.id.animation_switch).setOnClickListener(this);
                view.findViewById(R.id.number_switch).setOnClickListener(this);
                break;
        }
        // The border row is wired for every type.
        view.findViewById(R.id.border_switch).setOnClickListener(this);

        // Each switch gets its initial value before its listener is attached, so that first
        // setChecked doesn't call back into the host.
        digitSwitch = (SwitchButton) view.findViewById(R.id.show_digit);
        digitSwitch.setChecked(showDigit);
        digitSwitch.setOnCheckedChangeListener(this);

        borderSwitch = (SwitchButton) view.findViewById(R.id.show_border);
        borderSwitch.setChecked(showBorder);
        borderSwitch.setOnCheckedChangeListener(this);

        animationSwitch = (SwitchButton) view.findViewById(R.id.show_animation);
        animationSwitch.setChecked(showAnimation);
        animationSwitch.setOnCheckedChangeListener(this);

        borderAlphaBar = (DiscreteSeekBar) view.findViewById(R.id.border_alph);
        borderAlphaBar.setOnProgressChangeListener(new BorderAlphaListener());
        borderAlphaBar.setMax(200);
        // The progress is alpha minus 55, e.g. 155 shows as 100; the bar is enabled only while the
        // border is shown.
        borderAlphaBar.setProgress(borderAlpha - 55);
        borderAlphaBar.setEnabled(showBorder);

        scaleBar = (DiscreteSeekBar) view.findViewById(R.id.scale);
        scaleBar.setOnProgressChangeListener(new ScaleProgressListener());
        scaleBar.setMax(60);
        // The (int) cast truncates, so a scale of 0.995 gives 99 − 70 = 29 rather than 30.
        scaleBar.setProgress(((int) (scale * 100)) - 70);

        blurBar = (DiscreteSeekBar) view.findViewById(R.id.background_blur_progress_sb);
        blurBar.setOnProgressChangeListener(new BlurProgressListener());
        blurBar.setMax(100);
        blurBar.setProgress(blurProgress);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A row click toggles its switch; the border and animation cases compute and store the new
     * value before setting the switch, and the border case also enables or disables the alpha bar.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.number_switch:
                digitSwitch.setChecked(!digitSwitch.isChecked());
                host.setShowDigit(digitSwitch.isChecked());
                break;
            case R.id.border_switch:
                showBorder = !borderSwitch.isChecked();
                borderSwitch.setChecked(showBorder);
                borderAlphaBar.setEnabled(showBorder);
                host.setShowBorder(showBorder);
                break;
            case R.id.animation_switch:
                showAnimation = !animationSwitch.isChecked();
                animationSwitch.setChecked(showAnimation);
                host.setShowAnimation(showAnimation);
                break;
        }
    }

    /**
     * Each switch keeps its static field in step with the host, and the border switch also gates
     * the alpha bar.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.show_digit:
                showDigit = isChecked;
                host.setShowDigit(isChecked);
                break;
            case R.id.show_border:
                showBorder = isChecked;
                borderAlphaBar.setEnabled(isChecked);
                host.setShowBorder(isChecked);
                break;
            case R.id.show_animation:
                showAnimation = isChecked;
                host.setShowAnimation(isChecked);
                break;
        }
    }

    /**
     * During a drag a value is sent only once it has moved more than 10 steps from the last one
     * sent; on release the final value is sent if anything changed. Changes outside a drag are
     * ignored. After a release at 30, dragging to 38 sends nothing, 41 sends 1.11, and releasing
     * at 44 sends 1.14.
     */
    private class ScaleProgressListener implements DiscreteSeekBar.OnProgressChangeListener {
        private boolean tracking = false;
        private boolean changed = false;
        int latestValue;
        /**
         * Starts at 0 and persists between drags, so a first drag from 30 to 31 sends at once,
         * since 31 is more than 10 away from 0.
         */
        int lastValue;

        // progress changed
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            if (tracking) {
                latestValue = value;
                changed = true;
                if (Math.abs(latestValue - lastValue) > 10) {
                    lastValue = latestValue;
                    applyScale(value);
                }
            }
        }

        // tracking started
        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            tracking = true;
        }

        // tracking stopped
        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            tracking = false;
            lastValue = latestValue;
            if (changed) {
                changed = false;
                applyScale(latestValue);
            }
        }
    }

    /**
     * Same throttling as the scale listener but with a threshold of 50 steps, so a drag across the
     * 0..200 bar sends only a few intermediate alpha values.
     */
    private class BorderAlphaListener implements DiscreteSeekBar.OnProgressChangeListener {
        private boolean tracking = false;
        private boolean changed = false;
        int latestValue;
        int lastValue;

        // progress changed
        @Override
        public void onProgressChanged(final DiscreteSeekBar seekBar, final int value, final boolean fromUser) {
            if (tracking) {
                latestValue = value;
                changed = true;
                if (Math.abs(latestValue - lastValue) > 50) {
                    lastValue = latestValue;
                    applyBorderAlpha(value);
                }
            }
        }

        // tracking started
        @Override
        public void onStartTrackingTouch(final DiscreteSeekBar seekBar) {
            tracking = true;
        }

        // tracking stopped
        @Override
        public void onStopTrackingTouch(final DiscreteSeekBar seekBar) {
            tracking = false;
            lastValue = latestValue;
            if (changed) {
                changed = false;
                applyBorderAlpha(latestValue);
            }
        }
    }

    /**
     * Records every reported value and sends only on release, with no throttling and no tracking
     * check.
     */
    private class BlurProgressListener implements DiscreteSeekBar.OnProgressChangeListener {
        int lastValue;

        // progress changed
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            lastValue = value;
        }

        // tracking started
        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }

        // tracking stopped
        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
           applyBlurProgress(lastValue);
        }
    }
    /**
     * Maps positions 0..60 back to a scale of 0.70..1.30: 0 gives 0.7, 30 gives 1.0 and 60 gives
     * 1.3.
     */
    private void applyScale(int value) {
        host.setScale((value + 70) / 100f);
    }
    /**
     * Adds back the 55 offset, so 0 becomes 55 and 200 becomes 255; anything above 200 is pinned
     * to 255.
     */
    private void applyBorderAlpha(int value) {
        if (value > 200) {
            host.setBorderAlpha(255);
        } else {
            host.setBorderAlpha(value + 55);
        }
    }
    /**
     * The 0..100 bar value is passed on unscaled.
     */
    private void applyBlurProgress(int progress) {
        // inherited from BlurWallpaperActivity
        host.setBlurLevel(progress);
    }
}
