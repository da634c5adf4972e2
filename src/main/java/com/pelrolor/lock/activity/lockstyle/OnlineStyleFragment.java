/*
 * Shows a two-column list of online lock styles loaded a page at a time by PatternListLoader, and
 * drives their download, cancel and apply through StyleDownloadManager. Loader results arrive in
 * onLoaded, onFailed or onEmpty, and each path ends in finishLoading, which clears the flag that
 * requestStyles checks to refuse overlapping requests. Download updates come back through
 * onProgress and onStatus, which set an item's priority and redraw its view holder when it is on
 * screen. Tapping an item with priority 8 unpacks the downloaded file and opens
 * LockOnlineStyleActivity, whose result marks that file as the selected row in StyleDao. A header
 * item sits at the top of the first page while the locker is not started or the notification
 * listener is off.
 */
package com.pelrolor.lock.activity.lockstyle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockFragment;
import com.pelrolor.lock.activity.MainActivity;
import com.pelrolor.lock.activity.SettingsListAdapter;
import com.pelrolor.lock.activity.lockstyle.adapter.OnlineStyleAdapter;
import com.pelrolor.lock.activity.lockstyle.data.StyleDao;
import com.pelrolor.lock.activity.lockstyle.data.StyleEntity;
import com.pelrolor.lock.activity.lockstyle.pattern.PatternListLoader;
import com.pelrolor.lock.activity.lockstyle.pattern.StyleDownloadManager;
import com.pelrolor.lock.activity.lockstyle.pattern.model.PatternInfo;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.utils.ToastUtils;
import com.pelrolor.lock.utils.ZipUtils;
import com.pelrolor.lock.utils.ads.LockMode;
import com.pelrolor.lock.utils.download.BaseDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lists the online lock screen styles and handles their downloads.
 */
public class OnlineStyleFragment
        extends BaseLockFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnlineStyleAdapter.OnlineItemListener,
        PatternListLoader.PatternListListener, SettingsListAdapter.OnItemActionListener,
        BaseDownloader.Listener {

    private View centerLoading;
    private View networkErrorView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OnlineStyleAdapter styleAdapter;
    private PatternListLoader onlineStyleLoader;
    private StyleDownloadManager styleManager;
    private int selectedPosition;
    private StyleUpdateReceiver updateReceiver;
    /**
     * From EXTRA_NEED_UPDATE. When it is set and the list is still empty on resume, pending loads
     * are cancelled before a fresh request.
     */
    private boolean needUpdate = false;
    private boolean showAd = false;
    /**
     * Set by shouldShowHeader: 1 when ACTIVE_LOCKER_START is false, 2 when only the notification
     * listener is off. It is passed to the adapter as the header type.
     */
    private int headerState;
    private StyleDao styleDatabase;
    // Loading params
    private int pageIndex = 0;
    /**
     * Holds only the latest page from onLoaded, plus the header at index 0 on the first page when
     * one is shown; the adapter keeps all pages. onSwitchChanged and handleNotificationResult
     * remove index 0 both here and in the adapter, the header's slot.
     */
    private CopyOnWriteArrayList<PatternInfo> styles =
            new CopyOnWriteArrayList<>();
    /**
     * Blocks overlapping page requests. finishLoading clears it, and so does a cancel of the
     * pending loads.
     */
    private boolean loading = false;
    private String keyword = "";
    private final LockMode adHelper = LockMode.getInstance();

    public static OnlineStyleFragment newInstance(boolean needUpdate) {
        OnlineStyleFragment fragment = new OnlineStyleFragment();
        Bundle b = new Bundle();
        b.putBoolean("EXTRA_NEED_UPDATE", needUpdate);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = 0;
        onlineStyleLoader = new PatternListLoader(
                LockerApplication.getInstance());
        styleManager = new StyleDownloadManager(
                getActivity().getApplicationContext());
        showAd = appPrefs.getBoolean("style_show_ad", false);
        styleDatabase = new StyleDao(activity);
        if (getArguments() != null) {
            needUpdate = getArguments()
                    .getBoolean("EXTRA_NEED_UPDATE");
        }
        // Registered on the activity here and unregistered in onDestroy(), which also releases the
        // download manager and cancels the loader.
        updateReceiver = new StyleUpdateReceiver();
        updateReceiver.register();
        // Seeds the StyleDao table with the built-in styles on first run, before any online list
        // is requested.
        loadDefaultStyles();
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        return inflateView(inflater, container, R.layout
                .fragment_mainscreen_style_online);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        networkErrorView = view
                .findViewById(R.id.network_error);
        centerLoading = view.findViewById(R.id.center_loading);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id
                .refresh_layout_main_screen_style_online);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_main_screen_style_online);
        // Callbacks from the loader and the download manager touch the views found above, so they
        // are attached only after those views exist.
        onlineStyleLoader.setListener(this);
        styleManager.setListener(this);

        networkErrorView.setOnClickListener(this);
        centerLoading.setOnClickListener(this);

        styleAdapter = new OnlineStyleAdapter(getActivity(), this);
        styleAdapter
                .setFooterLayoutId(R.layout.layout_loading_more);
        // The adapter starts as free when the notification listener is already enabled. Removing
        // the header later sets it free as well.
        styleAdapter.setFree(ImageUtils.isNotificationListenerEnabled(getActivity()));
        styleAdapter
                .setSwitchLayoutId(R.layout.card_view_lockerswitch);
        styleAdapter.setListener(this);
        styleAdapter.setItemListener(this);

        // RecyclerView
        recyclerView.stopScroll();
        recyclerView.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 2);
        // Items of type 1 take one of the two columns; types 0, 2 and 3 fill the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (styleAdapter.getItemViewType(position)) {
                    case 1:
                        return 1;
                    case 0:
                    case 2:
                    case 3:
                        return layoutManager.getSpanCount();
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(styleAdapter);
        // Returning true consumes the touch, so the list ignores touches while refreshLayout.isRefreshing()
        // is true.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshLayout.isRefreshing();
            }
        });

        refreshLayout.setColorSchemeColors(-12548109,
                -1424845, -147706, -12548109,
                -13587886, -1424845);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With items already shown, resuming only restarts the download manager. Otherwise an
        // empty list shows the center spinner and requests the current page.
        if (styleAdapter != null && styleAdapter.getDataCount() > 0) {
            styleManager.start();
        } else {
            if (needUpdate && onlineStyleLoader != null) {
                // Without this reset, a request left pending from before would make the
                // requestStyles call below do nothing.
                onlineStyleLoader.cancelAll();
                loading = false;
            }
            showLoading();
            requestStyles();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (styleManager != null) {
            styleManager.onLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            updateReceiver.unregister();
        }
        if (styleManager != null) {
            styleManager.release();
        }
        if (onlineStyleLoader != null) {
            onlineStyleLoader.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_error:
                if (onlineStyleLoader != null) {
                    // Retries the current page directly. updateNetworkView then swaps the error
                    // view for the spinner when the network is back.
                    onlineStyleLoader.loadPage(pageIndex);
                    updateNetworkView();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.mainscreen_online, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                Intent intent = new Intent(activity,
                        LocalMainScreenStyleActivity.class);
                // Started from the activity with request code 2, so the result is delivered to the
                // activity. This fragment's own handler acts only on code 5.
                activity
                        .startActivityForResult(intent, 2);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(final int requestCode,
                  final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        MainActivity activity = this.activity;

        // Code 5 comes from openStyle. The rows are rewritten so that only the row whose filePath
        // equals the returned name has selected set to 1, and rows already at 0 are not touched.
        // For example, with rows A (selected) and B and the name B, A becomes 0 and B becomes 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            String fileName = intent.getStringExtra("EXTRA_MAINSCREEN_STYLE_FILE_NAME");
            if (!TextUtils.isEmpty(fileName)) {
                List<StyleEntity> styleEntities = styleDatabase.queryAll();
                if (null != styleEntities) {
                    for (StyleEntity entity : styleEntities) {
                        if (fileName.equals(entity.filePath)) {
                            entity.selected = 1;
                            styleDatabase.updateSelected(entity);
                        } else {
                            if (entity.selected == 1) {
                                entity.selected = 0;
                                styleDatabase.updateSelected(entity);
                            }
                        }
                    }
                }
            }
            if (activity != null) {
                activity.showStartupPrompt();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the pull is ended at once and no request is made.
        if (!AppUtils.isNetworkAvailable(activity)) {
            finishLoading();
            return;
        }

        // A refresh during a running load only stops the pull indicator and leaves that load
        // alone.
        if (loading) {
            refreshLayout.setRefreshing(false);
        } else {
            // Otherwise the list restarts from page 0. The items are cleared, the footer is shown
            // again after showNoMoreError may have hidden it, and older loads are cancelled before
            // the new request.
            pageIndex = 0;
            if (styleAdapter != null && onlineStyleLoader != null) {
                styleAdapter.setFooterHidden(false);
                styleAdapter.clearItems();
                onlineStyleLoader.cancelAll();
                requestStyles();
            }
        }
    }

    @Override
    public void onButtonClick() {

    }

    @Override
    public void onSwitchChanged(int result) {
        // Result 1 turns the locker on and drops the header at index 0 from both styles and the
        // adapter; result 2 opens the permission settings.
        if (result == 1) {
            passwordStore
                    .putBoolean("ACTIVE_LOCKER_START", true);
            ImageUtils.startLockerService(LockerApplication.getInstance());
            if (styleAdapter != null && styles.size() > 0) {
                styleAdapter.setFree(true);
                styles.remove(0);
                styleAdapter.removeItem(0);
            }
        } else if (result == 2) {
            ImageUtils.openPermissionSettings(activity);
        }
    }

    @Override
    public void onItemClick(int position) {
        selectedPosition = position;
        PatternInfo item = (PatternInfo) styleAdapter.getItem(position);
        handleStyleAction(item, position);
    }

    @Override
    public void onRetry() {
        // Goes through requestStyles, so a retry is ignored while a load is running.
        requestStyles();
    }

    protected void requestStyles() {
        if (!loading) {
            loading = true;
            if (onlineStyleLoader != null) {
                onlineStyleLoader.loadPage(pageIndex);
            }
        }
    }

    private void updateNetworkView() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            centerLoading.setVisibility(View.VISIBLE);
            networkErrorView
                    .setVisibility(View.GONE);
        } else {
            centerLoading.setVisibility(View.GONE);
            networkErrorView
                    .setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        if (!centerLoading.isShown()) {
            centerLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaded(List<PatternInfo> list) {
        // styles is replaced with just this page, and refreshStyleList appends it to the adapter,
        // so earlier pages stay in the list.
        networkErrorView.setVisibility(View.GONE);
        styles.clear();
        styles.addAll(list);

        refreshStyleList();
    }

    @Override
    public void onFailed() {
        showLoadError();
        finishLoading();
    }

    @Override
    public void onEmpty() {
        showNoMoreError();
        finishLoading();
    }

    /**
     * The item's priority holds the download status set by onStatus and findAndApplyStyle. A value
     * of 1 starts a download, 8 opens the downloaded file, and 2, 4 and 16 cancel; other values do
     * nothing.
     */
    private void handleStyleAction(PatternInfo item, int position) {
        switch (item.getPriority()) {
            case 1:
                if (styleManager != null) {
                    styleManager.startDownload(position, item.getUrl(), item.getTitle());
                }
                break;
            case 8:
                loadStyleFile(item.getUrl());
                break;
            case 2:
            case 4:
            case 16:
                if (styleManager != null) {
                    styleManager.cancelDownload(item.getUrl(), item.getTitle());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Public so the host can pass on the result of request 33. The granted state is stored as both
     * NOTIFICATION_PREVIEW and WAKE_LOCK, and when it is granted the header at index 0 is dropped
     * as in onSwitchChanged.
     */
    public void handleNotificationResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 33) {
            boolean granted = ImageUtils.isNotificationListenerEnabled(getActivity());

            defaultPrefs
                    .putBoolean("NOTIFICATION_PREVIEW",
                            granted);
            defaultPrefs.putBoolean("WAKE_LOCK",
                    granted);
            if (granted && styleAdapter != null && styles.size() > 0) {
                styleAdapter.setFree(true);
                styles.remove(0);
                styleAdapter.removeItem(0);
            }
        }
    }

    private void refreshStyleList() {
        styleAdapter.updateFooter(0);

        // The header goes in only on page 0, before pageIndex is raised below, so later pages
        // never get one. Inside this branch the check runs again and gives true, so setFree
        // receives false.
        if (shouldShowHeader() && pageIndex == 0) {
            PatternInfo header = new PatternInfo();
            header.setSelected(true);
            styleAdapter.setFree(!shouldShowHeader());
            styleAdapter.setType(headerState);
            styles.add(0, header);
        }

        styleAdapter.addItems(styles);
        styleManager.resume();
        // The page index grows only after a successful page, so after onFailed a retry asks for
        // the same page again.
        pageIndex++;
        finishLoading();
    }

    /**
     * Checks in order: a locker that is not started gives state 1; otherwise a disabled
     * notification listener gives state 2. When both are on, no header is needed and headerState
     * keeps its old value.
     */
    private boolean shouldShowHeader() {
        boolean shouldShow = true;
        new PreferenceStore(getActivity().getApplicationContext());
        if (!passwordStore
                .getBoolean("ACTIVE_LOCKER_START")) {
            headerState = 1;
            shouldShow = true;
        } else if (!ImageUtils
                .isNotificationListenerEnabled(getActivity().getApplicationContext())) {
            headerState = 2;
            shouldShow = true;
        } else {
            shouldShow = false;
        }

        return shouldShow;
    }

    /**
     * Display error
     */
    private void showLoadError() {
        // An empty list shows the full-screen error view. With items already shown, only a toast
        // appears, and the footer state is updated either way.
        if (styleAdapter.getDataCount() <= 0) {
            networkErrorView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToastRes(activity,
                    R.string.wallpaper_load_error);
        }
        styleAdapter
                .updateFooter(2);
    }

    private void showNoMoreError() {
        if (styleAdapter.getDataCount() <= 0) {
            networkErrorView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToastRes(activity,
                    R.string.no_more_online_style);
        }
        // Hiding the footer removes the load-more row after the last page; onRefresh shows it
        // again.
        styleAdapter.setFooterHidden(true);
        styleAdapter.updateFooter(1);
    }

    /**
     * Called on success, failure, empty result and offline refresh alike, so the spinner and the
     * pull indicator always end together with the loading flag.
     */
    private void finishLoading() {
        if (centerLoading.isShown()) {
            centerLoading.setVisibility(View.GONE);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        loading = false;
    }

    private void applyStyle(String url, int status, String title, boolean isManuallyOperated) {
        findAndApplyStyle(url, status, title, isManuallyOperated);
    }

    /**
     * Reports by url rather than by position. The item is found by scanning the adapter and is
     * marked pending, since isManuallyOperated is passed as true.
     */
    @Override
    public void onProgress(String url, int status, int progress, String title) {
        applyStyle(url, status, title, true);
    }

    /**
     * Reports by adapter position. The size check skips positions past the current items, e.g.
     * after a refresh has cleared the list.
     */
    @Override
    public void onStatus(int position, int status, int progress) {
        if (styleAdapter != null && styleAdapter.getItems() != null && styleAdapter.getItems()
                .size() > position) {
            PatternInfo info = (PatternInfo) styleAdapter.getItem(position);
            info.setPriority(status);
            updateStyleItem(position, info);
        }
    }

    /**
     * Scans the adapter for the first item with this url. For status 8 the downloaded file must
     * exist, or the download is cancelled and null returned. If the manager has not recorded the
     * style yet, downloadStyle creates its entity, and a null from it also returns before the item
     * is updated. The result is non-null only when downloadStyle created the entity during this
     * call.
     */
    public StyleEntity findAndApplyStyle(String url, int status, String title, boolean isManuallyOperated) {
        StyleEntity entity = null;
        if (styleAdapter != null && styleAdapter.getItems() != null) {
            int position = 0;
            for (PatternInfo info : styleAdapter.getItems()) {
                if (url.equals(info.getUrl())) {
                    if (status == 8) {
                        File file = new File(ImageUtils.getStyleDownloadFile(getActivity(), url));
                        if (!file.exists()) {
                            styleManager.cancelDownload(url, title);
                            return null;
                        }
                        if (!styleManager.isDownloaded(url)) {
                            entity = styleManager.downloadStyle(url, title);
                            if (null == entity) {
                                return null;
                            }
                        }
                    }
                    info.setPriority(status);
                    info.setPending(isManuallyOperated);
                    updateStyleItem(position, info);
                    return entity;
                }
                position++;
            }
        }
        return entity;
    }

    /**
     * Only rows on screen have a view holder, so off-screen rows are skipped. Any exception from
     * the lookup is swallowed, including a holder of another class failing the cast.
     */
    private void updateStyleItem(int position, PatternInfo info) {
        OnlineStyleAdapter.OnlineViewHolder viewHolder = null;
        try {
            viewHolder = (OnlineStyleAdapter.OnlineViewHolder) recyclerView.findViewHolderForAdapterPosition(
                    position);
        } catch (Exception e) {
        }
        if (null != viewHolder) {
            viewHolder.updateStatus(info);
        }
    }

    /**
     * Runs only when the table is null or empty. It inserts four rows named from
     * LockAssets.lockStyleNames with style 0 to 3, and marks as selected the one equal to the
     * stored MAIN_SCREEN_STYLE, e.g. a stored 2 marks the third row.
     */
    private void loadDefaultStyles() {
        List<StyleEntity> styleEntities = styleDatabase.queryAll();
        if (null == styleEntities || (null != styleEntities && styleEntities.size() <= 0)) {
            List<StyleEntity> entities = new ArrayList<>();
            List<ContentValues> contentValues = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                StyleEntity entity = new StyleEntity();
                entity.title = LockAssets.lockStyleNames[i];
                entity.style = i;
                if (i == (passwordStore.getInt("MAIN_SCREEN_STYLE"))) {
                    entity.selected = 1;
                } else {
                    entity.selected = 0;
                }
                entities.add(entity);
                contentValues.add(styleDatabase.toSelectedValues(entity));
            }
            styleDatabase.insertAll(contentValues);
        }
    }

    /**
     * Called by the update broadcast; it passes the url and title to cancelDownload.
     */
    public void updateStyle(String url, String title) {
        if (styleManager != null) {
            styleManager.cancelDownload(url, title);
        }
    }

    private class StyleUpdateReceiver
            extends BroadcastReceiver {

        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelrolor.lock.action.ACTION_MAINSCREEN_UPDATE");

            activity.registerReceiver(this,
                    filter);
        }

        public void unregister() {
            activity.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();

                if ("com.pelrolor.lock.action.ACTION_MAINSCREEN_UPDATE"
                        .equals(action)) {
                    // The url and title come straight from the broadcast extras and are passed on
                    // to updateStyle.
                    String url = intent
                            .getStringExtra("EXTRA_MAINSCREEN_STYLE_URL");
                    String title = intent
                            .getStringExtra("EXTRA_MAINSCREEN_STYLE_TITLE");
                    updateStyle(url, title);
                }
            }
        }
    }

    /**
     * Select local file and apply
     */
    public void loadStyleFile(String url) {
        // Unpacks the downloaded file for the url into the style directory through
        // ZipUtils.createDirectories and opens the name it returns. An empty name or any exception
        // ends quietly with nothing opened.
        try {
            String filePath = ImageUtils.getStyleDownloadFile(activity, url);
            String fileName = ZipUtils.createDirectories(filePath, ImageUtils.getStyleDir(activity));
            if (!TextUtils.isEmpty(fileName)) {
                openStyle(fileName);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Started from the fragment with code 5, so the result returns to this fragment's
     * onActivityResult, which marks the chosen style as selected.
     */
    private void openStyle(String styleName) {
        if (null != this.activity) {
            Intent intent = new Intent(activity,
                    LockOnlineStyleActivity.class);
            intent.putExtra("EXTRA_MAINSCREEN_STYLE_FILE_NAME", styleName);
            startActivityForResult(intent, 5);
        }
    }

}
