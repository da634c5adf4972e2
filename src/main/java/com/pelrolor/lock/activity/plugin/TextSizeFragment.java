/*
 * Lets the user pick a text size on a DiscreteSeekBar and a left, center or right alignment, and
 * sends each change straight to the hosting LockPluginActivity. The bar's starting value comes
 * from AppSettings according to style. The alignment marks are redrawn from settings.alignment in
 * onResume. onCreate must run before onCreateView and onResume, because it sets settings and
 * activity.
 */
package com.pelrolor.lock.activity.plugin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.AppSettings;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextSizeFragment extends Fragment implements View.OnClickListener,
		DiscreteSeekBar.OnProgressChangeListener {
	private DiscreteSeekBar sizeBar;
	private AppSettings settings;
	private LockPluginActivity activity;
	private ImageView leftSelected, centerSelected, rightSelected;
	private int style;

	/**
	 * style is kept both in the field and in the arguments, so it survives the system rebuilding
	 * the fragment.
	 */
	public static TextSizeFragment newInstance(int style) {
		TextSizeFragment fragment = new TextSizeFragment();
		fragment.style = style;
		Bundle args = new Bundle();
		args.putInt("style", style);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_text_size, container,
				false);
		sizeBar = (DiscreteSeekBar) view.findViewById(R.id.word_size);
		leftSelected = (ImageView) view
				.findViewById(R.id.style_left_selected);
		centerSelected = (ImageView) view
				.findViewById(R.id.style_center_selected);
		rightSelected = (ImageView) view
				.findViewById(R.id.style_right_selected);

		view.findViewById(R.id.style_left).setOnClickListener(this);
		view.findViewById(R.id.style_center).setOnClickListener(this);
		view.findViewById(R.id.style_right).setOnClickListener(this);

		// settings is assigned in onCreate, which must have run first. Style 0 shows text size
		// minus 30, so size 42 gives progress 12. Style 5 shows 0.6 times the base size, so 50
		// gives 30. Any other style leaves the bar at its default.
		switch (style) {
		case 0:
			sizeBar.setProgress((int) (settings.getTextSize() - 30));
			View hintTextView = view.findViewById(R.id.size_linearlayout);
			hintTextView.setVisibility(View.VISIBLE);
			break;
		case 5:
			sizeBar.setProgress((int) (settings.getBaseTextSize() * 0.6f));
			break;
		}

		// The listener is attached after the first setProgress, so that starting value is not sent
		// back to the activity as a change.
		sizeBar.setOnProgressChangeListener(this);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded here because both onCreateView and onResume read it.
		settings = AppSettings.getInstance(getActivity());
		activity = (LockPluginActivity) getActivity();
		if (getArguments() != null) {
			// After a rebuild the field starts at 0, so the saved argument is read back. The field
			// is used only as the fallback when the key is missing.
			style = getArguments().getInt("style", style);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 0 marks left, 1 marks center, and any other value marks right.
		if (settings.alignment == 0) {
			leftSelected.setVisibility(View.VISIBLE);
			centerSelected.setVisibility(View.GONE);
			rightSelected.setVisibility(View.GONE);
		} else if (settings.alignment == 1) {
			leftSelected.setVisibility(View.GONE);
			centerSelected.setVisibility(View.VISIBLE);
			rightSelected.setVisibility(View.GONE);
		} else {
			leftSelected.setVisibility(View.GONE);
			centerSelected.setVisibility(View.GONE);
			rightSelected.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onProgressChanged(DiscreteSeekBar seekBar, int value,
			boolean fromUser) {
		// Every change is forwarded as the raw bar value, whether fromUser is true or not.
		if (activity != null) {
			activity.setTextSize(value);
		}
	}

	@Override
	public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
	}

	@Override
	public void onClick(View view) {
		if (activity != null) {
			switch (view.getId()) {
			// Sends the same 0, 1 and 2 codes that onResume() reads from settings.alignment. It then
			// marks the chosen button directly, without waiting for onResume().
			case R.id.style_left:
				activity.setTextStyle(0);
				leftSelected.setVisibility(View.VISIBLE);
				centerSelected.setVisibility(View.GONE);
				rightSelected.setVisibility(View.GONE);
				break;
			case R.id.style_center:
				activity.setTextStyle(1);
				leftSelected.setVisibility(View.GONE);
				centerSelected.setVisibility(View.VISIBLE);
				rightSelected.setVisibility(View.GONE);
				break;
			case R.id.style_right:
				activity.setTextStyle(2);
				leftSelected.setVisibility(View.GONE);
				centerSelected.setVisibility(View.GONE);
				rightSelected.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
