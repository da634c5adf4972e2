/*
 * Shows online patterns page by page in a RecyclerView and passes each row's download or cancel
 * action to PatternDownloader. loadNextPage asks PatternLoader for pageIndex, guarded by the
 * loading flag. The loader answers through onLoaded, onError or onEmpty, and each of them ends in
 * hideLoading, which clears the flag so the next request can run. onLoaded buffers the page in
 * pendingPatterns, and updateList appends it and advances pageIndex. Swipe-to-refresh resets
 * pageIndex to 0 and clears the list first. The host calls applyPatternUpdate and notifyStatus to
 * change an item's state and progress and redraw its row.
 */
package com.pelrolor.lock.activity.password.pattern;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.password.pattern.adapter.OnlinePatternAdapter;
import com.pelrolor.lock.activity.password.pattern.online.PatternDownloader;
import com.pelrolor.lock.activity.password.pattern.online.PatternItem;
import com.pelrolor.lock.activity.password.pattern.online.PatternLoader;
import com.pelrolor.lock.activity.password.pattern.storage.LocalPatternItem;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.ToastUtils;
import com.pelrolor.lock.utils.download.BaseDownloader;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LockPatternOnlineFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		OnlinePatternAdapter.OnPatternActionListener, PatternLoader.PatternListener {
	private static final String TAG = LockPatternOnlineFragment.class.getName();

	private View networkErrorView, loadingView;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private OnlinePatternAdapter adapter;
	private PatternLoader loader;
	private PatternDownloader downloadManager2;
	/**
	 * Set in onCreate by casting the hosting activity, so an activity that does not implement
	 * BaseDownloader.Listener makes onCreate throw ClassCastException. Download callbacks go to
	 * it, not to this fragment.
	 */
	private BaseDownloader.Listener host;

	/**
	 * The next page to request. Only updateList increments it and only onRefresh resets it, so a
	 * failed or empty load leaves it unchanged and a retry asks for the same page.
	 */
	private int pageIndex = 0;
	/**
	 * Holds only the most recent page: onLoaded clears and refills it before updateList hands it
	 * to the adapter.
	 */
	private CopyOnWriteArrayList<PatternItem> pendingPatterns = new CopyOnWriteArrayList<PatternItem>();
	/**
	 * True from loadNextPage until hideLoading. It blocks overlapping page requests and makes
	 * onRefresh back off.
	 */
	private boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loader = new PatternLoader(getActivity().getApplicationContext());
		downloadManager2 = new PatternDownloader(getActivity().getApplicationContext(), true);
		host = (BaseDownloader.Listener) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_lock_pattern_online,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		networkErrorView = view.findViewById(R.id.network_error);
		loadingView = view.findViewById(R.id.center_loading);

		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.srl_refresh);
		recyclerView = (RecyclerView) view
				.findViewById(R.id.rv_lock_pattern_online);

		refreshLayout.setColorSchemeColors(0xFF4087F3, 0xFFEA4233,
				0xFFFDBF06, 0xFF4087F3, 0xFF30AA52, 0xFFEA4233);
		refreshLayout.setOnRefreshListener(this);
		adapter = new OnlinePatternAdapter(getActivity().getApplicationContext());
		adapter.setFooterLayoutId(R.layout.layout_loading_more);
		// Makes this fragment the receiver of download-button clicks, row clicks and the footer's
		// load-more calls.
		adapter.bindFooter(this);
		recyclerView.stopScroll();
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// Touches on the list are consumed whenever refreshLayout.isRefreshing() is true. hideLoading checks
		// the same condition before calling setRefreshing(false).
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return refreshLayout.isRefreshing();
			}
		});

		loader.setListener(this);
		downloadManager2.setListener(host);

		networkErrorView.setOnClickListener(this);
		loadingView.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();

		// When items already exist, for example on returning to the screen, rows are only redrawn
		// and the downloader restarted. Otherwise the spinner shows and the page at pageIndex is
		// fetched.
		if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
			adapter.notifyDataSetChanged();
			downloadManager2.start();
		} else {
			showLoading();
			loadNextPage();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (downloadManager2 != null) {
			// onResume calls start() on the downloader again, but only when the list already has
			// items.
			downloadManager2.onLoadMore();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Glide.get(getActivity()).clearMemory();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Glide.get(getActivity()).clearMemory();
			// Sets field "D" of Fragment to null on this instance by reflection. If the field is absent
			// or inaccessible, nothing is changed.
			Field childFragmentManager = Fragment.class.getDeclaredField("D");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null && adapter.getItems() != null) {
			// Empties the adapter's list in place without notifying it.
			adapter.getItems().clear();
		}

		if (downloadManager2 != null) {
			downloadManager2.release();
		}

		if (loader != null) {
			loader.detach();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.network_error:
			// Retry from the error view. updateStatusViews then shows the spinner when a network
			// is available and keeps the error view when none is.
			loadNextPage();
			updateStatusViews();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// With no network only the refresh animation stops and the current list stays as it is.
		if (!AppUtils.isNetworkAvailable(getActivity())) {
			hideLoading();
			return;
		}

		// A page load is already running, so the gesture is cancelled without touching pageIndex
		// or the items.
		if (loading) {
			refreshLayout.setRefreshing(false);
			return;
		}

		pageIndex = 0;

		if (adapter != null && downloadManager2 != null) {
			adapter.setFooterHidden(false);
			// The old items are cleared and the loader released before page 0 is requested, so the
			// old and new lists are never mixed.
			adapter.clearItems();
			loader.release();
			loadNextPage();
		}
	}

	@Override
	public void onDownloadClick(View view, int position) {
		handleItemAction((PatternItem) adapter.getItem(position), position);
	}

	private void handleItemAction(PatternItem patternItem, int position) {
		// State 1 starts a download for this row, states 2, 4 and 16 cancel it, and any other
		// state does nothing.
		switch (patternItem.getState()) {
		case 1:
			if (downloadManager2 != null) {
				downloadManager2.startDownload(position,
						patternItem.getPattern(), patternItem.getTitle());
			}
			break;

		case 2:
		case 4:
		case 16:
			if (downloadManager2 != null) {
				downloadManager2.cancelDownload(patternItem.getPattern(),
						patternItem.getTitle());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		try {
			Intent nextIntent = new Intent(getActivity(), LockPatternPreviewActivity.class);
			nextIntent.putExtra("EXTRA_POSITION", position);
			// The item must be Serializable. A failed cast, a bad position or any other exception
			// here is caught, and no activity is started.
			nextIntent.putExtra("EXTRA_PATTERN_INFO", (Serializable) adapter
					.getItems().get(position));
			// Started from the activity rather than the fragment, so the result with request code
			// 1001 comes back to the activity.
			getActivity().startActivityForResult(nextIntent, 1001);

		} catch (Exception e) {
		}
	}

	@Override
	public void onLoadMore() {
		loadNextPage();
	}

	protected void loadNextPage() {
		// Because pageIndex only advances after a page arrives, ignoring calls while loading keeps
		// the same page from being requested twice.
		if (!loading) {
			loading = true;
			if (loader != null) {
				loader.loadPage(pageIndex);
			}
		}
	}

	@Override
	public void onLoaded(List<PatternItem> list) {
		pendingPatterns.clear();
		pendingPatterns.addAll(list);
		updateList();
	}

	@Override
	public void onError() {
		// The error view appears only when nothing is listed yet. Otherwise the existing rows stay
		// and the footer switches to state 2.
		if (adapter != null && adapter.isEmpty()) {
			networkErrorView.setVisibility(View.VISIBLE);
		}
		adapter.updateFooter(2);
		hideLoading();
	}

	@Override
	public void onEmpty() {
		// The loader found nothing. An empty list shows the error view and a non-empty one shows a
		// toast. Either way the footer is hidden, so load-more stops.
		if (adapter != null && adapter.isEmpty()) {
			networkErrorView.setVisibility(View.VISIBLE);
		} else {
			ToastUtils.showToastRes(getActivity(), R.string.no_more_online_style);
		}
		adapter.setFooterHidden(true);
		adapter.updateFooter(1);
		hideLoading();
	}

	/**
	 * Updates the first item whose pattern equals patternPackage and redraws its row, then stops
	 * searching. It returns a LocalPatternItem only for state 8 when the downloaded file exists,
	 * and null in every other case.
	 */
	public LocalPatternItem applyPatternUpdate(String patternPackage, int state,
			int order, String title, boolean remote) {
		LocalPatternItem patternItem = null;
		if (adapter == null || adapter.getItems() == null) {
			return patternItem;
		}

		int index = 0;
		for (PatternItem item : adapter.getItems()) {
			if (patternPackage.equals(item.getPattern())) {
				// A state-2 update for a row outside the visible range is dropped, and the item
				// keeps its old state and order.
				if (state == 2 && !isItemVisible(index)) {
					break;
				}

				// State 8 checks for the file at the download path. If it is missing, the download
				// is cancelled and the item is left unchanged. If it exists, the downloader's
				// result becomes the return value.
				if (state == 8) {
					File file = new File(ImageUtils.getDownloadFilePath(getActivity(),
							patternPackage));
					if (!file.exists()) {
						downloadManager2.cancelDownload(patternPackage, title);
						break;
					} else {
						patternItem = downloadManager2.downloadPattern(patternPackage,
								title);
					}
				}

				// Update item
				item.setState(state);
				item.setOrder(order);
				item.setSelected(remote);

				// Refresh list view;
				refreshItemView(index, item);
				break;
			}
			// index counts the items already passed, and it serves as the position for the
			// visibility check and the holder lookup.
			index++;
		}
		return patternItem;
	}

	public void notifyStatus(int position, int state, int order) {
		// Positions at or beyond the item count are ignored.
		if (adapter == null || adapter.getItems() == null || adapter.getItems().size() <= position) {
			return;
		}

		PatternItem patternItem = (PatternItem) adapter.getItems().get(position);
		patternItem.setState(state);
		patternItem.setOrder(order);
		refreshItemView(position, patternItem);
	}

	/**
	 * Despite its name, this only forwards to the downloader's cancelDownload, and it does nothing
	 * before onCreate has created the downloader.
	 */
	public void downloadPattern(String patternPackage, String title) {
		if (downloadManager2 != null) {
			downloadManager2.cancelDownload(patternPackage, title);
		}
	}

	private void updateStatusViews() {
		if (AppUtils.isNetworkAvailable(getActivity())) {
			loadingView.setVisibility(View.VISIBLE);
			networkErrorView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.GONE);
			networkErrorView.setVisibility(View.VISIBLE);
		}
	}

	private void showLoading() {
		// isShown also checks the ancestors, so a spinner inside a hidden parent counts as not
		// shown.
		if (!loadingView.isShown()) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void updateList() {
		// The footer goes back to state 0 before the new page is appended.
		adapter.updateFooter(0);
		adapter.addItems(pendingPatterns, true);
		downloadManager2.resume();
		pageIndex++;
		hideLoading();
	}

	private void hideLoading() {
		if (loadingView.isShown()) {
			loadingView.setVisibility(View.GONE);
		}

		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}

		// Every loader callback ends here, so this line is what lets loadNextPage run again.
		loading = false;
	}

	/**
	 * True when position lies within the first to last visible positions of the layout manager, inclusive.
	 */
	private boolean isItemVisible(int position) {
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
				.getLayoutManager();
		int first = layoutManager.findFirstVisibleItemPosition();
		int last = layoutManager.findLastVisibleItemPosition();
		return first <= position && position <= last;
	}

	/**
	 * Redraws only the progress of a holder that findViewHolderForAdapterPosition returns. Otherwise the item data is
	 * already updated and appears on the next bind.
	 */
	private void refreshItemView(int position, PatternItem patternItem) {
		OnlinePatternAdapter.OnlinePatternViewHolder holder = null;
		try {
			holder = (OnlinePatternAdapter.OnlinePatternViewHolder) recyclerView
					.findViewHolderForAdapterPosition(position);
		} catch (Exception e) {

		}
		if (holder != null) {
			holder.bindProgress(patternItem, position);
		}
	}
}
