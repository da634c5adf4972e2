/*
 * Reports whether the scrollable view supplied by a ScrollableContainer is scrolled to its top,
 * and flings that view by a given velocity. The container is set through setScrollableContainer
 * and asked for its view on every call, so the view it returns may change between calls. isAtTop
 * picks one check per widget kind by runtime type and throws when there is no view or the type is
 * unknown. flingScrollable picks a widget kind the same way but does nothing for a null or
 * unsupported view.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

public class ScrollableHelper {

	/** 当前可滚动View */
	private ScrollableContainer scrollableContainer;
	/**
	 * Captured once per instance; flingScrollable compares it with 21 to choose between
	 * AbsListView.fling and the older smoothScrollBy path.
	 */
	private int sdkVersion = Build.VERSION.SDK_INT;

	public void setScrollableContainer(ScrollableContainer scrollableContainer) {
		this.scrollableContainer = scrollableContainer;
	}

	/**
	 * Returns null both when no container has been set and when the container itself returns null;
	 * isAtTop treats either case as an error.
	 */
	private View currentScrollableView() {
		return scrollableContainer == null ? null : scrollableContainer
				.getScrollableView();
	}

	/**
	 * 当前的ScrollableView是否滑动到了顶部
	 */
	public boolean isAtTop() {

		final View scrollableView = currentScrollableView();
		if (scrollableView == null) {
			throw new NullPointerException(
					"You should call ScrollableHelper.setCurrentScrollableContainer() "
							+ "to set ScrollableContainer.");
		} else if (scrollableView instanceof AdapterView) {
			// AdapterView is tested first, so list and grid widgets, which are also AbsListView,
			// take this branch.
			return isAdapterAtTop((AdapterView<?>) scrollableView);
		} else if (scrollableView instanceof ScrollView) {
			return isScrollViewAtTop((ScrollView) scrollableView);
		} else if (scrollableView instanceof RecyclerView) {
			return isRecyclerAtTop((RecyclerView) scrollableView);
		} else if (scrollableView instanceof WebView) {
			return isWebViewAtTop((WebView) scrollableView);
		}
		// Any other view type is rejected outright rather than being assumed to be at its top.
		throw new IllegalStateException(
				"scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
	}

	/**
	 * Only a LinearLayoutManager or a subclass of it is recognised; a missing or other layout
	 * manager yields false. With children present, the view is at its top only when position 0 is
	 * the first visible item and its top edge is exactly 0. For example, position 0 with a child
	 * top of -12 px is partly scrolled and returns false. A RecyclerView with no children counts
	 * as being at its top.
	 */
	private boolean isRecyclerAtTop(RecyclerView recyclerView) {
		boolean ret = false;
		if (recyclerView != null) {
			RecyclerView.LayoutManager layoutManager = recyclerView
					.getLayoutManager();
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
				final int firstVisiblePosition = linearLayoutManager
						.findFirstVisibleItemPosition();
				final View firstVisibleChild = recyclerView.getChildAt(0);
				if (firstVisibleChild != null) {
					ret = (firstVisiblePosition == 0 && firstVisibleChild
							.getTop() == 0);
				} else {
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Applies the same rule as the RecyclerView check, using getFirstVisiblePosition: first row at
	 * position 0 and fully revealed (child top 0). An empty adapter view counts as being at its
	 * top.
	 */
	private boolean isAdapterAtTop(AdapterView<?> adapterView) {
		boolean ret = false;
		if (adapterView != null) {
			final int firstVisiblePosition = adapterView
					.getFirstVisiblePosition();
			final View firstVisibleChild = adapterView.getChildAt(0);
			if (firstVisibleChild != null) {
				ret = (firstVisiblePosition == 0 && firstVisibleChild.getTop() == 0);
			} else {
				ret = true;
			}
		}
		return ret;
	}

	private boolean isScrollViewAtTop(ScrollView scrollView) {
		boolean ret = false;
		if (scrollView != null) {
			// Uses <= rather than == so that a negative scroll offset also counts as being at the
			// top.
			ret = scrollView.getScrollY() <= 0;
		}
		return ret;
	}

	private boolean isWebViewAtTop(WebView webView) {
		boolean ret = false;
		if (webView != null) {
			ret = webView.getScrollY() <= 0;
		}
		return ret;
	}

	/**
	 * 让当前的ScrollableView滑动
	 */
	@SuppressLint("NewApi")
	public void flingScrollable(int velocityY, int deltaY, int scrollingTime) {
		// On API 21 and later an AbsListView gets a real fling with velocityY. Older versions fall
		// back to smoothScrollBy(deltaY) over scrollingTime ms, so callers must supply all three
		// values. The other view types use only the vertical velocity, with a horizontal velocity
		// of 0.
		final View scrollableView = currentScrollableView();
		if (scrollableView instanceof AbsListView) {
			AbsListView absListView = (AbsListView) scrollableView;
			if (sdkVersion >= 21) {
				absListView.fling(velocityY);
			} else {
				absListView.smoothScrollBy(deltaY, scrollingTime);
			}
		} else if (scrollableView instanceof ScrollView) {
			ScrollView scrollView = (ScrollView) scrollableView;
			scrollView.fling(velocityY);
		} else if (scrollableView instanceof RecyclerView) {
			RecyclerView recyclerView = (RecyclerView) scrollableView;
			recyclerView.fling(0, velocityY);
		} else if (scrollableView instanceof WebView) {
			WebView webView = (WebView) scrollableView;
			webView.flingScroll(0, velocityY);
		}
	}

	/**
	 * Supplies the view the helper acts on; it is queried afresh on every isAtTop and
	 * flingScrollable call.
	 */
	public static interface ScrollableContainer {
		public View getScrollableView();
	}
}
