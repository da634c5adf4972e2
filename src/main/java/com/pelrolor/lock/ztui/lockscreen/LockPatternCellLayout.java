/*
 * Connects a pattern-drawing view to the unlock checks inherited from PasswordLockView.
 * onFinishInflate finds the pattern and back views, registers itself as the pattern listener and
 * applies the style at scale 1. A finished pattern is then encoded and checked: a match unlocks,
 * while a miss shakes the view, is counted and is cleared half a second later.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.password.pattern.PatternConfig;
import com.pelrolor.lock.utils.LockIntentUtils;
import com.pelrolor.lock.utils.PatternCell;
import com.pelrolor.lock.ztui.LockPatternView;

import java.util.List;

/**
 * The pattern unlock page: the 3 x 3 pattern in the chosen look. The right pattern unlocks; after
 * four wrong ones the backup and forgotten-password buttons show.
 */
public class LockPatternCellLayout extends PasswordLockView implements LockPatternView.PatternListener {
    private LockPatternView patternView;
    private View backView;

    public LockPatternCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        patternView = (LockPatternView) findViewById(R.id.lock_pattern);
        patternView.setOnPatternListener(this);
        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyLockHidden();
            }
        });
        // Has to follow the lookup of patternView above, because applyScale draws with it.
        applyScale(1f);
    }

    /**
     * Draws the dots at scale in the look chosen for the pattern: the user's own pictures for the
     * custom pattern, else the stored look, else the plain dots.
     */
    public void applyScale(float scale) {
        // Uses the user's own pictures when the unlock style is custom or the pattern source
        // preference is PATTERN_OUT_APP; a missing preference reads as "", which counts as not.
        boolean ownImages = LockIntentUtils.isCustomStyle(unlockStyle)
                || "PATTERN_OUT_APP".equals(preferences.getString("LOCK_PATTERN_SOURCE", ""));
        patternView.resetStyle(ownImages, scale);
        PatternConfig config = new PatternConfig(preferences);
        // The stored config is applied only without own pictures, and even then it is skipped when
        // the resource type is 1001 and the local category is below 0.
        if (!ownImages && (config.getResourceType() != 1001 || config.getLocalCategory() >= 0)) {
            patternView.applyConfig(config);
        }
    }

    public void setBackViewVisibility(int visibility) {
        backView.setVisibility(visibility);
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<PatternCell> pattern) {
    }

    @Override
    public void onPatternDetected(List<PatternCell> pattern) {
        // The pattern is turned into the code form that the checker compares; a match unlocks and
        // skips the miss handling below.
        if (passwordChecker.matches(PatternCell.toCode(pattern))) {
            unlock();
            return;
        }
        shake(patternView);
        // The count is a base-class field, and this method only ever raises it.
        attemptCount++;
        // From the fourth miss on, each further miss shows the style layout or the question
        // layout, chosen by the AUTO_START_DIY flag, but only when showForgetPassword is on.
        if (showForgetPassword && attemptCount >= 4) {
            if (unitPrefs.getBoolean("AUTO_START_DIY", false)) {
                styleLayout.setVisibility(View.VISIBLE);
            } else {
                questionLayout.setVisibility(View.VISIBLE);
            }
        }
        // A wrong pattern stays on screen for 500 ms before it is cleared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                patternView.clearPattern();
            }
        }, 500L);
    }
}
