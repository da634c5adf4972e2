/*
 * Provides a full-size FrameLayout base for the lock screen that gathers settings helpers, a
 * layout inflater and two stored style values when it is built. It takes its measured size
 * straight from the parent's measure specs. It returns false from both touch hooks, so it never
 * intercepts or consumes a touch itself.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.AppSettings;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.ScreenMetrics;

public class LockFrameLayout extends FrameLayout {

    Context context;

    ScreenMetrics appUtils;
    SharedPrefStore configStore;
    SettingsStore storage;
    AppSettings preferences;
    PreferenceStore prefs;

    LayoutInflater inflater;

    int unlockStyle;
    int passwordStyle = 0;

    /**
     * Constructors
     */
    public LockFrameLayout(Context context, AttributeSet attrs) {
        // Delegates with a defStyle of 0, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public LockFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        appUtils = ScreenMetrics.getInstance();
        configStore = SharedPrefStore.getInstance(LockerApplication.getInstance());
        storage = new SettingsStore(LockerApplication.getInstance());
        preferences = AppSettings.getInstance(LockerApplication.getInstance());
        prefs = new PreferenceStore(context);
        inflater = LayoutInflater.from(context);

        // Both styles are read once, here in the constructor, so later changes to the stored
        // values are not seen by this instance.
        passwordStyle = configStore.getInt("UNLOCK_PASSWORD_STYLE");
        unlockStyle = configStore.getInt("UNLOCK_STYLE");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a default of 0 takes the spec size for EXACTLY and AT_MOST, but
        // gives 0 when the spec is UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(width, height);

        // Children are measured against this view's default size.
        super.onMeasure(getChildMeasureSpec(widthMeasureSpec, 0, width),
                getChildMeasureSpec(heightMeasureSpec, 0, height));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning false never intercepts, so touch events always carry on to the children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Returning false leaves any event that reaches this view unconsumed, so it goes back up
        // to the parent.
        return false;
    }
}
