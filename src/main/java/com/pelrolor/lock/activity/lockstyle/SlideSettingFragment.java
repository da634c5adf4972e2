/*
 * Provides the last pager tab of LockSlideStyleActivity: a word-size seek bar, shown only when the
 * mode argument is 0, and a background blur seek bar from 0 to 100. The word size goes to the
 * host's applyWordSize and the blur to the host's setBlurLevel. It must be hosted by
 * LockSlideStyleActivity, because onCreate casts getActivity() to that class.
 */
package com.pelrolor.lock.activity.lockstyle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.AppSettings;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class SlideSettingFragment extends Fragment {

    private DiscreteSeekBar wordSizeBar, blurBar;
    private LockSlideStyleActivity activity;
    private AppSettings settingsHelper;
    /**
     * These are read from the arguments set by newInstance, so each instance keeps its own
     * values, also when it is restored by the system.
     */
    private int slideMode = 0;
    private int blurProgress;

    public static SlideSettingFragment newInstance(int slideSet, int blurLevel) {
        SlideSettingFragment fragment = new SlideSettingFragment();
        Bundle args = new Bundle();
        args.putInt("slideMode", slideSet);
        args.putInt("blurProgress", blurLevel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            slideMode = args.getInt("slideMode", 0);
            blurProgress = args.getInt("blurProgress", 0);
        }
        settingsHelper = AppSettings.getInstance(getActivity());
        activity = (LockSlideStyleActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide_setting, container, false);

        if (slideMode == 0) {
            wordSizeBar = (DiscreteSeekBar) view.findViewById(R.id.word_size);
            // This reverses the 1.7 scaling in applyWordSize: a stored size of 51 gives 0.6 × 51 =
            // 30.6, shown as 30, and moving back to 30 stores 51 again. The listener is attached
            // after setProgress, so this starting value is not sent back to the host.
            wordSizeBar.setProgress((int) (0.6f * settingsHelper.getWordSize()));
            wordSizeBar.setOnProgressChangeListener(new WordSizeListener());
        } else {
            view.findViewById(R.id.word_layout).setVisibility(View.GONE);
        }

        blurBar = (DiscreteSeekBar) view.findViewById(R.id.background_blur_progress_sb);
        // This listener only records values and applies one when tracking stops, so the
        // setProgress below does not change the host's blur. setMax runs first so the saved level
        // is set within the 0 to 100 range.
        blurBar.setOnProgressChangeListener(new BlurProgressListener());
        blurBar.setMax(100);
        blurBar.setProgress(blurProgress);
        return view;
    }

    /**
     * setBlurLevel is inherited by the host from BlurWallpaperActivity; the host writes its
     * blurLevel to SLIDE_BACKGROUND_BLUR_PROGRESS only on apply.
     */
    private void applyBlur(int level) {
        activity.setBlurLevel(level);
    }

    private class WordSizeListener implements DiscreteSeekBar.OnProgressChangeListener {
        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress,
                      boolean fromUser) {
            if (activity != null) {
                activity.applyWordSize(progress);
            }
        }
    }

    /**
     * Blur is applied once, with the last value seen, when tracking stops, not on every change.
     * Word size, by contrast, is applied on each change.
     */
    private class BlurProgressListener implements DiscreteSeekBar.OnProgressChangeListener {
        /**
         * The last value seen during the drag; it starts at 0.
         */
        int progress;

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            applyBlur(progress);
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value,
                      boolean fromUser) {
            progress = value;
        }
    }
}
