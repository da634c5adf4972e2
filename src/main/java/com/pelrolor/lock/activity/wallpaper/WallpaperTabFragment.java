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
     * Used as-is unless needUpdate replaces it with the stored category in setupViews.
     */
    private String category = LockAssets.categoryNames[0]; // first category page
    private boolean needUpdate;

    public static WallpaperTabFragment newInstance(boolean needUpdate) {
        WallpaperTabFragment fragment = new WallpaperTabFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read back in a(Bundle); without arguments needUpdate stays
        // false.
        bundle.putBoolean("EXTRA_NEED_UPDATE", needUpdate);
        fragment.g(bundle);
        return fragment;
    }

    @Override
    public void a(@Nullable Bundle savedInstanceState) {
        super.a(savedInstanceState);
        final Bundle bundle = h();
        if (bundle != null) {
            needUpdate = bundle.getBoolean("EXTRA_NEED_UPDATE");
        }
        e(true);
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
        // The stored category is used once, then reset to the first category, so later openings
        // start on the first tab unless something stores a category again.
        if (needUpdate) {
            category = WallpaperPreferences.getString("LATEST_WALLPAPER_CATEGORY");
            WallpaperPreferences.putString("LATEST_WALLPAPER_CATEGORY"
                    , LockAssets.categoryNames[0]);
        }
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL); //tab显示模式,充满
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE); //tab可滑动

        viewPager = (CustomViewPager) view.findViewById(R.id.view_pager);

        // Bottom padding equals bottom_navigation_height, so the last row of each page can scroll
        // above a bar of that height.
        viewPager.setPadding(0, 0, 0,  (int) k().getDimension(R.dimen.bottom_navigation_height));
        // tab titles
        String[] tabs = {a(R.string.wallpaper_category_vip),
                a(R.string.wallpaper_category_love),
                a(R.string.wallpaper_category_animal),
                a(R.string.wallpaper_category_flower),
                a(R.string.wallpaper_category_landscape),
                a(R.string.wallpaper_category_festival),
                a(R.string.wallpaper_category_other)};
        // Tab order must follow LockAssets.categoryNames, because the matching index i becomes the
        // pager position. Index 0, no match or a null category all leave position 0; if several
        // names match, the last one wins.
        int currPosition = 0;
        // The bound 7 assumes both the tab array and categoryNames have seven entries; fewer names
        // would throw.
        for (int i = 1; i < 7; i++) {
            if (LockAssets.categoryNames[i].equalsIgnoreCase(category)) {
                currPosition = i;
            }
        }
        adapter = new WallpaperPagerAdapter(m(), tabs, needUpdate);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        // Tabs are built from the adapter, so the adapter must be set first; the current item is
        // selected afterwards so the matching tab is highlighted.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currPosition);
    }

    @Override
    public void e() {
        super.e();
    }

    @Override
    public void u() {
        // Any exception thrown by super.u() is swallowed here.
        try {
            super.u();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void c() {
        super.c();
        try {
            // Sets the field "D" declared on Fragment to null on this instance. If that field is
            // missing or inaccessible, the RuntimeException ends the call.
            Field childFragmentManager = Fragment.class.getDeclaredField("D");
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
        inflater.inflate(R.menu.wallpaper_online, menu);
    }

    @Override
    public boolean a(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                // The local wallpaper screen is opened, and the item is still passed on to
                // super.a(item).
                startActivity(new Intent(activity, WallpaperLocalActivity.class));
                break;
        }
        return super.a(item);
    }

}
