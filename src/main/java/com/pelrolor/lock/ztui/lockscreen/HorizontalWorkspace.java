/*
 * Drives a paged lock container whose pages are, in order, unlock, main, news and weather, and
 * which returns to the main page when the screen turns on. Page swipes and a vertical drag of the
 * drag view both become progress values passed to notifyProgress. onPageScrolled chooses between
 * positionOffset and 1 - positionOffset from the current page, the page being scrolled and the
 * swipe direction. The drag callbacks compute scrollFactor, open the slide view's curtain past
 * dragThreshold, and mark an unlock as pending on release when the factor exceeds that threshold.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalWorkspace extends LockContainerView {
    private boolean unlockPending;

    public HorizontalWorkspace(Context context) {
        this(context, null);
    }

    public HorizontalWorkspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalWorkspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Page indices used by the base class's navigation and by onPageScrolled below.
        unlockPage = 0;
        mainPage = 1;
        newsPage = 2;
        weatherPage = 3;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onScreenOn() {
        super.onScreenOn();

        if (lockerPager != null) {
            lockerPager.setCurrentItem(mainPage);
        }
    }

    @Override
    public void showNewsPage() {
        super.showNewsPage();
    }

    @Override
    public void showMainPage() {
        super.showMainPage();
    }

    @Override
    public void showUnlockPage() {
        super.showUnlockPage();

        if (lockerPager != null) {
            lockerPager.setCurrentItem(unlockPage);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The sign of pageOffsetPixels minus the new pixel offset separates the two swipe
        // directions, and equal offsets send no progress. Example: on the main page, scrolling at
        // position 0 (the unlock page) with offset 0.3 reports 0.7.
        if (isScrolling) {
            if (pageOffsetPixels > positionOffsetPixels) {
                if (currentPage == newsPage) {
                    if (newsPage == position) {
                        notifyProgress(1 - positionOffset);
                    } else {
                        notifyProgress(positionOffset);
                    }
                } else if (currentPage == mainPage) {
                    if (unlockPage == position) {
                        notifyProgress(1 - positionOffset);
                    } else {
                        notifyProgress(positionOffset);
                    }
                } else if (currentPage == unlockPage) {
                    notifyProgress(1 - positionOffset);
                }
            } else if (pageOffsetPixels < positionOffsetPixels) {
                if (currentPage == mainPage) {
                    if (unlockPage == position) {
                        notifyProgress(1 - positionOffset);
                    } else {
                        notifyProgress(positionOffset);
                    }
                } else if (currentPage == newsPage) {
                    if (newsPage == position) {
                        notifyProgress(1 - positionOffset);
                    } else {
                        notifyProgress(positionOffset);
                    }
                } else if (currentPage == weatherPage) {
                    notifyProgress(positionOffset);
                } else if (currentPage == unlockPage) {
                    notifyProgress(1 - positionOffset);
                }
            }
        }

        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // currentPage is read as the base call left it; only the unlock page triggers
        // onUnlockShown.
        if (currentPage == unlockPage) {
            onUnlockShown();
        } else {
            clearMsgPkgname();
        }
    }

    @Override
    public void prepareUnlock() {
    }

    @Override
    public void onDragPositionChanged(int left, int top, int dx, int dy) {
        // Only downward positions are handled. f2 rises to 1 over the first dragThreshold pixels,
        // and f3 measures the excess beyond it, capped at 2 thresholds. Example: threshold 100 and
        // top 300 give f2 1, f3 2 and scrollFactor 100 + (0.5 - 0.25) × 400 = 200. dragProgress
        // comes out negative, as -top over dragRange.
        if (top >= 0) {
            if (slideView != null) {
                float f2 = Math.min(1f, Math.abs(top / dragThreshold));
                float f3 = Math.max(0f, Math.min(Math.abs(top) - dragThreshold, dragThreshold * 2f) / (float) dragThreshold);
                scrollFactor = (int) (f2 * dragThreshold + (float) (f3 / 4 - Math.pow(f3 / 4, 2)) * 2 * dragThreshold * 2);
                if (top > dragThreshold && !slideView.isCurtainOpen())
                    slideView.showCurtain();
            }
            dragProgress = (float) (-top) / dragRange;
            notifyProgress(dragProgress);
        }
    }

    @Override
    public void onDragReleased(float left, float top) {
        if (scrollFactor > dragThreshold)
            unlockPending = true;

        // Settling back to the origin happens only if clampLeft had set scroll state 2 during the
        // drag.
        if (scrollState == 2) {
            dragHelper.settleCapturedViewAt(0, 0);
        }
        invalidate();
    }

    @Override
    public void layoutChildren(int left, int top, int right, int bottom) {
        // The drag view is laid out to the full bounds only while it rests at (0, 0), which also
        // records its height and width as the drag ranges; a layout pass mid-drag leaves it where
        // it is.
        if (dragView != null && dragView.getLeft() == 0 && dragView.getTop() == 0) {
            dragView.layout(left, top, right, bottom);
            dragRange = dragView.getMeasuredHeight();
            slideRange = dragView.getMeasuredWidth();
        }
    }

    @Override
    public int clampLeft(int left, int dx) {
        // The drag view's top: it moves only on the main page and only down. The first allowed
        // move sets scroll state 2, and state 1 pins it at 0.
        if (scrollState == 1 || currentPage != mainPage) {
            left = 0;
        } else {
            if (left < 0) left = 0;
            scrollState = 2;
        }
        return left;
    }
}
