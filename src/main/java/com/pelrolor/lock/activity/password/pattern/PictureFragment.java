/*
 * Shows a grid of nine pictures from one folder and reports a tapped picture's path and name to
 * the hosting PatternBaseActivity. newInstance stores the folder path. onCreateView calls
 * loadPictures, which fills the path and name arrays only when the folder holds exactly 18
 * entries; otherwise the adapter shows nothing. Images load through Glide bound to this fragment.
 */
package com.pelrolor.lock.activity.password.pattern;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.ImageUtils;

import java.io.File;

public class PictureFragment extends Fragment {

    // listener
    private PatternBaseActivity listener;
    /**
     * Built from the application context and used by the adapter instead of the inflater passed to
     * onCreateView.
     */
    private LayoutInflater inflater;

    // ui
    private GridView gridView;

    // data
    private String category;
    /**
     * Parallel to names and indexed by grid position; both stay null unless loadPictures accepts
     * the folder.
     */
    private String[] images;
    private String[] names;

    public static PictureFragment newInstance(String path) {
        Bundle args = new Bundle();
        args.putString("EXTRA_CATEGORY", path);
        PictureFragment fragment = new PictureFragment();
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
            category = args.getString("EXTRA_CATEGORY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.activity_number_shapes, container, false);
        // 检查数据源
        loadPictures();
        // ui
        gridView = (GridView) result.findViewById(R.id.number_shape);
        PictureAdapter adapter = new PictureAdapter();
        gridView.setAdapter(adapter);
        return result;
    }

    private void loadPictures() {
        // Needs a non-empty path to an existing directory with exactly 18 entries. Entries are
        // counted, not checked by name, and anything else leaves the grid empty.
        if (!TextUtils.isEmpty(category)) {
            File categoryPath = new File(category);
            if (categoryPath.exists() && categoryPath.isDirectory()) {
                int count = categoryPath.listFiles().length;
                if (count == 18) {
                    // load pictures
                    images = new String[9];
                    // ImageUtils is asked for indexes 1 to 9, stored at positions 0 to 8, e.g.
                    // index 3 lands in images[2].
                    for (int i = 1; i <= 9; i++) {
                        images[i - 1] = ImageUtils.getPicturePath(category, i);
                    }

                    // load names
                    names = new String[9];
                    for (int i = 1; i <= 9; i++) {
                        names[i - 1] = ImageUtils.getPictureName(category, i);
                    }
                }
            }
        }
    }

    private class PictureAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Returns 0 until pictures are loaded, so getView never reads the null array.
            return images == null ? 0 : images.length;
        }

        @Override
        public Object getItem(int position) {
            return images == null ? null : images[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View result = convertView;
            try {
                PictureViewHolder holder = null;
                if (convertView == null) {  //第一次初始化
                    holder = new PictureViewHolder();  //创建一个ViewHold对象

                    result = inflater.inflate(R.layout.item_grid_picture_style_shap, parent, false);
                    //利用findViewById得到控件，完成初始化
                    holder.imageView = (ImageView) result.findViewById(R.id.item_iv);
                    holder.layout = (LinearLayout) result.findViewById(R.id.item_layout);

                    //将ViewHold对象存到view当中
                    result.setTag(holder);
                } else {
                    holder = (PictureViewHolder) result.getTag();  //不是第一次直接取出来
                }

                // Binding the request to this fragment ties it to the fragment's lifecycle, and
                // loading into a recycled ImageView replaces that view's earlier request.
                Glide.with(PictureFragment.this)
                        .load(images[position]).fitCenter().crossFade().into(holder.imageView);

                // Replaced on each bind, so a tap reports the path and name at this row's current
                // position.
                holder.layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onPictureSelected(images[position], names[position]);
                    }
                });
            } catch (Exception e) {
                // Failures are logged with the position, and the row is still returned as it
                // stands.
                Log.e("PictureFragment", "getView failed at position " + position, e);
            } catch (OutOfMemoryError oo) {
                Log.e("OutOfMemoryError", oo.getMessage() + "");
            }
            return result;
        }

        private class PictureViewHolder {
            ImageView imageView;
            LinearLayout layout;
        }
    }
}
