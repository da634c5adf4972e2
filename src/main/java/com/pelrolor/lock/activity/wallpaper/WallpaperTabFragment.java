/*
 * Hosts a scrollable tab strip over a pager with seven wallpaper tabs. When created with
 * needUpdate set, it reads the remembered category from SharedPrefStore, resets the stored value
 * to the first category and opens on the matching tab; otherwise it opens on tab 0. The pager
 * adapter gets the child fragment manager, the tab titles and the needUpdate flag. An options menu
 * entry opens the local wallpaper screen.
 */
package com.pelrolor.lock.activity.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockFragment;
import com.pelrolor.lock.activity.WallpaperPagerAdapter;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.ztui.CustomViewPager;

import java.lang.reflect.Field;

/**
 * Wallpaper category tabs.
 */
public class WallpaperTabFragment extends BaseLockFragment implements View.OnClickListener {

    private WallpaperPagerAdapter adapter;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Decides only the starting tab, and is replaced only when needUpdate is set.
     */
    private String category = LockAssets.categoryNames[0]; // first category page
    private boolean needUpdate;

    public static WallpaperTabFragment newInstance(boolean needUpdate) {
        WallpaperTabFragment fragment = new WallpaperTabFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreate; without arguments needUpdate stays
        // false.
        bundle.putBoolean("EXTRA_NEED_UPDATE", needUpdate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            needUpdate = bundle.getBoolean("EXTRA_NEED_UPDATE");
        }
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflateView(inflater, container, R.layout.fragment_wallpaper);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View view) {
        if (needUpdate) {
            // The value is read and then overwritten with the first category, so a remembered
            // category is used once. A later creation with needUpdate set starts from the first
            // category.
            category = SharedPrefStore.getInstance(getActivity()).getString("LATEST_WALLPAPER_CATEGORY");
            SharedPrefStore.getInstance(getActivity()).setString("LATEST_WALLPAPER_CATEGORY"
                    , LockAssets.categoryNames[0]);
        }
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL); //tab显示模式,充满
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE); //tab可滑动

        viewPager = (CustomViewPager) view.findViewById(R.id.view_pager);

        viewPager.setPadding(0, 0, 0,  (int) getResources().getDimension(R.dimen.bottom_navigation_height));
        // tab titles
        String[] tabs = {getString(R.string.wallpaper_category_vip),
                getString(R.string.wallpaper_category_love),
                getString(R.string.wallpaper_category_animal),
                getString(R.string.wallpaper_category_flower),
                getString(R.string.wallpaper_category_landscape),
                getString(R.string.wallpaper_category_festival),
                getString(R.string.wallpaper_category_other)};
        int currPosition = 0;
        // The loop starts at 1, leaving 0 as the fallback. A category equal to categoryNames[4],
        // ignoring case, opens tab 4. A null or unmatched one opens tab 0, since equalsIgnoreCase
        // returns false for null.
        for (int i = 1; i < 7; i++) {
            if (LockAssets.categoryNames[i].equalsIgnoreCase(category)) {
                currPosition = i;
            }
        }
        // getChildFragmentManager is used because the tab pages are child fragments of this one,
        // and needUpdate is passed on to them.
        adapter = new WallpaperPagerAdapter(getChildFragmentManager(), tabs, needUpdate);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The current item is set after setupWithViewPager, so the selected tab follows the
        // pager's starting page.
        viewPager.setCurrentItem(currPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Any exception thrown by super.onDestroy() is swallowed here.
        try {
            super.onDestroy();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the field mChildFragmentManager declared on Fragment to null on this instance.
            // If that field is missing or inaccessible, the RuntimeException ends the call.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(WallpaperTabFragment.this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu resource supplies the menu_edit item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.wallpaper_online, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                // The local wallpaper screen is opened, and the item is still passed on to
                // super.onOptionsItemSelected(item).
                startActivity(new Intent(activity, WallpaperLocalActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
