/*
 * Gives fragments a fixed setup order. onCreateView inflates the layout that the subclass names,
 * and onViewCreated then passes that same view to initViews for lookups and wiring.
 */
package com.pelrolor.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	/**
	 * The view returned by onCreateView, kept so that subclasses can reach it.
	 */
	protected View rootView;

	// Inflates the layout given by getLayoutId().
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView = inflater.inflate(getLayoutId(), container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view, savedInstanceState);
	}

	protected abstract int getLayoutId();

	protected abstract void initViews(View view, Bundle savedInstanceState);
}
