/*
 * Shows each font from LockAssets.fontFilesWithDefault in a grid, with each cell drawn in its own
 * typeface. It reports the index of the tapped cell to an OnFontSelectedListener. The typefaces
 * are loaded once in onCreate into a list that matches the font file array index for index, and
 * FontAdapter reads both by position.
 */
package com.pelrolor.lock.activity.plugin;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BlurWallpaperActivity;
import com.pelrolor.lock.utils.LockAssets;

import java.util.ArrayList;

public class TypefaceFragment extends Fragment {
	
	private LayoutInflater inflater;
	private BlurWallpaperActivity activity;
	private GridView gridView;
	/**
	 * Holds one entry per font file, with null where the file name is empty.
	 */
	private ArrayList<Typeface> typefaces = new ArrayList<Typeface>();
	private OnFontSelectedListener listener;
	
	public static TypefaceFragment newInstance() {
		TypefaceFragment fragment = new TypefaceFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_text_font, container, false);
		gridView = (GridView) view.findViewById(R.id.text_font);
		gridView.setAdapter(new FontAdapter());
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(getActivity().getApplicationContext());
		activity = (BlurWallpaperActivity) getActivity();
		// Listed in the order of fontFilesWithDefault, the order in which the chosen index is
		// applied; its empty first entry (the default font) gets no Typeface.
		for(int i = 0; i < LockAssets.fontFilesWithDefault.length; i++){
			String file = LockAssets.fontFilesWithDefault[i];
			// Each asset font is created once here, not once per cell in getView.
			typefaces.add(TextUtils.isEmpty(file) ? null : Typeface.createFromAsset(activity.getAssets(), file));
		}
	}

	/**
	 * While no listener is set, taps on cells are ignored.
	 */
	public void setOnFontSelectedListener(OnFontSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnFontSelectedListener {
		public void onFontSelected(int position);
	}

	public class FontAdapter extends BaseAdapter {

		public FontAdapter() {
		}

		@Override
		public Object getItem(int position) {
			return getFontName(position);
		}

		@Override
		public int getCount() {
			// Counts every font file, including the empty default one.
			return LockAssets.fontFilesWithDefault.length;
		}

		/**
		 * getItem returns this file name, not the Typeface.
		 */
		public String getFontName(int position) {
			return LockAssets.fontFilesWithDefault[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are reused. The text view is looked up again each time because no holder is
			// kept.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_type_face, null);
			}
			final TextView textView = ((TextView) convertView
					.findViewById(R.id.typeface_id));
			// The position is stored on the view and read back on click, because recycled cells
			// are rebound to new positions.
			textView.setTag(Integer.valueOf(position));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int position = ((Integer) textView.getTag())
							.intValue();
					if (TypefaceFragment.this.listener != null) {
						TypefaceFragment.this.listener.onFontSelected(position);
					}
				}
			});
			// The default font's row gets the platform typeface.
			if (!TextUtils.isEmpty(getFontName(position))) {
				textView.setTypeface(typefaces.get(position));
			} else {
				textView.setTypeface(Typeface.DEFAULT);
			}
			return convertView;
		}
	}
}
