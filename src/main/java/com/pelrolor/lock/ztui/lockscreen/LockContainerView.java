/*
 * Builds a lock screen inside a FrameLayout. From stored style settings it creates pager pages: an
 * optional password view, a main slide page, a tool page and a weather detail page. Vertical drags
 * of one inner view go through a ViewDragHelper, and subclasses decide the clamping, release
 * handling and layout through abstract methods. Interception sends horizontal swipes to the pager,
 * leaves taps in the message and plugin band to children, and lets the drag helper decide the
 * rest. A delay window read from settings hides or restores password entry, and when no password
 * is needed an unlock broadcast follows the unlock page by 400 ms.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.analytics.Analytics;
import com.pelrolor.lock.lockscreen.NotificationInfo;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.receiver.BatteryHelper;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.utils.ToastUtils;
import com.pelrolor.lock.utils.LockIntentUtils;
import com.pelrolor.lock.utils.ads.BaseAdManager;
import com.pelrolor.lock.utils.ads.HeadlinesAdManager;

import java.util.ArrayList;

/**
 * Registers itself as the pager's page-change listener in setupViews and as the headline ad
 * listener in the constructor.
 */
public abstract class LockContainerView extends FrameLayout
        implements ViewPager.OnPageChangeListener, BaseAdManager.AdListener {
    private static final String TAG = LockContainerView.class.getSimpleName();

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * 72 dp converted to pixels, for example 144 px at density 2.0.
     */
    protected float dragThreshold;
    protected final ViewDragHelper dragHelper;
    protected ScreenMetrics screenInfo;

    protected LockerViewPager lockerPager;
    private LockPagerAdapter pagerAdapter;
    protected PasswordLockView passwordView;
    protected LockScreenLayout slideView;
    protected RightCellLayout toolLayout;
    protected RightWeatherDetailLayout weatherLayout;
    protected LockScreen lockScreen;
    protected OnInteractListener onInteractListener;

    /**
     * Stays -1 until inflateChildViews copies mainPage into it. It is compared with the page index
     * fields to decide drag capture, interception and which page actions run.
     */
    protected int currentPage = -1;
    protected int mainPage = -1;// 主页
    protected int unlockPage = -1;// 解锁页
    protected int newsPage = -1;// 新闻页
    protected int weatherPage = -1;
    protected float scrollFactor;
    protected boolean isScrolling;
    protected boolean pageSettled;
    /**
     * The last pixel offset reported by onPageScrolled, or -1 before the first scroll callback.
     */
    protected int pageOffsetPixels = -1;
    /**
     * 0 means idle, 1 means the pager is dragging or settling, and 2 is set by startDragBy for a
     * programmatic slide.
     */
    protected int scrollState = 0;
    protected float dragProgress = 0;
    /**
     * startDragBy multiplies dragRange by a fraction to get the target top of dragView.
     */
    protected int dragRange, slideRange;

    /**
     * Mirrors the last value passed to requestDisallowInterceptTouchEvent, so dispatchTouchEvent
     * can restore it after a multi-touch event.
     */
    protected boolean disallowIntercept = false;

    protected SettingsStore lockTimePrefs;
    protected int passwordTopMargin;
    protected int pluginHeight;
    private SharedPrefStore configStore;
    protected View dragView;

    protected int unlockMode;
    protected int unlockStyle;
    protected int mainScreenStyle;
    /**
     * 0 means no password entry. hidePasswordIfDelayed forces it to 0 during the delay window, and
     * showPasswordIfDelayed reloads the stored value.
     */
    protected int unlockPasswordStyle;

    protected float lastTouchX;
    protected float lastTouchY;
    protected int touchSlop;
    /**
     * Cached on the first main-page ACTION_DOWN while it is still 0. It bounds the message and
     * plugin band that is never intercepted.
     */
    protected int messageWorkSpaceHeight;
    protected int messageHeight = 0;
    protected int scaledTouchSlop;
    private Analytics statsManager;
    protected String msgPkgname = "";

    protected int maxFlingVelocity;
    protected PreferenceStore appPrefs;
    protected int screenSaveMarginTb;
    /**
     * Created on the constructing thread, so the delayed unlock broadcast runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    /**
     * The top that the drag view may move to when dragged by dy.
     */
    public abstract int clampLeft(int left, int dx);

    /**
     * Receives the release velocities from DragCallback.onViewReleased when the user lets go of
     * dragView.
     */
    public abstract void onDragReleased(float xvel, float yvel);

    /**
     * Called each time the drag helper moves dragView, with the new position and the step deltas.
     */
    public abstract void onDragPositionChanged(int left, int top, int dx, int dy);

    /**
     * Runs after FrameLayout has laid out its children, so subclass placement overrides the
     * default.
     */
    public abstract void layoutChildren(int l, int t, int r, int b);

    /**
     * Called at the start of onScreenOn, before the slide view is notified.
     */
    public abstract void prepareUnlock();

    private HeadlinesAdManager screenMonitor;

    public LockContainerView(Context context) {
        this(context, null);
    }

    public LockContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The styles are read once here, and inflateChildViews uses these cached fields, so later
     * changes in the store don't alter which layouts are inflated.
     */
    public LockContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.statsManager = Analytics.getInstance(context);

        configStore = SharedPrefStore.getInstance(LockerApplication.getInstance());
        unlockMode = configStore.getInt("UNLOCK_MODE");// 0：横向，1：纵向
        // style
        unlockStyle = configStore.getInt("UNLOCK_STYLE");
        mainScreenStyle = configStore.getInt("MAIN_SCREEN_STYLE");
        unlockPasswordStyle = configStore.getInt("UNLOCK_PASSWORD_STYLE");

        // A sensitivity of 1.0 keeps the helper's default touch slop. DragCallback routes its
        // decisions back into this view.
        dragHelper = ViewDragHelper.create(this, 1.f, new DragCallback());
        touchSlop = dragHelper.getTouchSlop();

        final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);

        // Half the platform maximum fling velocity.
        maxFlingVelocity = viewConfiguration.getMaximumFlingVelocity() / 2;// 4000
        appPrefs = new PreferenceStore(context);
        lockTimePrefs = new SettingsStore(LockerApplication.getInstance());

        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        screenSaveMarginTb = getResources().getDimensionPixelSize(
                R.dimen.screen_save_margin_tb);

        pluginHeight = getResources().getDimensionPixelSize(
                R.dimen.lock_screen_plugin_height);

        passwordTopMargin = getResources().getDimensionPixelSize(
                R.dimen.lock_passwword_view_top_margin);

        screenInfo = ScreenMetrics.getInstance();
        // For example, at density 3 the threshold is 216 px.
        dragThreshold = 72 * screenInfo.density;

        // 监听
        screenMonitor = HeadlinesAdManager.getInstance(context);
        screenMonitor.setListener(this);
        // Results arrive through onAdLoaded2, onAdFailed and onAdClicked2.
        screenMonitor.loadAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML exist only after inflation finishes, so the lookups of rl_drag
        // and pager_locker must wait until now.
        setupViews();
    }

    /**
     * initialize views
     */
    private void setupViews() {
        dragView = findViewById(R.id.rl_drag);

        lockerPager = (LockerViewPager) findViewById(R.id.pager_locker);

        inflateChildViews();

        // pageViews must be filled by inflateChildViews before the adapter receives it. An
        // offscreen limit of 5 keeps every one of the four added pages attached.
        pagerAdapter = new LockPagerAdapter(pageViews);
        lockerPager.setAdapter(pagerAdapter);
        lockerPager.addOnPageChangeListener(this);
        lockerPager.setOffscreenPageLimit(5);
        lockerPager.setCurrentItem(currentPage);
    }

    /**
     * 根据解锁样式和主屏样式加载各个页面
     */
    public void inflateChildViews() {
        // The first matching style predicate wins, and unmatched styles fall back to
        // child_slidenone_view.
        int passwordLayout = LockIntentUtils.isNumberStyle(unlockStyle) ? R.layout.child_number_view
                : LockIntentUtils.isPictureStyle(unlockStyle) ? R.layout.child_picture_view
                : LockIntentUtils.isGPictureStyle(unlockStyle) ? R.layout.child_g_picture_view
                : LockIntentUtils.isPatternStyle(unlockStyle) ? R.layout.child_pattern_view
                : LockIntentUtils.isPPictureStyle(unlockStyle) ? R.layout.child_ppicture_view
                : LockIntentUtils.isMixPatternStyle(unlockStyle) ? R.layout.child_mix_pattern_view
                : R.layout.child_slidenone_view;
        View view = inflater.inflate(passwordLayout, null);
        // Only a PasswordLockView root becomes the password page. Otherwise no password page
        // exists and the slide view becomes the first page.
        if (view != null && view instanceof PasswordLockView) {
            passwordView = (PasswordLockView) view;
            // 横向时密码页作为分页，纵向时直接叠加
            if (unlockMode == 0) {
                pageViews.add(passwordView);
            } else {
                addView(passwordView);
            }
            hidePasswordIfDelayed();
            passwordView.setShowForgetPassword(true);
            // The top padding pushes the password content down by passwordTopMargin.
            passwordView.setPadding(0, passwordTopMargin, 0, 0);
            hidePasswordIfDelayed();
        }

        // mainScreenStyle values 1 to 4 pick a themed layout and any other value picks the plain
        // one, and unlockMode picks the horizontal or vertical variant. For example, style 2 with
        // mode 1 gives child_slide_vertical_mylover_view.
        int slideLayout = mainScreenStyle == 4
                ? unlockMode == 0 ? R.layout.child_slide_horizontal_online_view
                : R.layout.child_slide_vertical_online_view
                : mainScreenStyle == 1
                ? unlockMode == 0 ? R.layout.child_slide_horizontal_myname_view
                : R.layout.child_slide_vertical_myname_view
                : mainScreenStyle == 2
                ? unlockMode == 0 ? R.layout.child_slide_horizontal_mylover_view
                : R.layout.child_slide_vertical_mylover_view
                : mainScreenStyle == 3
                ? unlockMode == 0 ? R.layout.child_slide_horizontal_puzzle_view
                : R.layout.child_slide_vertical_puzzle_view
                : unlockMode == 0 ? R.layout.child_slide_horizontal_view
                : R.layout.child_slide_vertical_view;
        // The root of every slide layout must be a LockScreenLayout, or this cast throws.
        slideView = (LockScreenLayout) inflater.inflate(slideLayout, null);
        // With a password page in horizontal mode the pages are password 0, slide 1, tool 2 and
        // weather 3. Otherwise they are slide 0, tool 1 and weather 2.
        pageViews.add(slideView);

        toolLayout = (RightCellLayout) inflater.inflate(R.layout.child_tool_view, null);
        pageViews.add(toolLayout);

        weatherLayout = (RightWeatherDetailLayout) inflater.inflate(R.layout.child_weather_detail_view, null);
        pageViews.add(weatherLayout);

        // currentPage takes whatever mainPage holds at this point, which is -1 unless it was
        // assigned earlier.
        currentPage = mainPage;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging and settling both count as scrolling, and only idle clears the flag.
        if (state == ViewPager.SCROLL_STATE_DRAGGING
                || state == ViewPager.SCROLL_STATE_SETTLING) {
            scrollState = 1;
            isScrolling = true;
        } else {
            scrollState = 0;
            isScrolling = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.pageOffsetPixels = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        // Selection changes are ignored while currentPage is 4. Selecting the news page hides the
        // app notice and logs an event, and selecting index 3 logs a different event.
        if (currentPage != 4) {
            currentPage = position;
            if (currentPage == newsPage) {
                hideAppNotice();
                statsManager
                        .logEvent("\u6253\u5f00\u65b0\u95fb\u7684\u6b21\u6570");
            } else if (currentPage == 3) {
                statsManager
                        .logEvent("\u8fdb\u5165\u5929\u6c14\u9875\u9762\u7684\u6b21\u6570");
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutChildren(l, t, r, b);
    }

    public void setOnInteractListener(OnInteractListener listener) {
        this.onInteractListener = listener;
    }

    public void setLockScreen(LockScreen lockScreen) {
        this.lockScreen = lockScreen;
    }

    /**
     * Filled by inflateChildViews and handed to the adapter. In horizontal mode the password view
     * is the first entry.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispathed = true;
        // With several pointers down, a child's earlier disallow request is lifted just for this
        // event so onInterceptTouchEvent can run. It is then restored so the child keeps its
        // request for later events.
        if (event.getPointerCount() > 1) {
            if (disallowIntercept) {
                // 如果有多个点按入，临时设置为允许拦截后再派发，派发后恢复
                requestDisallowInterceptTouchEvent(false);
                dispathed = super.dispatchTouchEvent(event);
                requestDisallowInterceptTouchEvent(true);
            } else {
                dispathed = super.dispatchTouchEvent(event);
            }
        } else {
            dispathed = super.dispatchTouchEvent(event);
        }

        return dispathed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the curtain on the main page is open or moving, any capture is cancelled and
        // children get the events.
        if (currentPage == mainPage && slideView != null
                && (slideView.isCurtainOpen() || slideView.isCurtainMoving())) {// 幕布打开或正在打开，则不拦截
            dragHelper.cancel();
            return false;
        }
        // 如果点击在留言板、插件上，则不拦截
        int action = MotionEventCompat.getActionMasked(event);
        // Up or cancel ends the gesture, and cancelling resets the helper so the next down starts
        // fresh.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }

        final int x = (int) event.getX();
        final int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = x;
                lastTouchY = y;

                // For example, with work height 800, message 200, plugin 100 and margin 20, a down
                // with y between 720 and 920 is left to the message list and plugins.
                if (currentPage == mainPage) {
                    if (slideView != null) {
                        if (messageWorkSpaceHeight == 0) {
                            // 留言板工作区的高度
                            messageWorkSpaceHeight = slideView
                                    .getMessageWorkSpaceHeight();
                        }
                        // The message height is re-read on every down because messages come and
                        // go. The work space height stays cached.
                        messageHeight = slideView.getMessageHeight();
                    }
                    int workHeight = messageWorkSpaceHeight;
                    int messageHeights = messageHeight;
                    int pluginHeights = pluginHeight;
                    int savemarginTB = screenSaveMarginTb;
                    if (y > (workHeight - messageHeights + pluginHeights + savemarginTB)
                            && y < (workHeight + pluginHeights + savemarginTB)) {
                        // 过滤在留言列表和插件的点击事件
                        dragHelper.cancel();
                        return false;
                    }
                }
            }
            break;
            // lastTouchX and lastTouchY change only on down, so the deltas measure movement since
            // the gesture began. For example, dx 30, dy 10 and slop 16 return false so the pager
            // takes the horizontal swipe.
            case MotionEvent.ACTION_MOVE: {
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                float distance = Math.abs(dx);
                float sumWeight = Math.abs(dy);
                if (distance > touchSlop && distance > sumWeight) {
                    dragHelper.cancel();
                    return false;
                }
            }
            break;
        }

        // Any exception from the helper is treated as no interception.
        try {
            // 由dragHelper判断是否拦截
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Helper exceptions are swallowed. Returning true keeps the rest of the gesture coming
            // to this view.
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {

        }
        return true;
    }

    public void onScreenOff() {
        if (slideView != null) {
            slideView.onShow();
        }
    }

    public void onScreenOn() {
        // The subclass prepares its unlock state before the slide view is notified.
        prepareUnlock();
        if (slideView != null) {
            slideView.onHide();
        }
    }

    public void onUnlockShown() {
        // The delay check may reload the stored password style. If the style is still 0, because
        // no password is set or the delay window is running, an unlock broadcast follows.
        showPasswordIfDelayed();

        // 不需要输入密码时，延时发送解锁广播
        if (unlockPasswordStyle == 0) {
            postUnlockBroadcast();
        }
    }

    @Override
    public void computeScroll() {
        // Passing true makes continueSettling step the slide animation. Each step posts another
        // frame, which calls computeScroll again until the helper settles.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);// 导致computeScroll()被调用
        }
    }

    /**
     * Bridges ViewDragHelper decisions to the abstract drag methods and the page state.
     */
    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // 如果不在主页，则返回不拖动
            return currentPage == mainPage && view == dragView;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A positive value lets the helper pass its vertical touch-slop check. The real limits
            // come from clampLeft.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Always 0: the pager, not the drag view, moves sideways.
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View changedView, int top, int dy) {
            // The proposed top and dy go to the subclass's clampLeft.
            return clampLeft(top, dy);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onDragPositionChanged(left, top, dx, dy);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            onDragReleased(xvel, yvel);
        }
    }

    // 关联锁屏层滑动
    boolean startDragBy(float dy) {
        // Marks a programmatic slide. The target top is -(paddingBottom + dragRange × dy), so
        // padding 0, range 1000 and dy 0.5 give -500. The method returns false when
        // smoothSlideViewTo reports that no movement is needed.
        scrollState = 2;
        boolean smoothScrolled = true;
        int top = (int) -(getPaddingBottom() + (dragRange * dy));
        // 成功返回true
        if (dragHelper.smoothSlideViewTo(dragView, dragView.getLeft(), top)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            smoothScrolled = false;
        }
        return smoothScrolled;
    }

    protected void notifyProgress(float progress) {
        if (onInteractListener != null) {
            // Reports the current page with the progress so the listener knows which page is
            // moving.
            onInteractListener.onScrolled(currentPage, progress);
        }
    }

    public void setMsgPkgname(String pkgname) {
        // The stored name goes into the EXTRA_PKGNAME of the unlock broadcast.
        this.msgPkgname = pkgname;

        if (passwordView != null) {
            passwordView.setMsgPkgname(msgPkgname);
        }
    }

    public int getMessageHeight() {
        if (slideView != null) {
            return slideView.getMessageHeight();
        }

        return 0;
    }

    /**
     * 隐藏通知
     */
    public void hideAppNotice() {
        // Scrolls the tool page to the bottom. SHOW_APP_NOTICE is persisted as false only when the
        // notice icon was actually visible.
        if (toolLayout != null) {
            toolLayout.scrollToBottom();
        }

        if (slideView != null) {
            View rightScreenNotice = slideView.getRightScreenNotice();
            if (rightScreenNotice != null
                    && rightScreenNotice.getVisibility() == View.VISIBLE) {
                rightScreenNotice.setVisibility(View.INVISIBLE);// 隐藏留言提示图标
                appPrefs.putBoolean("SHOW_APP_NOTICE", false);
            }
        }
    }

    public boolean isWeatherPage() {
        return currentPage == weatherPage;
    }

    public void showWeatherPage() {
        // currentPage is set before setCurrentItem, and the pager's onPageSelected callback may
        // assign it again.
        currentPage = weatherPage;
        if (lockerPager != null) {
            lockerPager.setCurrentItem(weatherPage);
        }
    }

    public boolean isNewsPage() {
        return currentPage == newsPage;
    }

    public void showNewsPage() {
        // The delay window is checked before switching, so an expired delay brings the password
        // view back.
        currentPage = newsPage;
        showPasswordIfDelayed();

        if (lockerPager != null) {
            lockerPager.setCurrentItem(newsPage);
        }
        hideAppNotice();
        statsManager.logEvent("\u6253\u5f00\u65b0\u95fb\u7684\u6b21\u6570");
    }

    public void showMainPage() {
        // Clears the package name in the password view and re-enables pager paging.
        currentPage = mainPage;

        clearMsgPkgname();

        if (lockerPager != null) {
            lockerPager.setCurrentItem(mainPage);
            lockerPager.setPagingEnabled(true);
        }
    }

    public void showUnlockPage() {
        // Only updates currentPage and runs the unlock flow, without moving the pager.
        currentPage = unlockPage;
        onUnlockShown();
    }

    /**
     * 显示消息
     *
     * @param msgPkgname 来自的appp名称
     */
    public void showMessage(String msgPkgname) {
        // A null or empty name only reaches the password view. The parameter shadows the field, so
        // the msgPkgname stored for sendUnlockBroadcast stays unchanged.
        if (!TextUtils.isEmpty(msgPkgname)) {
            showPasswordIfDelayed();
            showUnlockPage();
        }

        if (passwordView != null) {
            passwordView.setMsgPkgname(msgPkgname);
        }
    }

    /**
     * 添加通知
     */
    public void addNotification(NotificationInfo listener) {
        if (slideView != null) {
            slideView.addMessage(listener);
        }
    }

    public void refreshSlide() {
        if (slideView != null) {
            slideView.refreshCalendar();
        }
    }

    /**
     * 设置索引
     */
    public void setSlideIndex(int index) {
        // Exceptions from setNoteNumber are ignored.
        try {
            if (slideView != null) {
                slideView.setNoteNumber(index);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 展示右屏通知
     */
    public void showNotice(String text, boolean visible) {
        if (slideView != null) {
            slideView.updateMessage(text, visible);
        }
    }

    public void clearMsgPkgname() {
        if (passwordView != null) {
            // Clears only the password view's copy, while the msgPkgname field keeps its value.
            passwordView.setMsgPkgname("");
        }
    }

    public void setBatteryStatus(BatteryHelper.BatteryStatus batteryStatus) {
        if (slideView != null) {
            slideView.setBatteryStatus(batteryStatus);
        }
    }

    /**
     * 刷新工具栏
     */
    public void refreshTools() {
        if (toolLayout != null) {
            toolLayout.scrollToTop();
        }
    }

    /**
     * 获取工具组件是否显示
     */
    public boolean isToolShowing() {
        // The tools count as showing when the tool page is scrolled to its top, which is where
        // refreshTools puts it.
        return toolLayout != null && toolLayout.isScrolledToTop();
    }

    /**
     * 切换工具
     */
    public void toggleTools() {
        if (toolLayout != null) {
            toolLayout.resetScroll();
        }
    }

    /**
     * 更新滑动页
     */
    public void updateSlide(boolean hasFocus, boolean scale) {
        if (slideView != null) {
            slideView.setCameraVisible(hasFocus, scale);
        }
    }

    public void setToolState(boolean enable) {
        if (slideView != null) {
            slideView.setToolState(enable);
        }
    }

    protected void hidePasswordIfDelayed() {
        // Applies only when a delay is configured. While TimeUtils reports that the delay since
        // the stored unlock time hasn't passed, password entry is switched off and the view is
        // hidden.
        if (lockTimePrefs.getLong("DELAY_PASSWORD_TIME ", 0L) != 0L) {// 延时设置
            if (TimeUtils.isWithinDelay(
                    lockTimePrefs.getLong("UNLOCK_TIME", 0L),
                    lockTimePrefs.getLong("DELAY_PASSWORD_TIME ",
                            0L))) {
                // 时间未结束
                unlockPasswordStyle = 0;
                if (passwordView != null) {
                    passwordView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // 判断点击时时间是否到了设置的延迟时间
    protected void showPasswordIfDelayed() {
        // The inverse check: once the delay has passed, the stored password style and visibility
        // come back. With no delay configured, neither method changes anything.
        if (lockTimePrefs.getLong("DELAY_PASSWORD_TIME ", 0L) != 0L) {// 延时设置
            if (!TimeUtils.isWithinDelay(
                    lockTimePrefs.getLong("UNLOCK_TIME", 0L),
                    lockTimePrefs.getLong("DELAY_PASSWORD_TIME ",
                            0L))) {
                // 时间到了，显示输入控件
                unlockPasswordStyle = configStore
                        .getInt("UNLOCK_PASSWORD_STYLE");

                if (passwordView != null) {
                    passwordView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected void postUnlockBroadcast() {
        // The broadcast is sent 400 ms later through the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendUnlockBroadcast();
            }
        }, 400L);
    }

    // 抛出广播解锁
    protected void sendUnlockBroadcast() {
        // The extra carries msgPkgname, which may be empty.
        Intent intent = new Intent("com.pelrolor.lock.action.ACTION_UNLOCK");
        intent.putExtra("EXTRA_PKGNAME", msgPkgname);
        context.sendBroadcast(intent);
    }

    /**
     * Receives the page index and the drag progress through notifyProgress.
     */
    public interface OnInteractListener {
        void onScrolled(int page, float progress);
    }

    @Override
    public void onAdClicked2() {
        // 统计广告点击次数，并发送带包名的解锁广播
        ToastUtils.showToastRes(context, R.string.open_market);
        statsManager.logEvent("\u70b9\u51fb\u6d88\u606f\u4e2d\u5fc3\u9875icon\u5e7f\u544a\u6b21\u6570");
        NotificationLayout.clearNotifications();

        Intent intent = new Intent("com.pelrolor.lock.action.ACTION_UNLOCK_WITH_PKG");
        intent.putExtra("EXTRA_PKGNAME",
                "EXTRA_ADS_URL");
        context.sendBroadcast(intent);
    }

    @Override
    public void onAdLoaded2(com.dorlelor.adsdk.model.NativeAdData info) {
        // A null result is ignored. A loaded ad is stored in a static field on the application.
        if (null != info) {
            LockerApplication.lockscreenAdA = info;
        }
    }

    @Override
    public void onAdFailed() {
        // A failed load shows the same toast as a click.
        ToastUtils.showToastRes(context, R.string.open_market);
    }
}
