/*
 * Hosts two tabs, the online pattern list at index 0 and the local list at index 1, and routes
 * events between them. Downloader callbacks and preview results become LocalPatternItem objects
 * through the online fragment and are appended to the local fragment. The local fragment calls
 * back into saveLockSettings and addLiveWallpaper. saveLockSettings keeps the edit menu item in
 * step with the current tab and the local pattern count. finish saves the local order before
 * returning RESULT_OK.
 */
package com.pelrolor.lock.activity.password.pattern;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.activity.FragmentListPagerAdapter;
import com.pelrolor.lock.activity.password.pattern.online.PatternItem;
import com.pelrolor.lock.activity.password.pattern.storage.LocalPatternItem;
import com.pelrolor.lock.utils.download.BaseDownloader;

import java.util.ArrayList;

public class LockPatternManagerActivity extends BaseLockActivity implements BaseDownloader.Listener {

    private static final String TAG = LockPatternManagerActivity.class.getSimpleName();

    // ui
    private TabLayout tabLayout;
    private ViewPager viewPager;

    // adapter
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * The order of adds in setupTabs fixes the tab positions that saveLockSettings and
     * onOptionsItemSelected compare against.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    // fragment
    private LockPatternOnlineFragment liveFragment;
    private LocalPatternFragment localFragment;

    /**
     * Set in onCreateOptionsMenu; until the menu exists, showEditMenu and hideEditMenu do nothing.
     */
    private MenuItem editItem;
    /**
     * Toggled by the edit menu item and reset to false when the local count drops to zero or
     * below.
     */
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pattern_manager);

        // 从FragmentManager中恢复已保存的fragment
        if (savedInstanceState != null) {
            liveFragment = (LockPatternOnlineFragment) getSupportFragmentManager().getFragment(savedInstanceState,LockPatternOnlineFragment.class.getName());
            localFragment = (LocalPatternFragment) getSupportFragmentManager().getFragment(savedInstanceState,LocalPatternFragment.class.getName());
        }

        // 第一次运行时,创建新的fragment
        if (liveFragment == null || localFragment == null) {
            liveFragment = new LockPatternOnlineFragment();
            localFragment = new LocalPatternFragment();
        }
        // tabs
        setupTabs();
    }

    private void setupTabs() {
        tabLayout = (TabLayout)findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        String[] titles = {getString(R.string.wallpaper_live), getString(R.string.wallpaper_local) };
        fragments.add(liveFragment);
        fragments.add(localFragment);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments,titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 选中
                viewPager.setCurrentItem(tab.getPosition());
                // Re-evaluates the edit menu on every tab choice, so it hides on the online tab
                // and can reappear on the local one.
                saveLockSettings();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 未选中
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 重复选中
            }
        });
    }

    public void saveLockSettings() {
        // The local fragment must exist, because its count is read before the tab is checked. On
        // tab 0 the item is hidden. On tab 1 with a count of 0 or less, edit mode is switched off
        // in both places. Otherwise the item shows the icon for the current mode.
        int count = localFragment.getPatternCount();
        if (viewPager.getCurrentItem() == 0) {
            hideEditMenu();
        } else if (count <= 0) {
            editMode = false;
            localFragment.setEditMode(editMode);
            showEditMenu(editMode);
            // showEditMenu makes the item visible, so hiding has to come after it.
            hideEditMenu();
        } else {
            showEditMenu(editMode);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Only fragments already added can be stored; a skipped one is recreated in onCreate.
            if (liveFragment != null && liveFragment.isAdded()) {
                getSupportFragmentManager().putFragment(outState, LockPatternOnlineFragment.class.getName(), liveFragment);
            }
            if (localFragment != null && localFragment.isAdded()) {
                getSupportFragmentManager().putFragment(outState, LocalPatternFragment.class.getName(), localFragment);
            }
        } catch (Exception ex) {
            // If storing fails the activity closes, and its finish override still saves the local
            // order.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only a RESULT_OK answer to request 1001 is handled. The preview screen sets RESULT_OK
        // only together with an intent carrying EXTRA_PATTERN_INFO, so resultData is present here.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            resultData.getIntExtra("EXTRA_POSITION", -1);
            PatternItem info = (PatternItem) resultData.getSerializableExtra("EXTRA_PATTERN_INFO");
            if (info != null) {
                // The item's order fills the progress argument and its title fills the title
                // argument. This matches the preview screen, which stores progress in order.
                addPattern(info.getPattern(),info.getState(),info.getOrder(),info.getTitle(),info.isSelected());
            }
        }
    }

    private void hideEditMenu() {
        if (editItem != null) {
            editItem.setVisible(false);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallpaper, menu);
        // Cached so saveLockSettings and showEditMenu can change it later.
        editItem = menu.findItem(R.id.menu_edit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit: {
                // Edit mode flips only while the local tab is shown; the new flag goes to the
                // fragment and the icon and title swap.
                if (viewPager.getCurrentItem() == 1) {
                    editMode = !editMode;
                    localFragment.setEditMode(editMode);
                    showEditMenu(editMode);
                }
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showEditMenu(boolean editMode) {
        // Always makes the item visible: false shows the edit icon and edit_select title, true
        // shows the ok icon and btn_ok title.
        if (editItem != null) {
            editItem.setVisible(true);
            if (!editMode) {
                editItem.setIcon(R.drawable.background_edit);
                editItem.setTitle(R.string.edit_select);
            } else {
                editItem.setIcon(R.drawable.background_ok);
                editItem.setTitle(R.string.btn_ok);
            }
        }
    }

    @Override
    public void finish() {
        // Saves the local list order first, so drag reordering survives closing; the result is
        // RESULT_OK in every case.
        if (localFragment != null) {
            localFragment.savePatterns();
        }
        setResult(RESULT_OK);
        super.finish();
    }

    public void addLiveWallpaper(String packageName, String className) {
        // Called by the local fragment with a removed item's download URL and title, which are
        // passed to the online fragment's downloadPattern.
        if (liveFragment != null) {
            liveFragment.downloadPattern(packageName, className);
        }
    }

    @Override
    public void onProgress(String url, int status, int progress, String title) {
        // Progress callbacks go through addPattern with selected set to true.
        addPattern(url, status, progress, title, true);
    }

    @Override
    public void onStatus(int position, int status, int progress) {
        // Status changes only update the online fragment's row at that position; nothing is added
        // locally.
        if (liveFragment != null) {
            liveFragment.notifyStatus(position, status, progress);
        }
    }

    private void addPattern(String url, int status, int progress, String title, boolean selected) {
        // The online fragment turns the update into a LocalPatternItem or returns null, and only a
        // non-null item is appended locally. The menu is refreshed either way, but without the
        // online fragment nothing happens.
        if (liveFragment != null) {
            LocalPatternItem item = liveFragment.applyPatternUpdate(url, status, progress, title, selected);
            if (item != null && localFragment != null) {
                localFragment.addPattern(item);
            }
            saveLockSettings();
        }
    }
}
