/*
 * Shows a grid of shape drawables, all tinted with one preview color, and sends the tapped
 * position to the host through setBlurProgress. The shape ids come from the "SHAPE_ITEM" int array
 * set by newInstance; without arguments the default LockAssets.lockStyleItemIds is kept. onCreate
 * resolves the host, the inflater and the tint color before onCreateView builds the adapter.
 * getView drops exceptions raised while building a cell.
 */
package com.pelrolor.lock.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.LockAssets;

public class TintedShapeFragment extends Fragment {

    private GridView gridView;
    private PictureStyleActivity host;
    private LayoutInflater inflater;
    private int tintColor;
    /**
     * The default list, replaced in onCreate whenever arguments are present.
     */
    private int[] shapes = LockAssets.lockStyleItemIds;

    /**
     * The array is stored in the fragment arguments, which the framework keeps when it recreates
     * the fragment.
     */
    public static TintedShapeFragment newInstance(int[] shapeItem) {
        final TintedShapeFragment fragment = new TintedShapeFragment();
        final Bundle argument = new Bundle();
        argument.putIntArray("SHAPE_ITEM", shapeItem);
        fragment.setArguments(argument);
        return fragment;
    }

    // Builds the fragment's view
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_number_shapes, container, false);
        gridView = (GridView) view.findViewById(R.id.number_shape);
        gridView.setAdapter(new TintedShapeAdapter());
        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = (PictureStyleActivity) getActivity();
        inflater = LayoutInflater.from(host.getApplicationContext());
        // Resolved once here and applied to every cell.
        tintColor = host.getResources().getColor(R.color.picture_style_shape_preview_color);
        Bundle bundle = getArguments();
        if (bundle != null) {
            shapes = bundle.getIntArray("SHAPE_ITEM");
        }
    }

    public class TintedShapeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shapes.length;
        }

        public Integer getShape(int position) {
            return shapes[position];
        }

        @Override
        public Object getItem(int position) {
            return getShape(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class TintedViewHolder {
            ImageView imageView;
            LinearLayout layout;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            TintedViewHolder holder;
            try {
                // Rows are inflated once and their views cached in the tag; recycled rows reuse
                // them.
                if (convertView == null) {
                    holder = new TintedViewHolder();
                    convertView = inflater.inflate(R.layout.item_grid_picture_style_shap, parent, false);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.item_iv);
                    holder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                    convertView.setTag(holder);
                } else {
                    holder = (TintedViewHolder) convertView.getTag();
                }
                // Each bind sets the image and tint again; setColorFilter with a plain color uses
                // SRC_ATOP, so every opaque pixel of the shape is drawn in tintColor.
                holder.imageView.setImageResource(shapes[position]);
                holder.imageView.setColorFilter(tintColor);
                // A fresh listener on every bind makes a recycled row report its current position.
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The tapped grid position is passed to setBlurProgress, not the drawable
                        // id.
                        host.setBlurProgress(position);
                    }
                });
            }catch (OutOfMemoryError e){
                Log.e("OutOfMemoryError",""+e.getMessage());
            }catch (Exception e){

            }
            return convertView;
        }
    }
}
