package com.pelrolor.lock.ztui.lockstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.pelrolor.lock.activity.password.pattern.PatternConfig;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.ztui.LockPatternView;

/**
 * The lock screen's pattern page in small, as the chooser's preview: a pattern view in the look
 * being chosen, which can be tried out.
 */
public class LockPatternDemo extends FrameLayout {
    private final LockPatternView patternView;
    /** The look shown, or null while the default look is shown. */
    private PatternConfig config;

    public LockPatternDemo(Context context) {
        this(context, null);
    }

    public LockPatternDemo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.patternView = new LockPatternView(context);
        addView(this.patternView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Shows the look of config. */
    public void applyConfig(PatternConfig config) {
        this.config = config;
        this.patternView.clearPattern();
        this.patternView.applyConfig(config);
    }

    /** Shows the default look. */
    public void resetStyle() {
        this.config = null;
        this.patternView.clearPattern();
        this.patternView.resetStyle(false, 1.0f);
    }

    /**
     * Stores the look shown as the lock screen's pattern look (the keys PatternConfig reads); the
     * default look stores nothing.
     */
    public void saveStyle() {
        if (this.config == null) {
            return;
        }
        SettingsStore store = new SettingsStore(getContext());
        store.putInt("PATTERN_RESOURCE_TYPE", this.config.getResourceType());
        if (this.config.getResourceType() == 1001) {
            store.putInt("PATTERN_LOCAL_CATEGORY", this.config.getLocalCategory());
            store.putInt("PATTERN_LOCAL_CATEGORY_INDEX", this.config.getLocalCategoryIndex());
        } else {
            store.putString("PATTERN_ONLINE_NORMAL", this.config.getOnlineNormal());
            store.putString("PATTERN_ONLINE_PRESSED", this.config.getOnlinePressed());
        }
    }

    public void release() {
        this.patternView.release();
    }
}
