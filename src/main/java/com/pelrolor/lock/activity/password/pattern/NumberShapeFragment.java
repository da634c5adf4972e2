/*
 * Shows a grid of shape images for one category and reports taps to the hosting
 * PatternBaseActivity. newInstance stores the category index, which picks a row of
 * LockAssets.normalPatternIds in onCreateView. The grid adapter reads that row and calls
 * onShapeSelected with the category and tapped position.
 */
package com.pelrolor.lock.activity.password.pattern;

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

public class NumberShapeFragment extends Fragment {

    /**
     * Cast in onCreate, so hosting this fragment in any other activity type throws
     * ClassCastException.
     */
    private PatternBaseActivity listener;
    /**
     * Built from the application context; the adapter uses this one, not the inflater passed to
     * onCreateView.
     */
    private LayoutInflater inflater;
    // data
    private int[] shapes;
    /**
     * Stays 2 only when no arguments exist; arguments lacking the key make getInt return 0.
     */
    private int category = 2;
    private GridView gridView;

    public static NumberShapeFragment newInstance(int shape) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_CATEGORY", shape);
        NumberShapeFragment fragment = new NumberShapeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = (PatternBaseActivity) getActivity();
        inflater = LayoutInflater.from(listener.getApplicationContext());
        // data
        Bundle args = getArguments();
        if (args != null) {
            category = args.getInt("EXTRA_CATEGORY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.activity_number_shapes,
                container, false);
        // 获取数据源
        loadShapes();
        // ui
        gridView = (GridView) result.findViewById(R.id.number_shape);
        ShapeAdapter adapter = new ShapeAdapter();
        gridView.setAdapter(adapter);
        return result;
    }

    private void loadShapes() {
        // The category must be a valid row index, or onCreateView throws
        // ArrayIndexOutOfBoundsException.
        shapes = LockAssets.normalPatternIds[category];
    }

    private class ShapeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shapes.length;
        }

        @Override
        public Object getItem(int position) {
            return shapes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View result = convertView;
            try {
                ShapeViewHolder holder = null;
                if (convertView == null) {  //第一次初始化
                    holder = new ShapeViewHolder();  //创建一个ViewHold对象

                    result = inflater.inflate(R.layout.item_grid_picture_style_shap,
                            parent, false);
                    //利用findViewById得到控件，完成初始化
                    holder.imageView = (ImageView) result.findViewById(R.id.item_iv);
                    holder.layout = (LinearLayout) result.findViewById(R.id.item_layout);

                    //将ViewHold对象存到view当中
                    result.setTag(holder);
                } else {
                    holder = (ShapeViewHolder) result.getTag();  //不是第一次直接取出来
                }

                holder.imageView.setImageResource(shapes[position]);  //设置图片

                holder.layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onShapeSelected(category, position);
                    }
                });
            } catch (Exception e) {
                //no op
            } catch (OutOfMemoryError oo) {
                // Exceptions are dropped and an OutOfMemoryError only logged, and the row is
                // returned as it stands. Appending an empty string turns a null message into the
                // text null.
                Log.e("OutOfMemoryError", oo.getMessage() + "");
            }
            return result;
        }

        private class ShapeViewHolder {
            ImageView imageView;
            LinearLayout layout;
        }
    }
}
