/*
 * Vertical variant of the lock container. A drag view holds the pager with the main, news and
 * weather pages, and dragging it up by its full height uncovers the password view laid out
 * directly below it, which is the unlock page. It assigns indices to the inherited page fields and
 * turns both pager scrolling and vertical dragging into one progress value through notifyProgress.
 * On release it settles the drag view at 0 or at -dragRange, and pulling down instead drives the
 * slide view's curtain. Layout positions follow currentPage, so prepareUnlock and onDragReleased
 * keep currentPage in step with where the drag view actually sits.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 上下滑动
 * 
 * 
 */
public class VerticalWorkspace extends LockContainerView {
	/**
	 * Set once a drag's scrollFactor exceeds dragThreshold; nothing here reads or clears it.
	 */
	private boolean dragged;

	public VerticalWorkspace(Context context) {
		this(context, null);
	}

	public VerticalWorkspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalWorkspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// These indices are what currentPage is compared with throughout. mainPage is also the
		// pager item restored on screen-on and when unlock is shown.
		unlockPage = 4;
		mainPage = 0;
		newsPage = 1;
		weatherPage = 2;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onScreenOn() {
		super.onScreenOn();
		if (lockerPager != null) {
			// On each screen-on the pager returns to the main page and calls startDragBy(0f), as
			// showMainPage does, before the stored message package name is cleared.
			lockerPager.setCurrentItem(mainPage);
			startDragBy(0f);
			clearMsgPkgname();
		}
	}

	@Override
	public void showNewsPage() {
		super.showNewsPage();
	}

	@Override
	public void showMainPage() {
		super.showMainPage();
		startDragBy(0f);
	}

	@Override
	public void showUnlockPage() {
		super.showUnlockPage();
		// The pager is parked on mainPage with paging disabled, so horizontal swipes cannot change
		// the page behind the unlock view. startDragBy(1f) is the counterpart of the 0f used for
		// the main page.
		if (lockerPager != null) {
			lockerPager.setCurrentItem(mainPage);
			lockerPager.setPagingEnabled(false);
		}
		startDragBy(1f);
	}

	/**
	 * 页面滑动时更新界面
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Direction comes from comparing pageOffsetPixels with the new positionOffsetPixels before
		// super runs; equal values report nothing. When news is the current page and position is
		// newsPage, the pager is between news and weather, so 1 - offset is reported. For example,
		// position 1 at offset 0.3 gives 0.7, while position 0 at offset 0.3 gives 0.3. Progress
		// therefore peaks at 1 on the news page.
		if (isScrolling) {
			if (pageOffsetPixels > positionOffsetPixels) {
				if (currentPage == newsPage) {
					if (newsPage == position) {
						notifyProgress(1 - positionOffset);
					} else {
						notifyProgress(positionOffset);
					}
				} else if (currentPage == mainPage) {
					notifyProgress(positionOffset);
				}
			} else if (pageOffsetPixels < positionOffsetPixels) {
				if (currentPage == mainPage) {
					notifyProgress(positionOffset);
				} else if (currentPage == newsPage) {
					if (newsPage == position) {
						notifyProgress(1 - positionOffset);
					} else {
						notifyProgress(positionOffset);
					}
				} else if (currentPage == weatherPage) {
					notifyProgress(positionOffset);
				}
			}
		}
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);

		// Uses currentPage as updated by super. Reaching unlockPage fires onUnlockShown, and any
		// other page clears the message package name.
		if (currentPage == unlockPage) {
			onUnlockShown();
		} else {
			clearMsgPkgname();
		}
	}

	@Override
	public void prepareUnlock() {
		// Resetting scrollState to 0 lets clampLeft mark the next drag as settling again.
		// currentPage is inferred from the drag view's position: at the origin it is mainPage, and
		// at -dragRange it is unlockPage. Any other position leaves currentPage unchanged, and a
		// missing drag view gives -1, for which layoutChildren does nothing.
		scrollState = 0;
		if (dragView == null) {
			currentPage = -1;
		} else if (dragView.getTop() == 0 && dragView.getLeft() == 0) {
			currentPage = mainPage;
		} else if (dragView.getTop() == -dragRange) {
			currentPage = unlockPage;
		}
	}

	/**
	 * 当发生上下滑动时
	 */
	@Override
	public void onDragPositionChanged(int left, int top, int dx, int dy) {

		// Pulling down: accelOffset is top/dragThreshold capped at 1. decelOffset takes the next
		// 2*dragThreshold pixels scaled to 0..2, then d/4 - (d/4)^2 maps that to at most 0.25.
		// With dragThreshold 100 and top 200, accel is 1 and decel is 1, which becomes 0.1875, so
		// scrollFactor = 100 + 100*2*0.1875*2 = 175. Past dragThreshold the curtain is opened if
		// it is closed.
		if (top > 0) { // 获取上滑移动值
			float accelOffset = 0;
			if (slideView != null) {
				accelOffset = Math.min(1, Math.abs(top / dragThreshold));
				float decelOffset = Math.max(0, Math.min(Math.abs(top)
						- dragThreshold, 2 * dragThreshold)
						/ dragThreshold);
				decelOffset = (float) (decelOffset / 4 - Math.pow(decelOffset / 4, 2));
				scrollFactor = (int) (accelOffset * dragThreshold + dragThreshold
						* 2 * decelOffset * 2);
				if (top > dragThreshold && !slideView.isCurtainOpen()) {
					slideView.showCurtain();
				}
			}
			dragProgress = -top / (float) dragRange;
			notifyProgress(dragProgress);
		} else {
			// Dragging up: progress runs from 0 toward 1 as top nears -dragRange. Content alpha 1
			// - 3.3p is clamped at 0 from about p = 0.3; for example, p = 0.15 gives 0.505. The
			// password view is moved so that its top is always dragRange below the drag view's
			// top, following it up from underneath.
			dragProgress = -top / (float) dragRange;
			float alpha = 1 - dragProgress * 3.3f;
			if (alpha < 0)
				alpha = 0;
			slideView.setContentTransition(top, alpha);
			notifyProgress(dragProgress);
			if (passwordView != null) {
				int deltaTop = dragRange + dragView.getTop()
						- passwordView.getTop();
				passwordView.layout(0, passwordView.getTop() + deltaTop,
						slideRange, deltaTop + passwordView.getBottom());
			}
		}
	}

	@Override
	public void onDragReleased(float xvel, float yvel) {

		// Only a drag that clampLeft marked as settling (2) is settled here. From the main page,
		// progress above 0.2 or an upward fling faster than maxFlingVelocity (yvel below its
		// negative) commits to top -dragRange, disables paging and fires onUnlockShown. Anything
		// else settles back to 0. For example, with dragRange 1000 a release at top -250 gives
		// 0.25 and unlocks.
		if (scrollFactor > dragThreshold) {
			dragged = true;
		}
		// 2: settling
		if (scrollState == 2) {
			int top = 0;
			if (currentPage == mainPage) {
				if (dragProgress > 0.2f || yvel < -maxFlingVelocity) {
					top = 0 - dragRange;
					currentPage = unlockPage;
					if (lockerPager != null) {
						lockerPager.setPagingEnabled(false);
					}
					onUnlockShown();
				}
			}
			dragHelper.settleCapturedViewAt(0, top);
		}
		invalidate();
	}

	@Override
	public void layoutChildren(int l, int t, int r, int b) {
		// On the pager pages the drag view fills the bounds and the password view sits one height
		// below, from b to 2b. On the unlock page the drag view is moved up by b and the password
		// view takes the bounds. Any other currentPage, such as -1, lays out nothing. dragRange
		// and slideRange are refreshed from the measured size on every pass, and the drag handlers
		// rely on them.
		if (currentPage == mainPage || currentPage == newsPage
				|| currentPage == weatherPage) {
			if (dragView != null) {
				dragView.layout(l, t, r, b);
				dragRange = dragView.getMeasuredHeight();
				slideRange = dragView.getMeasuredWidth();
			}
			if (passwordView != null) {
				passwordView.layout(l, b, r, b * 2);
			}
		} else if (currentPage == unlockPage) {
			if (dragView != null) {
				dragView.layout(l, -b, r, t);
				dragRange = dragView.getMeasuredHeight();
				slideRange = dragView.getMeasuredWidth();
			}
			if (passwordView != null) {
				passwordView.layout(l, t, r, b);
			}
		}
	}

	/**
	 * 滑动的反馈
	 */
	@Override
	public int clampLeft(int left, int dx) {
		// The drag view's top is pinned to 0 unless on the main page with scrollState not 1. Passing
		// that check marks the drag as settling (2), which onDragReleased requires.
		if (scrollState == 1 || currentPage != mainPage) {
			left = 0;
		} else {
			scrollState = 2;
		}
		return left;
	}

}
