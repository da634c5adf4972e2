/*
 * Base fragment for the tabs hosted by MainActivity. onCreate casts the host and builds the same
 * stores, settings singleton, analytics and helper that BaseLockActivity uses, so subclasses must
 * call super.onCreate before reading them. Glide's memory cache is cleared on low memory and again
 * on detach.
 */
package com.pelrolor.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.analytics.Analytics;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.AppSettings;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.AppHelper;

import java.lang.reflect.Field;

public class BaseLockFragment extends Fragment {
    protected LayoutInflater layoutInflater;
    protected MainActivity activity;
    protected SettingsStore appPrefs;
    protected PreferenceStore defaultPrefs;
    protected AppHelper lockHelper;
    protected SharedPrefStore passwordStore;
    protected AppSettings lockSettings;
    protected Analytics themeStore;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if the host is not a MainActivity; every later use of the activity field
        // relies on this reference.
        this.activity = (MainActivity) this.getActivity();
        this.passwordStore = SharedPrefStore.getInstance(LockerApplication.getInstance());
        this.appPrefs = new SettingsStore(LockerApplication.getInstance());
        this.defaultPrefs = new PreferenceStore(LockerApplication.getInstance());
        this.lockHelper = new AppHelper(LockerApplication.getInstance());
        this.lockSettings = AppSettings.getInstance(LockerApplication.getInstance());
        this.passwordStore = SharedPrefStore.getInstance(LockerApplication.getInstance());
        this.themeStore = Analytics.getInstance(this.activity.getApplicationContext());
    }

    /**
     * Keeps the inflater for subclasses and inflates without attaching to the container, so the
     * caller returns the view and the framework adds it.
     */
    public View inflateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable int viewResId) {
        this.layoutInflater = inflater;
        View v = inflater.inflate(viewResId, container, false);
        return v;
    }

    /** Opens a screen from the tab, with the host's screen animation. */
    public void startAnimActivity(Intent intent) {
        // Launches through the host activity's startActivity rather than the fragment's own.
        this.activity.startActivity(intent);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }



    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this.getActivity()).clearMemory();
    }

    public void onDetach() {
        try {
            super.onDetach();
            // getActivity is called after super.onDetach, so Glide.get receives whatever the
            // fragment still reports at that point.
            Glide.get(this.getActivity()).clearMemory();
            // Reset the base fragment's child fragment manager through reflection
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }

    }


}
