/*
 * Shows a grid of shape drawables from LockAssets.textColorIds and tells the host which one was
 * tapped. onCreate casts the activity to PictureStyleActivity and takes an inflater from its
 * application context. The lifecycle calls onCreate before onCreateView, which installs the
 * adapter that uses that inflater. Each cell's click passes its position to the host's setShape.
 */
package com.pelrolor.lock.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.LockAssets;

public class ShapePickerFragment extends Fragment {

    private GridView gridView;
    private PictureStyleActivity host;
    private LayoutInflater inflater;

    public static ShapePickerFragment newInstance() {
        final ShapePickerFragment fragment = new ShapePickerFragment();
        return fragment;
    }

    // Builds the fragment's view
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_number_shapes, container, false);
        gridView = (GridView) view.findViewById(R.id.number_shape);
        gridView.setAdapter(new ShapePickerAdapter());
        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        host = (PictureStyleActivity) getActivity();
        inflater = LayoutInflater.from(host.getApplicationContext());
    }

    public class ShapePickerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Each array entry is used as a drawable resource id, one cell per entry.
            return LockAssets.textColorIds.length;
        }

        public Integer getShape(int position) {
            return LockAssets.textColorIds[position];
        }

        @Override
        public Object getItem(int position) {
            return getShape(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ShapeViewHolder {
            ImageView imageView;
            LinearLayout layout;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ShapeViewHolder holder;
            // Rows are inflated once and their views cached in the tag; recycled rows reuse them.
            if (convertView == null) {
                holder = new ShapeViewHolder();
                convertView = inflater.inflate(R.layout.item_grid_picture_style_shap, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_iv);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                convertView.setTag(holder);
            } else {
                holder = (ShapeViewHolder) convertView.getTag();
            }
            holder.imageView.setTag(position);
            holder.imageView.setImageResource(getShape(position));
            // A fresh listener on every bind makes a recycled row report its current position, not
            // the one it was first built for.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The host receives the grid position, not the drawable id.
                    host.setShape(position);
                }
            });
            return convertView;
        }
    }
}
