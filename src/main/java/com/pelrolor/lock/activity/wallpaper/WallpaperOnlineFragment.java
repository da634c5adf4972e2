/*
 * Shows one wallpaper category as a three-column grid that pages in results from a
 * WallpaperLoader. loadNextPage sets a loading flag and asks the loader for the current page. The
 * loader answers through onLoaded, onError or onEmpty, and each of them ends in hideLoading, which
 * clears the flag, so a new page request is skipped while one is pending. page is the next page to
 * fetch: it grows only on success, and pull-to-refresh resets it to 1 and empties the grid. In
 * onDestroyView the loaded items and page are written into the arguments Bundle, and onViewCreated
 * reads them back, so a recreated view shows the list without refetching.
 */
package com.pelrolor.lock.activity.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.wallpaper.adapter.LiveWallpaperAdapter;
import com.pelrolor.lock.activity.wallpaper.data.WallpaperInfo;
import com.pelrolor.lock.activity.wallpaper.data.WallpaperLoader;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.utils.Logger;
import com.pelrolor.lock.utils.ToastUtils;
import com.dorlelor.adsdk.listener.ViewAdListener;
import com.dorlelor.adsdk.ads.BannerAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸在线浏览。
 */
public class WallpaperOnlineFragment extends Fragment implements View.OnClickListener,
        LiveWallpaperAdapter.OnLiveWallpaperListener, WallpaperLoader.WallpaperLoadCallback {

    private RecyclerView recyclerView;
    private LiveWallpaperAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Captured once in onCreate and used as the context for the loader, the adapter, the network
     * checks and toasts.
     */
    private Activity activity2;
    private WallpaperLoader loader;
    private View loadingView, errorView;
    /**
     * Overwritten by the "EXTRA_CATEGORY" argument in onCreate, which can be null if the key is
     * absent.
     */
    String category = LockAssets.categoryNames[0]; // first category page
    /**
     * When true, onStart cancels any pending loader requests before loading the first page, but
     * only while the grid is empty.
     */
    boolean needUpdate = false;
    private SwipeRefreshLayout refreshLayout;
    private FrameLayout adBannerContainer;
    private BannerAd adBanner;

    /**
     * Reset to 1 by pull-to-refresh, advanced by onLoaded, and saved with the list in saveState.
     */
    private int page = 1; //下一次需要加载第page页数据
    private boolean loading = false;
    /**
     * Set in onCreate only for categoryNames[1]. onResume reloads the banner on each resume while
     * it is set.
     */
    private boolean showAd = false;

    /**
     * The Bundle created here is also the one saveState later writes the list and page into, so
     * that state lives in the fragment's arguments.
     */
    public static WallpaperOnlineFragment newInstance(String category, boolean needUpdate) {
        WallpaperOnlineFragment fragment = new WallpaperOnlineFragment();
        Bundle args = new Bundle();
        // Keys must match those read in onCreate.
        args.putString("EXTRA_CATEGORY", category);
        args.putBoolean("EXTRA_NEED_UPDATE", needUpdate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getString("EXTRA_CATEGORY");
            needUpdate = bundle.getBoolean("EXTRA_NEED_UPDATE");
        }
        activity2 = getActivity();
        // The loader is bound to the category read just above, so changing category afterwards
        // does not change what it fetches.
        loader = new WallpaperLoader(activity2, category);
        loader.setCallback(this);
        // equals is called on the constant, so a null category from a missing argument gives false
        // rather than throwing.
        if (LockAssets.categoryNames[1].equals(category)) {
            showAd = true;
        }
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
        adBannerContainer = (FrameLayout) view.findViewById(R.id.password_ad_banner);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network only the spinner is stopped; the grid items and page are left
                // as they were.
                if (!AppUtils.isNetworkAvailable(activity2)) {
                    hideLoading();
                } else {
                    // A page request is already pending, so the gesture is dropped and loading
                    // stays set until that request reports back.
                    if (loading) {
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    // page is reset before loadNextPage reads it, so the refresh fetches page 1.
                    // Pending requests are cancelled before the new one is issued, and the footer
                    // is shown again after onEmpty hid it.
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

        adapter = new LiveWallpaperAdapter(activity2, this, this);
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
        // Returning true consumes every touch while a refresh runs, so the grid cannot be scrolled
        // or tapped until the spinner stops.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshLayout.isRefreshing();
            }
        });
        errorView.setOnClickListener(this);
        // onClick only acts on network_error, so a tap on the loading view does nothing.
        loadingView.setOnClickListener(this);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<WallpaperInfo> wallpapers = bundle.getParcelableArrayList("STATE_WALLPAPER_LIST");
            int savedPage = bundle.getInt("STATE_WALLPAPER_PAGE");
            if (wallpapers != null) {
                // onLoaded counts the restored list as one more page, so it starts one below.
                page = savedPage - 1;
                // For example, a saved page of 3 becomes 2 here and 3 again after onLoaded, so the
                // next fetch asks for page 3.
                onLoaded(wallpapers);
            }
        }
    }

    /**
     * The first call creates the banner. Later calls destroy the previous one and reuse the same
     * object with a fresh listener, and onResume makes such a call on every resume.
     */
    private void loadBannerAd() {
        if (adBanner == null) {
            adBanner = new BannerAd(getActivity(), "YOUR_BANNER_SLOT_ID");
        } else {
            adBanner.destroy();
        }
        adBanner.setListener(new ViewAdListener() {

            @Override
            public void onAdLoaded(View adView) {
                if (adBannerContainer != null) {
                    // Any earlier ad view is removed, so the container holds only the latest one.
                    if (adBannerContainer.getChildCount() > 0) {
                        adBannerContainer.removeAllViews();
                    }
                    //add自带View
                    adBannerContainer.addView(adView);
                    Logger.logDebug("BannerManager", "onAdLoaded()");
                }
            }

            @Override
            public void onAdError(String error) {
                Logger.logDebug("BannerManager","onAdError()"+error);
            }

            @Override
            public void onAdClicked() {
            }
        });
        adBanner.load();
    }


    @Override
    public void onStart() {
        super.onStart();
        // A load starts only when the grid is empty, so coming back to a started fragment keeps
        // its items and page.
        if (adapter.isEmpty()) {
            if (needUpdate && loader != null) {
                // Cancelling and clearing the flag keeps loadNextPage below from being skipped
                // because of an earlier request that is still pending.
                loader.cancelRequests();
                loading = false;
            }
            showLoading();
            loadNextPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showAd) {
            loadBannerAd();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Glide.get((Context) getActivity()).clearMemory();
        // The adapter is a field and still holds its items after the view is gone, so its list can
        // be saved here.
        saveState();
        try {
            // Through reflection, Fragment's private mChildFragmentManager is set to null on this
            // instance. If the field is missing or not accessible, the exception is ignored and
            // the method returns normally.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(WallpaperOnlineFragment.this, null);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
    }

    private void saveState() {
        final Bundle bundle = getArguments();
        if (adapter.getItems() != null) {
            bundle.putParcelableArrayList("STATE_WALLPAPER_LIST",
                    (ArrayList<WallpaperInfo>) adapter.getItems());
            // The saved value is the next page to fetch, and the restore path subtracts 1 because
            // onLoaded adds it back.
            bundle.putInt("STATE_WALLPAPER_PAGE", page);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            // The loader is released here rather than in onDestroyView because it was created in
            // onCreate and outlives view recreation.
            loader.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_error:
                // Retry asks for the same page and then shows either the loading view or the error
                // view, depending on whether a network is available.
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
        if (AppUtils.isNetworkAvailable(activity2)) {
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position) {
        if (LockerApplication.wallpaperList != null) {
            // The shared list is replaced by every loaded item, and the preview is launched with
            // the tapped position. If the shared list is null, nothing is copied but the preview
            // still launches.
            LockerApplication.wallpaperList.clear();
            if (adapter.getItems() != null) {
                LockerApplication.wallpaperList.addAll(adapter.getItems());
            }
        }
        WallpaperOLPreviewActivity.launch(activity2, position);
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    /**
     * The loading flag stops overlapping requests. It is cleared in hideLoading, which every
     * loader callback reaches, and in onStart when the pending requests are cancelled.
     */
    protected void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        if (loader != null) {
            loader.loadCategoryPage(page);
        }
    }

    @Override
    public void onLoaded(List<WallpaperInfo> wallpaperList) {
        errorView.setVisibility(View.GONE);
        // The footer receives state 0 on success, 2 in onError and 1 in onEmpty.
        adapter.updateFooter(0);
        adapter.addItems(wallpaperList);
        // page advances only here, so after an error or an empty response the next request asks
        // for the same page again.
        page++;
        hideLoading();
    }

    @Override
    public void onError() {
        // With nothing loaded yet the full error view is shown. Otherwise a toast is shown and the
        // loaded items stay visible.
        if (adapter.isEmpty()) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToastRes(activity2, R.string.wallpaper_load_error);
        }
        adapter.updateFooter(2);
        hideLoading();
    }

    @Override
    public void onEmpty() {
        if (adapter.isEmpty()) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToastRes(activity2, R.string.wallpaper_load_nomore);
        }
        // The footer stays hidden until pull-to-refresh shows it again.
        adapter.setFooterHidden(true);
        adapter.updateFooter(1);
        hideLoading();
    }

    /**
     * Clears the loading flag, so each load path that is not cancelled must end here.
     */
    private void hideLoading() {
        if (loadingView.isShown()) {
            loadingView.setVisibility(View.GONE);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        loading = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get((Context) getActivity()).clearMemory();
    }
}
