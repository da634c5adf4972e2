/*
 * Lays out a grid of swatches and turns a tap into a color int for a listener. onCreate keeps the
 * host activity and an inflater built from its application context. onCreateView gives the grid a
 * ShapeAdapter, and each of its cells reads its position from the image tag on click and resolves
 * the matching color resource through the activity. The host must call setListener, since
 * newInstance passes no arguments.
 */
package com.pelrolor.lock.activity.plugin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BlurWallpaperActivity;
import com.pelrolor.lock.utils.LockAssets;

/**
 * A grid of color swatches from LockAssets.textColorIds. A tap sends the resolved color to the
 * listener.
 */
public class ShapePickerFragment extends Fragment {
    private GridView gridView;
    public ColorSelectListener listener;
    /**
     * Set in onCreate; the cast requires the host to be a BlurWallpaperActivity.
     */
    private BlurWallpaperActivity activity;
    private LayoutInflater inflater;

    public static ShapePickerFragment newInstance(){
        ShapePickerFragment fragment = new ShapePickerFragment();

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_number_shapes, container, false);

        gridView = (GridView) root.findViewById(R.id.number_shape);
        gridView.setAdapter(new ShapeAdapter());

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so activity and inflater are ready before the adapter
        // builds any cell.
        activity = (BlurWallpaperActivity)getActivity();
        inflater = LayoutInflater.from(activity.getApplicationContext());
    }

    public class ShapeAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getShape(position);
        }

        @Override
        public int getCount() {
            return LockAssets.textColorIds.length;
        }

        /**
         * The same resource id serves both as the cell's image and, on tap, as the color to
         * resolve.
         */
        public Integer getShape(int position) {
            return LockAssets.textColorIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.item_grid_picture_style_shap, null);

            final ImageView image = (ImageView) convertView.findViewById(R.id.item_iv);


            // The handler reads the tag at click time, so a recycled cell reports the position it
            // is currently bound to rather than the one it was created for.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) image.getTag();
                    if(listener != null){
                        listener.onColorSelected(activity.getResources().getColor(LockAssets.textColorIds[position]));
                    }
                }
            });
            image.setTag(position);
            image.setImageResource(getShape(position));


            return convertView;
        }
    }

    public void setListener(ColorSelectListener l){
        listener = l;
    }

    public static interface ColorSelectListener{
        public void onColorSelected(int color);
    }


}
