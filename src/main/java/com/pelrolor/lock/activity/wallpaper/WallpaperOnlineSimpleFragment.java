/*
 * Shows a paged three-column wallpaper grid by calling the loader's loadVipPage for the category
 * it is given, which newInstance fixes to the first one. A loading flag set in loadNextPage and
 * cleared in hideLoading, which onLoaded, onError and onEmpty all reach, makes a new request wait
 * until the previous one has reported back. Tapping a wallpaper puts only that item into the
 * shared preview list and opens the preview at index 0. In onDestroyView the loaded items and next
 * page are saved into the arguments Bundle, and onViewCreated restores them.
 */
package com.pelrolor.lock.activity.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockFragment;
import com.pelrolor.lock.activity.wallpaper.adapter.LiveWallpaperAdapter;
import com.pelrolor.lock.activity.wallpaper.data.WallpaperInfo;
import com.pelrolor.lock.activity.wallpaper.data.WallpaperLoader;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.utils.ToastUtils;
import com.pelrolor.lock.utils.ads.LockMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸在线浏览。
 */
public class WallpaperOnlineSimpleFragment extends BaseLockFragment implements View.OnClickListener,
        LiveWallpaperAdapter.OnLiveWallpaperListener, WallpaperLoader.WallpaperLoadCallback {

    private RecyclerView recyclerView;
    private LiveWallpaperAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Captured in onCreate and used as the context for the loader, the adapter, the network
     * checks, toasts and the preview launch.
     */
    private Activity activity3;
    private WallpaperLoader loader;
    private View loadingView, errorView;
    private SwipeRefreshLayout refreshLayout;

    private final LockMode adManager = LockMode.getInstance();
    private boolean pendingPreview;
    /**
     * Holds the grid position of the last tapped item, which onItemClick uses to fetch that item.
     */
    private int selectedPosition;

    /**
     * Replaced by the "EXTRA_CATEGORY" argument in onCreate; newInstance always passes
     * categoryNames[0].
     */
    String category = LockAssets.categoryNames[0]; // first category page

    /**
     * Reset to 1 by pull-to-refresh, advanced only in onLoaded, and saved with the list in
     * saveState.
     */
    private int page = 1; //下一次需要加载第page页数据
    private boolean loading = false;
    private boolean showAd = false;

    /**
     * Only the category is stored, so there is no need-update step here. The same Bundle later
     * receives the saved list and page.
     */
    public static WallpaperOnlineSimpleFragment newInstance() {
        WallpaperOnlineSimpleFragment fragment = new WallpaperOnlineSimpleFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_CATEGORY", LockAssets.categoryNames[0]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getString("EXTRA_CATEGORY");
        }

        showAd = appPrefs.getBoolean("style_show_ad", false);

        activity3 = getActivity();
        // The loader is bound to the category read above, and loadNextPage asks it for VIP pages.
        loader = new WallpaperLoader(activity3, category);
        loader.setCallback(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper_online, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network only the spinner is stopped; the items and page are unchanged.
                if (!AppUtils.isNetworkAvailable(activity3)) {
                    hideLoading();
                } else {
                    // A request is still pending, so the refresh is dropped and loading stays set
                    // until that request reports back.
                    if (loading) {
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    // page is reset before loadNextPage reads it, so the refresh fetches page 1.
                    // Pending requests are cancelled before the new one, and the footer is shown
                    // again after onEmpty hid it.
                    page = 1;
                    if (adapter != null && loader != null) {
                        adapter.setFooterHidden(false);
                        adapter.clearItems();
                        loader.cancelRequests();
                        loadNextPage();
                    }
                }
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_online_wallpaper);
        recyclerView.clearOnScrollListeners();
        recyclerView.setHasFixedSize(true);

        errorView = view.findViewById(R.id.network_error);
        loadingView = view.findViewById(R.id.center_loading);

        adapter = new LiveWallpaperAdapter(activity3, this, this);
        adapter.setFooterLayoutId(R.layout.layout_more_holder);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        layoutManager = new GridLayoutManager(view.getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items take one column, the footer spans the whole row
                switch (adapter.getItemViewType(position)) {
                    case 1:
                        return 1;
                    case 2:
                        return layoutManager.getSpanCount();
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Touches are consumed while refreshing, so the grid cannot be scrolled or tapped during a
        // refresh.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshLayout.isRefreshing();
            }
        });
        errorView.setOnClickListener(this);
        // onClick handles only network_error, so a tap on the loading view has no effect.
        loadingView.setOnClickListener(this);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<WallpaperInfo> wallpapers = bundle.getParcelableArrayList("STATE_WALLPAPER_LIST");
            int savedPage = bundle.getInt("STATE_WALLPAPER_PAGE");
            if (wallpapers != null) {
                // onLoaded counts the restored list as one more page, so it starts one below.
                page = savedPage - 1;
                // For example, a saved page of 4 becomes 3 here and 4 again after onLoaded.
                onLoaded(wallpapers);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A load starts only when the adapter has no data. If an earlier request is still pending,
        // loadNextPage returns without issuing another.
        if (adapter.getDataCount() <= 0) {
            showLoading();
            loadNextPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Launches the preview once, then clears the flag so it does not launch again on the next
        // onResume().
        if (pendingPreview) {
            WallpaperOLPreviewActivity.launch(activity3, 0);
            pendingPreview = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Glide.get((Context) getActivity()).clearMemory();
        // The adapter keeps its items after the view is destroyed, so they can still be saved
        // here.
        saveState();
    }

    private void saveState() {
        final Bundle bundle = getArguments();
        if (adapter.getItems() != null) {
            // The cast requires getItems() to return an ArrayList; any other List type throws
            // ClassCastException.
            bundle.putParcelableArrayList("STATE_WALLPAPER_LIST",
                    (ArrayList<WallpaperInfo>) adapter.getItems());
            // The next page to fetch is stored, and the restore path subtracts 1 before onLoaded
            // adds it back.
            bundle.putInt("STATE_WALLPAPER_PAGE", page);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            // The loader is released in onDestroy to match its creation in onCreate, so it
            // survives view recreation.
            loader.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_error:
                // Retry requests the same page, then shows the loading view or the error view
                // depending on network availability.
                loadNextPage();
                showNetworkState();
                break;
        }
    }

    private void showLoading() {
        if (!loadingView.isShown()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void showNetworkState() {
        if (AppUtils.isNetworkAvailable(activity3)) {
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position) {
        this.selectedPosition = position;
        // Only the tapped wallpaper is placed in the shared list, so the preview opens at index 0
        // whatever the grid position was.
        addToPreviewList((WallpaperInfo) adapter.getItem(selectedPosition));
        WallpaperOLPreviewActivity.launch(activity3, 0);
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    protected void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        if (loader != null) {
            loader.loadVipPage(page);
        }
    }

    @Override
    public void onLoaded(List<WallpaperInfo> wallpaperList) {
        errorView.setVisibility(View.GONE);
        adapter.updateFooter(0);
        adapter.addItems(wallpaperList);
        // page grows only on success, so a failed or empty response leaves the same page to be
        // requested next time.
        page++;
        hideLoading();
    }

    @Override
    public void onError() {
        // With no loaded data the error view is shown. Otherwise a toast is shown and the grid
        // keeps its items.
        if (adapter.getDataCount() <= 0) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToastRes(activity3, R.string.wallpaper_load_error);
        }
        adapter.updateFooter(2);
        hideLoading();
    }

    @Override
    public void onEmpty() {
        if (adapter.getDataCount() <= 0) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToastRes(activity3, R.string.wallpaper_load_nomore);
        }
        // The footer is hidden until pull-to-refresh shows it again.
        adapter.setFooterHidden(true);
        adapter.updateFooter(1);
        hideLoading();
    }

    private void hideLoading() {
        if (loadingView.isShown()) {
            loadingView.setVisibility(View.GONE);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Every request that is not cancelled must end here, or loadNextPage would keep returning
        // early.
        loading = false;
    }

    private void addToPreviewList(WallpaperInfo info) {
        // The shared list is cleared and then holds only the given item. If the shared list is
        // null, nothing is stored and the caller still launches the preview.
        if (LockerApplication.wallpaperList != null) {
            LockerApplication.wallpaperList.clear();
            if (adapter.getItems() != null) {
                LockerApplication.wallpaperList.add(info);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get((Context) getActivity()).clearMemory();
    }
}
