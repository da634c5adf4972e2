/*
 * Shows a pull-down curtain that holds a hot-word search card. The curtain is hidden by scrolling
 * this view up by the curtain's own height and is revealed by dragging or tapping a rope view.
 * Rope touches go to onTouch, which drags with scrollTo and on release hands the rest of the
 * motion to animateScroll; computeScroll then advances that Scroller frame by frame.
 * HotWordManager reports back through onStatus, which binds the card and enables tap toggling.
 * After a close, a ScrollHandler message swings the rope and refreshes its visibility, while
 * ScrollListener is told about open and close changes.
 */
package com.pelrolor.lock.ztui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.lockscreen.news.HotWordCard;
import com.pelrolor.lock.lockscreen.news.HotWordManager;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.utils.ViewUtils;

public class CurtainView extends RelativeLayout implements android.view.View.OnTouchListener, HotWordManager.StatusListener {

    public static interface ScrollListener {
        void onCurtainChanged(boolean opened);
    }

    /**
     * Handles message 1, which onTouch and toggleCurtain queue for when a close animation ends: it
     * swings the rope and then re-checks whether the rope should show.
     */
    public class ScrollHandler extends WeakHandler {

        public ScrollHandler(Object owner_) {
            super(owner_);
        }

        @Override
        protected void handleWeakMessage(Object ownerObject, Message msg) {
            // Late messages do nothing when the owner passed in is null.
            if (ownerObject == null)
                return;
            switch (msg.what) {
                case 1:
                    ((CurtainView) ownerObject).swingRope();
                    ((CurtainView) ownerObject).updateRopeVisibility();
                    return;

                default:
                    return;
            }
        }

    }

    public CurtainView(Context context) {
        super(context);
        init(context);
    }

    public CurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CurtainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnScroller(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Reads the stored settings and screen sizes that onFinishInflate needs later; the view itself
     * starts fully transparent.
     */
    private void init(Context context) {
        this.context = context;
        handler = new ScrollHandler(this);
        screenMetrics = ScreenMetrics.getInstance();
        flagStore = new PreferenceStore(this.context);
        prefStore = new SettingsStore(LockerApplication.getInstance());
        pluginStyle = prefStore.getInt("PLUGIN_STYLE", 1);
        searchUrl = prefStore.getString("headlines_search_url", "http://www.searchthis.com/web?mgct=sb&o=PARTNER_ID&q=%s");
        searchBarWord = prefStore.getBoolean("search_bar_word", false);
        // When the status bar is hidden, space for it is kept only if TimeUtils.isCustomRom()
        // and the API level is 23 or higher. Otherwise the spacer is 0 px high.
        if (flagStore.getBoolean("HIDE_STATUS_BAR", false))
        {
            if (TimeUtils.isCustomRom()
                && Build.VERSION.SDK_INT >= 23)
            {
                statusBarHeight = screenMetrics.statusBarHeight;
            } else
            {
                statusBarHeight = 0;
            }
        } else
        {
            statusBarHeight = screenMetrics.statusBarHeight;
        }
        scroller = new Scroller(context);
        screenHeight = screenMetrics.height;
        screenWidth = screenMetrics.width;
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated without a parent and added to this view only after the spacer,
        // search card and rope are set up.
        View curtainView = inflater.inflate(R.layout.view_curtain, null);

        statusBarView = curtainView.findViewById(R.id.view_status_bar);
        statusBarView.getLayoutParams().height = statusBarHeight;
        statusBarView.setLayoutParams(statusBarView.getLayoutParams());

        curtainLayout = (LinearLayout) curtainView.findViewById(R.id.ll_curtain);
        contentLayout = (LinearLayout) curtainView.findViewById(R.id.ll_curtain_content);

        setupSearch();

        // The curtain height is known only after layout, so reading it is posted. Scrolling by
        // that height hides the curtain above the view, which is the closed state: a 600 px
        // curtain ends at scrollY 600.
        layoutRunnable = new Runnable() {

            public void run() {
                curtainHeight = curtainLayout.getHeight();
                CurtainView.this.scrollTo(0, curtainHeight);
            }
        };
        curtainLayout.post(layoutRunnable);
        ropeView = (RopeView) curtainView.findViewById(R.id.img_curtain_rope);
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) ropeView.getLayoutParams();
        // Style 2 aligns the rope to the parent's left edge (rule 9 is ALIGN_PARENT_LEFT) with a
        // margin of 20% of the screen width. Style 0 aligns it right (rule 11) with 20%, and any
        // other style aligns it right with 7%. On a 1080 px screen that gives 216 px or 75 px.
        if (pluginStyle == 2)
        {
            layoutParams.leftMargin = (int) (0.2D * (double) screenWidth);
            layoutParams.addRule(9);
        } else
        {
            if (pluginStyle == 0)
            {
                layoutParams.rightMargin = (int) (0.2D * (double) screenWidth);
            } else
            {
                layoutParams.rightMargin = (int) (0.069999999999999998D * (double) screenWidth);
            }
            layoutParams.addRule(11);
        }
        ropeView.setLayoutParams(layoutParams);
        addView(curtainView);

        updateRopeVisibility();
        // Only the rope receives touch handling, not the curtain itself.
        ropeView.setOnTouchListener(this);
    }

    /**
     * Starts loading hot words, whose result comes back through onStatus, and puts the search card
     * first in the content list.
     */
    private void setupSearch() {
        newsManager = new HotWordManager();
        newsManager.setStatusListener(this);
        newsManager.loadHotWords(context);
        View searchLayout = inflateView(R.layout.hot_word_search_item);
        if (searchLayout != null)
        {
            searchView = new HotWordCard(context, searchLayout, searchUrl);
            searchView.setLayoutStyle(2);
            searchView.setHotWordInBox(searchBarWord);
            replaceSearchView(searchLayout, 0);
        }
    }

    /**
     * Must be true before a load finishes, or onStatus neither binds nor shows the search card.
     */
    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
    }

    public void refreshSearch() {
        if (newsManager != null)
        {
            newsManager.loadHotWords(context);
        }
    }

    private View inflateView(int resId) {
        return inflater.inflate(resId, null);
    }

    /**
     * Removes the child at index if there is one and inserts the new view in the same slot; a null
     * view just clears that slot.
     */
    private void replaceSearchView(View searchView, int index) {
        if (contentLayout.getChildAt(index) != null)
        {
            contentLayout.removeViewAt(index);
        }
        if (searchView != null)
        {
            contentLayout.addView(searchView, index);
        }
    }

    @Override
    public void onStatus(int status) {
        // Only status 200 with showSearch set counts. It marks the search as shown, which lets
        // toggleCurtain run, and binds the card to LockerApplication.newsManager.
        if (showSearch && status == 200)
        {
            searchShown = true;
            searchView.bindData(LockerApplication.newsManager);
            // Any earlier pending re-measure is dropped. Binding may change the curtain height, so
            // the height is read again after layout and the curtain is scrolled back to closed
            // before the view becomes visible.
            curtainLayout.removeCallbacks(statusRunnable);
            statusRunnable = new Runnable() {

                public void run() {
                    curtainHeight = curtainLayout.getHeight();
                    CurtainView.this.scrollTo(0, curtainHeight);
                    setVisibility(View.VISIBLE);
                }

            };
            curtainLayout.post(statusRunnable);
        }
    }

    /**
     * Clears queued rope messages and both posted runnables so none of them runs against a
     * detached view, then releases the rope and the hot-word manager.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        curtainLayout.removeCallbacks(layoutRunnable);
        curtainLayout.removeCallbacks(statusRunnable);
        ropeView.release();
        if (newsManager != null)
        {
            newsManager.release();
        }
    }

    /**
     * Animates vertically from startY by dx pixels. The listener gets false when the start is 0
     * (fully open), true when the start is curtainHeight (fully closed), and nothing for a start
     * in between.
     */
    private void animateScroll(int startY, int dx, int duration) {
        scrolling = true;
        if (scrollListener != null)
        {
            if (startY == 0)
            {
                scrollListener.onCurtainChanged(false);
            } else
            if (startY == curtainHeight)
            {
                scrollListener.onCurtainChanged(true);
            }
        }
        scroller.startScroll(0, startY, 0, dx, duration);
        // The invalidate leads to computeScroll, which drives the animation frames.
        invalidate();
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Applies each Scroller step and keeps redrawing until the animation ends. While it runs,
     * scrolling stays true, so onTouch ignores the rope.
     */
    public void computeScroll() {
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            scrolling = true;
        } else
        {
            scrolling = false;
        }
        super.computeScroll();
    }

    public boolean isTouching() {
        return touching;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * The scroll offset is the curtain position: scrollY 0 is fully open and scrollY curtainHeight
     * is fully closed. Every touch is ignored while an animation runs.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (scrolling)
        {
            return false;
        }
        switch (event.getAction())
        {

        // ACTION_DOWN records the raw screen Y and returns true, so the rope keeps receiving the
        // rest of the gesture.
        case 0:
            touching = false;
            downY = (int) event.getRawY();
            int minus = downY - (int) event.getX();
            return true;
        // ACTION_UP treats a move under 10 px as a tap and toggles the curtain. Otherwise deltaY,
        // the last drag distance, decides whether the curtain finishes opening or closing.
        case 1:
            touching = false;
            upY = (int) event.getRawY();
            if (Math.abs(upY - downY) < 10)
            {
                toggleCurtain();
                break;
            }
            if (downY > upY)
            {
                if (opened)
                {
                    // On an open curtain, an upward drag of more than half the height closes it
                    // and anything less snaps it back open. With a 600 px curtain, a 350 px pull
                    // closes it.
                    if (Math.abs(deltaY) > curtainHeight / 2)
                    {
                        animateScroll(getScrollY(), curtainHeight - getScrollY(), openDuration);
                        opened = false;
                    } else
                    {
                        animateScroll(getScrollY(), -getScrollY(), openDuration);
                        opened = true;
                    }
                }
            } else
            if (deltaY > curtainHeight / 2)
            {
                // On a closed curtain, a downward pull of more than half the height opens it. With
                // curtainHeight 600 and deltaY 350, the curtain is at scrollY 250 and animates by
                // -250 to 0; a shorter pull slides back to 600.
                animateScroll(getScrollY(), -getScrollY(), openDuration);
                opened = true;
            } else
            {
                animateScroll(getScrollY(), curtainHeight - getScrollY(), openDuration);
                opened = false;
            }
            // After an open, the rope time is stamped. After a close, hot words reload and a rope
            // swing is queued for the end of the animation.
            if (scrollListener != null)
            {
                if (opened)
                {
                    scrollListener.onCurtainChanged(true);
                    shouldShowRope(true);
                } else
                {
                    refreshSearch();
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, openDuration);
                    scrollListener.onCurtainChanged(false);
                }
            }
            break;
        // ACTION_MOVE follows the finger. Upward drags on an open curtain scroll it up by the
        // distance, and downward drags on a closed one reveal deltaY pixels: 200 px down on a 600
        // px curtain scrolls to 400.
        case 2:
            touching = true;
            moveY = (int) event.getRawY();
            deltaY = moveY - downY;
            if (deltaY < 0)
            {
                if (opened && Math.abs(deltaY) <= curtainLayout.getBottom() - 0)
                {
                    scrollTo(0, -deltaY);
                }
            } else
            if (!opened && deltaY <= curtainHeight)
            {
                scrollTo(0, curtainHeight - deltaY);
            }
            break;
        }
        return false;
    }

    /**
     * Does nothing on a quick second tap or until onStatus has shown the search. Closing animates
     * from 0 to curtainHeight over openDuration and queues the rope swing for its end. Opening
     * stamps the rope time and animates back to 0 over closeDuration.
     */
    public void toggleCurtain() {
        if (isDoubleTap() || !searchShown)
        {
            return;
        }
        if (opened)
        {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, openDuration);
            animateScroll(0, curtainHeight, openDuration);
        } else
        {
            shouldShowRope(true);
            animateScroll(curtainHeight, -curtainHeight, closeDuration);
        }
        opened = !opened;
        refreshSearch();
    }

    private void swingRope() {
        // Only a rope that is currently shown on screen is swung or stopped.
        if (ropeView != null && ropeView.isShown())
        {
            ropeView.startSwing();
        }
    }

    public void stopRope() {
        if (ropeView != null && ropeView.isShown())
        {
            ropeView.stopSwing();
        }
    }

    /**
     * Fades the rope in or out according to the rope timer, which is checked here without
     * restarting it.
     */
    public void updateRopeVisibility() {
        if (ropeView != null)
        {
            if (shouldShowRope(false))
            {
                ViewUtils.fadeIn(ropeView, 0.0F, 1.0F, View.VISIBLE);
            } else
            {
                ViewUtils.fadeOut(ropeView, 1.0F, 0.0F, View.GONE);
            }
        }
    }

    /**
     * The rope shows once TimeUtils.isElapsed reports that the interval derived from
     * search_show_time (default 1) has passed since the stored SHOW_SEARCH_ROPE_TIME. With log
     * set, a passing check stores the current time, which restarts that interval.
     */
    private boolean shouldShowRope(boolean log) {
        boolean showRope = true;
        searchShowTime = prefStore.getInt("search_show_time", 1);
        ropeShowTime = prefStore.getLong("SHOW_SEARCH_ROPE_TIME", 0L);
        if (TimeUtils.isElapsed(ropeShowTime, TimeUtils.toInterval(searchShowTime)))
        {
            if (log)
            {
                prefStore.putLong("SHOW_SEARCH_ROPE_TIME", System.currentTimeMillis());
            }
            showRope = true;
        } else
        {
            showRope = false;
        }
        return showRope;
    }

    /**
     * lastTapTime is static, so all CurtainViews share it. A tap less than 500 ms after the
     * recorded one counts as a double tap and does not update the record: taps at 1000, 1300 and
     * 1600 ms give false, true and false.
     */
    private boolean isDoubleTap() {
        long now;
        now = System.currentTimeMillis();
        if (0L < now - lastTapTime && now - lastTapTime < 500L)
        {
            return true;
        } else
        {
            lastTapTime = now;
            return false;
        }
    }

    private String TAG;

    private Context context;

    private ScreenMetrics screenMetrics;

    private Scroller scroller;

    private View statusBarView;

    private LinearLayout curtainLayout;

    private LinearLayout contentLayout;

    private Runnable layoutRunnable;

    private Runnable statusRunnable;

    private RopeView ropeView;

    private int screenHeight;

    private int screenWidth;

    private PreferenceStore flagStore;

    private SettingsStore prefStore;

    private boolean showSearch;

    private String searchUrl;

    private boolean searchBarWord;

    /**
     * Set by the first successful onStatus; toggleCurtain returns early until then.
     */
    private boolean searchShown;

    private HotWordManager newsManager;

    private int statusBarHeight;

    private int downY;

    private int moveY;

    /**
     * Last drag distance from the down point, positive when the finger moves down; ACTION_UP
     * reuses it.
     */
    private int deltaY;

    private int upY;

    /**
     * Measured curtain height, which is also the scrollY at which the curtain is fully hidden.
     */
    private int curtainHeight;

    private boolean opened;

    private boolean scrolling;

    private boolean touching;

    /**
     * Both durations are in milliseconds; openDuration also delays the rope-swing message.
     */
    private int openDuration;

    private int closeDuration;

    private HotWordCard searchView;

    private ScrollHandler handler;

    private ScrollListener scrollListener;

    private int searchShowTime;

    private long ropeShowTime;

    private LayoutInflater inflater;

    private int pluginStyle;

    private static long lastTapTime;

    {
        TAG = "CurtainView";
        screenHeight = 0;
        screenWidth = 0;
        downY = 0;
        moveY = 0;
        deltaY = 0;
        upY = 0;
        curtainHeight = 0;
        opened = false;
        scrolling = false;
        touching = false;
        openDuration = 1000;
        closeDuration = 1000;
    }
}
