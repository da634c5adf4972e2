/*
 * Shows a lock-screen header above a news list and lets the user drag the whole view upward until
 * the header is scrolled out of sight. The header holds the current weather, up to three forecast
 * days and timers. onMeasure makes the view taller than its parent by maxScrollY, so the news list
 * fills the screen once scrolled to that point. dispatchTouchEvent turns vertical drags into
 * scrolling and, on release, starts a fling or snap on the Scroller. computeScroll then animates
 * it and, when an upward fling reaches the max, hands the rest of it to the news list through
 * ScrollableHelper. Once at max, touches pass straight to the children until collapse() returns to
 * 0.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.timer.database.TimerDao;
import com.pelrolor.lock.activity.plugin.timer.database.TimerItem;
import com.pelrolor.lock.lockscreen.LockScreenManager;
import com.pelrolor.lock.lockscreen.news.NewsContentItem;
import com.pelrolor.lock.lockscreen.news.TimerListRenderer;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.AppUtils;
import com.talvivia.android.weatherlibrary.sync.SyncScheduler;
import com.talvivia.android.weatherviewlibrary.bean.Channel;
import com.talvivia.android.weatherviewlibrary.bean.Results;
import com.talvivia.android.weatherviewlibrary.bean.YahooWeather;
import com.talvivia.android.weatherviewlibrary.util.WeatherCursorReader;

import java.util.Calendar;
import java.util.List;

public class HeaderScrollView extends LinearLayout implements View.OnClickListener {
    private LinearLayout weatherTimerLayout;
    private WeatherView weatherView;
    private WeatherViewSmall weatherSmallOne;
    private WeatherViewSmall weatherSmallTwo;
    private WeatherViewSmall weatherSmallThree;
    /**
     * Last stored weather, loaded in onFinishInflate; null picks the placeholder branch of
     * bindWeather and skips the sync in refreshOnOpen.
     */
    private YahooWeather weatherData;
    private RelativeLayout weatherItem;
    private NewsContentItem newsItem;

    private LinearLayout timerLayout;
    private TimerDao timerManager;
    /**
     * Set by refreshTimers when the timer setting is on; updateTimerList does nothing until it is
     * true.
     */
    private boolean timerShown;
    private TimerListRenderer timerListView;

    private int topOffset = 0; // offset of the top of the view.
    private int headerHeight; // header height of the view.
    private int maxScrollY = 0; // max scroll y point of the view.
    private int minScrollY = 0; // min scroll y point of the view.
    private int currentScrollY; // current scroll y point of the view.
    private Scroller scroller; // scroller to help auto scroll.
    private VelocityTracker velocityTracker;
    private OnScrollListener scrollListener;
    private PreferenceStore prefs;
    private SettingsStore settings;

    /**
     * Static, so the click debounce window is shared by every instance of this view.
     */
    private static long lastClickTime;

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int sdkVersion;
    private float downX;
    private float downY;
    /**
     * Y of the previous MOVE event; its difference from the current Y gives the per-event scroll
     * step.
     */
    private float lastY;
    /**
     * Scroll position at release, then the last Scroller Y seen by computeScroll, so downward
     * animation frames can apply only the change since the previous frame.
     */
    private int lastFlingY;
    /**
     * Link to the news list, asked whether it sits at its top and handed the remainder of upward
     * flings.
     */
    private ScrollableHelper newsBinder;
    /**
     * 1 when the release velocity is zero or upward (negative Y), 2 when downward; selects the
     * branch in computeScroll.
     */
    private int flingDirection;
    /**
     * True only once vertical movement passes the touch slop and beats horizontal movement; only
     * then do MOVE events scroll and UP settle.
     */
    private boolean verticalDrag = false;
    /**
     * Set on each DOWN when the touch lands inside the header in content coordinates; it lets
     * drags and downward animation move the view even when the news list is not at its top.
     */
    private boolean topReached;
    private Context context;
    private String newsCategory = "new";
    private boolean expanded;
    private boolean moveDisabled;

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public HeaderScrollView(Context context) {
        this(context, null);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reached once per instance through the three-argument constructor, which the other two chain
     * to; reads the platform touch slop and fling limits used by dispatchTouchEvent.
     */
    private void init(Context context) {
        this.context = context;
        prefs = new PreferenceStore(context);
        settings = new SettingsStore(LockerApplication.getInstance());
        timerManager = new TimerDao(context.getApplicationContext());
        scroller = new Scroller(context);
        newsBinder = new ScrollableHelper();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        sdkVersion = Build.VERSION.SDK_INT;

    }

    @Override
    protected void onFinishInflate() {
        // Child lookups happen here because the children exist only after inflation; the news
        // container must be registered with newsBinder before touches arrive, since
        // dispatchTouchEvent and computeScroll ask it whether the list is at its top.
        super.onFinishInflate();

        weatherTimerLayout = (LinearLayout) findViewById(R.id.weather_timer_rLyt);

        // Restore the stored weather through the content resolver.
        weatherData = WeatherCursorReader.loadLatestWeather(context.getContentResolver());
        weatherItem = (RelativeLayout) findViewById(R.id.item_weather_layout);
        weatherView = (WeatherView) findViewById(R.id.weather_layout);
        weatherSmallOne = (WeatherViewSmall) findViewById(R.id.weather_layout_one);
        weatherSmallTwo = (WeatherViewSmall) findViewById(R.id.weather_layout_two);
        weatherSmallThree = (WeatherViewSmall) findViewById(R.id.weather_layout_three);
        bindWeather();

        timerLayout = (LinearLayout) findViewById(R.id.item_timer_layout);
        timerListView = new TimerListRenderer(context, timerLayout);
        refreshTimers();
        weatherItem.setOnClickListener(this);

        newsItem = (NewsContentItem) findViewById(R.id.news_fLyt);
        newsItem.clearItems();
        newsItem.loadNews(newsCategory, 0, "0", 0);
        newsBinder.setScrollableContainer(newsItem);
    }

    /**
     * With data, shows the current weather and forecast entries 1 to 3 as far as the list reaches;
     * with null, every small view gets its day offset, the not-available icon and is hidden.
     */
    private void bindWeather() {
        if (weatherData != null) {
            Results results = weatherData.getQuery().getResults();
            if (results != null) {
                Channel channel = results.getChannel();

                weatherView.setWeatherInfo(weatherData);
                weatherView.setCurrentVisibility(View.VISIBLE);

                int forecastSize = channel.getItem().getForecast().size();
                // Entry i is shown only when the list has at least i + 1 items; a forecast of 3
                // items fills the first and second small views and leaves the third untouched.
                if (1 <= forecastSize - 1) {
                    weatherSmallOne.setWeatherInfo(channel.getItem().getForecast().get(1));
                    weatherSmallOne.setFutureVisibility(View.VISIBLE);
                }

                if (2 <= forecastSize - 1) {
                    weatherSmallTwo.setWeatherInfo(channel.getItem().getForecast().get(2));
                    weatherSmallTwo.setFutureVisibility(View.VISIBLE);
                }

                if (3 <= forecastSize - 1) {
                    weatherSmallThree.setWeatherInfo(channel.getItem().getForecast().get(3));
                    weatherSmallThree.setFutureVisibility(View.VISIBLE);
                }
            }
        } else {
            weatherView.setCurrentVisibility(View.GONE);
            weatherSmallOne.setTextWeek(1);
            weatherSmallOne.setFutureImage(R.drawable.nbt_libs_weather_condition_icon_not_available);
            weatherSmallOne.setFutureVisibility(View.GONE);
            weatherSmallOne.setHorizontalViewVisibility(View.INVISIBLE);
            weatherSmallTwo.setTextWeek(2);
            weatherSmallTwo.setFutureImage(R.drawable.nbt_libs_weather_condition_icon_not_available);
            weatherSmallTwo.setFutureVisibility(View.GONE);
            weatherSmallTwo.setHorizontalViewVisibility(View.INVISIBLE);
            weatherSmallThree.setTextWeek(3);
            weatherSmallThree.setFutureImage(R.drawable.nbt_libs_weather_condition_icon_not_available);
            weatherSmallThree.setFutureVisibility(View.GONE);
            weatherSmallThree.setHorizontalViewVisibility(View.INVISIBLE);
        }
    }

    public void refreshTimers() {
        // Runs only while the PLUGIN_TIMER_SHOW setting is on (default true); timerShown is set
        // even for an empty list so later updateTimerList calls can fill it, and an empty result
        // leaves the renderer as it was.
        if (settings.getBoolean("PLUGIN_TIMER_SHOW", true)) {
            if (timerManager != null) {
                timerShown = true;
                List<TimerItem> items = timerManager.queryAll();
                if (items != null && items.size() > 0) {
                    timerShown = true;
                    if (timerListView != null) {
                        timerListView.showItems(items);
                    }
                }
            }
        }
    }

    /**
     * Re-queries the timers, but only after refreshTimers enabled them; an empty result keeps the
     * rows already shown.
     */
    public void updateTimerList() {
        if (timerManager != null && timerShown) {
            List<TimerItem> items = timerManager.queryAll();
            if (items != null && items.size() > 0) {
                if (timerListView != null) {
                    timerListView.showItems(items);
                }
            }
        }
    }

    /**
     * At most once per calendar day, and only with a network, asks for a weather sync of the
     * stored location id and reloads the news.
     */
    public void refreshOnOpen() {
        if (isFirstOpenToday(context)) {
            if (weatherData != null) {
                SyncScheduler.requestWoeidSync(weatherData.getWoeid());
            }

            if (newsItem != null) {
                newsItem.refresh();
            }
        }
    }

    /**
     * Compares the day of year of the stored timestamp (0, the epoch, when unset) with today. The
     * stamp is written only when the network is available, so an offline open does not use up the
     * day's refresh. Any exception yields false.
     */
    private boolean isFirstOpenToday(Context activity) {
        try {
            long lastWeatherSyncTime = prefs.getLong("LAST_TIME_OF_OPEN_RIGHT_SCREEN", 0L);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastWeatherSyncTime);

            Calendar now = Calendar.getInstance();
            if (calendar.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
                if (AppUtils.isNetworkAvailable(activity)) {
                    prefs.putLong("LAST_TIME_OF_OPEN_RIGHT_SCREEN", System.currentTimeMillis());
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (isRapidClick()) {
            return;
        }

        // Only the weather item has a case here; it opens the news panel through
        // LockScreenManager.
        switch (v.getId()) {
            case R.id.item_weather_layout:
                LockScreenManager.getInstance(context).showNewsPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true within 800 ms of the last accepted click, and lastClickTime moves only on
     * accepted clicks. For example, clicks at 1000, 1500 and 1900 ms: the first is accepted, the
     * second rejected (500), the third accepted (900). A difference of zero or below is accepted.
     */
    private boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;

        if (0 < timeD && timeD < 800) {
            return true;
        }

        lastClickTime = currentTime;
        return false;
    }

    /**
     * Set top offset of the view.
     *
     * @param topOffset top offset of the view.
     */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildWithMargins(weatherTimerLayout, widthMeasureSpec, 0, 0, 0);
        headerHeight = weatherTimerLayout.getMeasuredHeight();
        maxScrollY = headerHeight - topOffset;

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxScrollY,
                MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (currentScrollY == maxScrollY) {
            // When scrolled to the max-scroll-y point, touches go straight to the children.
            expanded = true;
            // Header taps stay disabled while expanded; collapse() makes the weather item
            // clickable again.
            weatherItem.setClickable(false);

            return super.dispatchTouchEvent(ev);
        } else {
            // Below max, each event is tracked for velocity and still forwarded to the children at
            // the end, while the method reports it consumed so this view keeps receiving the
            // gesture.
            boolean consumed = true;
            float upX = ev.getX();
            float upY = ev.getY();
            // Distances are measured from the DOWN point and feed the slop test in ACTION_MOVE.
            float exactVectorX = Math.abs(upX - downX);
            float exactVectorY = Math.abs(upY - downY);
            int vectorX;
            trackVelocity(ev);

            switch (ev.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    moveDisabled = false;
                    verticalDrag = false;

                    downX = upX;
                    downY = upY;
                    lastY = upY;
                    // The touch Y plus the current scroll gives the position in content
                    // coordinates, compared against the header height.
                    updateAtTop((int) upY, headerHeight, getScrollY());

                    // A running snap or fling stops so the finger takes over.
                    scroller.abortAnimation();

                    break;
                case MotionEvent.ACTION_UP:
                    if (verticalDrag) {
                        // Velocity in pixels per second, capped at the platform maximum.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                        float vertVelocity = velocityTracker.getYVelocity();
                        flingDirection = vertVelocity > 0 ? 2 : 1;
                        // A fling starts only for an upward release faster than the minimum, and
                        // counts only if the Scroller predicts an end at or past maxScrollY. With
                        // maxScrollY 450, a predicted 700 keeps the fling, while a predicted 300
                        // falls through to the snap rule below.
                        boolean flung = flingDirection == 1 && Math.abs(vertVelocity) > minFlingVelocity;
                        if (flung) {
                            scroller.fling(0, getScrollY(), 0, -(int) vertVelocity, 0, 0, -0x7fffffff, 0x7fffffff);
                            flung = scroller.getFinalY() >= maxScrollY;
                        }

                        lastFlingY = getScrollY();

                        if (flung) {
                            // The upward fling runs on and is handed to the news list at max.
                        } else if (currentScrollY >= (maxScrollY / 3) && currentScrollY < maxScrollY) {
                            scroller.startScroll(0, currentScrollY, 0, maxScrollY - currentScrollY, 500);
                            expanded = true;
                        } else {
                            scroller.startScroll(0, currentScrollY, 0, -currentScrollY, 300);
                        }
                        invalidate();
                        recycleVelocityTracker();

                        // The children get ACTION_CANCEL in place of UP, so a press under the
                        // finger does not complete after a drag; the original action is saved in
                        // vectorX and put back on the caller's event.
                        vectorX = ev.getAction();
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        consumed = super.dispatchTouchEvent(ev);
                        ev.setAction(vectorX);
                        return consumed;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!moveDisabled) {
                        // Positive when the finger moves up; the +0.5 rounds the step to the
                        // nearest pixel for positive values.
                        float vectorV = lastY - upY;
                        lastY = upY;

                        // The direction is decided afresh on each MOVE, so a later
                        // horizontal-dominant move can clear an earlier vertical drag.
                        if (exactVectorX > touchSlop && exactVectorX > exactVectorY)
                            verticalDrag = false;
                        else if (exactVectorY > touchSlop && exactVectorY > exactVectorX) {
                            verticalDrag = true;
                        }

                        if (verticalDrag) {
                            // The header moves only while not yet at max, or while the news list
                            // is at its top, or when the touch began on the header.
                            if (!isScrolledToMax() || newsBinder.isAtTop() || topReached) {
                                scrollBy(0, (int) (vectorV + 0.5));
                                invalidate();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    recycleVelocityTracker();
                    break;


            }

            // Every event except a vertical-drag UP also reaches the children here.
            super.dispatchTouchEvent(ev);
            return consumed;
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Jumps straight back to scroll 0 without animation and resets the news list to its top.
     */
    public void collapse() {
        expanded = false;
        weatherItem.setClickable(true);

        newsItem.scrollToTop();
        scrollTo(0, 0);
        invalidate();
    }

    public boolean isScrolledToMax() {
        return currentScrollY == maxScrollY;
    }

    /**
     * Example: touch Y 100 at scroll 450 gives 550, which is within a 600-pixel header, so
     * topReached becomes true.
     */
    private void updateAtTop(int downY, int topCard, int scrollY) {
        int rawY = downY + scrollY;
        topReached = rawY <= topCard;
    }

    /**
     * The tracker is obtained lazily and released on a drag UP or on CANCEL.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing while the Scroller is active. In the upward branch it follows the
        // Scroller's absolute Y until the clamped scroll reaches max, then passes the remaining
        // distance, time and velocity to the news list and stops its own animation.
        if (scroller.computeScrollOffset()) {
            int currentDeltaY = scroller.getCurrY();
            int deltaY;
            int time;
            if (flingDirection == 1) {
                if (isScrolledToMax()) {
                    expanded = true;
                    // Example: Scroller final Y 900 and current 460 leave 440 pixels for the news
                    // list over duration minus time passed.
                    deltaY = scroller.getFinalY() - currentDeltaY;
                    time = remainingTime(scroller.getDuration(), scroller.timePassed());

                    newsBinder.flingScrollable(getFlingVelocity(deltaY, time), deltaY, time);
                    scroller.abortAnimation();
                    return;
                } else {
                    scrollTo(0, currentDeltaY);
                    invalidate();
                }
            } else {
                if (newsBinder.isAtTop() || topReached) {
                    // The downward branch applies only the step since the previous frame on top of
                    // the current scroll: lastFlingY 300, current 280 and scroll 300 give 280. It
                    // stops at minScrollY.
                    scrollTo(0, currentDeltaY - lastFlingY + getScrollY());
                    if (currentScrollY <= minScrollY) {
                        scroller.abortAnimation();
                        return;
                    }
                }
                invalidate();
            }
            // Stores the Scroller's absolute Y for the next frame's step.
            lastFlingY = currentDeltaY;
        }
    }

    @SuppressLint("NewApi")
    private int getFlingVelocity(int deltaY, int duration) {
        if (scroller == null)
            return 0;

        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return (int) scroller.getCurrVelocity();
        }

        return deltaY / duration;
    }


    @Override
    public void scrollBy(int x, int y) {
        int currentY = getScrollY();
        int scrollY = currentY + y;
        if (scrollY >= maxScrollY) {
            scrollY = maxScrollY;
        } else if (scrollY <= minScrollY) {
            scrollY = minScrollY;
        }

        y = scrollY - currentY;
        super.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y >= maxScrollY) {
            y = maxScrollY;
        } else if (y <= minScrollY) {
            y = minScrollY;
        }
        currentScrollY = y;
        if (scrollListener != null) {
            scrollListener.onScrollChanged(currentScrollY, maxScrollY);
        }

        super.scrollTo(x, y);
    }

    private int remainingTime(int duration, int timepassed) {
        return duration - timepassed;
    }

    public int getMaxY() {
        return maxScrollY;
    }

    public static interface OnScrollListener {
        void onScrollChanged(int scrollY, int max);
    }
}
