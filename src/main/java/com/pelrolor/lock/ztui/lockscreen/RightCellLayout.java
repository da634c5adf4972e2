/*
 * Drives a header over a HeaderScrollView. As the content scrolls, the header background, a
 * status-bar strip and a title fade in with the scroll position, while the timer layout fades out
 * and moves down by half the scroll distance. The strip height is set in onFinishInflate from
 * HIDE_STATUS_BAR. Each window focus change applies that height plus the header height to the
 * scroll view's top offset and the timer layout's padding. The back and setting buttons share one
 * debounced click handler.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.analytics.Analytics;
import com.pelrolor.lock.lockscreen.LockScreenManager;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.TimeUtils;

public class RightCellLayout extends LockFrameLayout implements View.OnClickListener{
    private View headBg;
    private HeaderScrollView scrollLayout;

    private RelativeLayout headView;

    private ImageView headBack;

    private TextView newsTitle;

    private ImageView headSetting;

    /**
     * Set in the constructor and recomputed in onFinishInflate; used both as the strip height and
     * in the top offset.
     */
    private int statusBarHeight;
    private View weatherBar;
    private LinearLayout weatherTimerLayout;

    // 上次点击时间（用于双击处理）
    private static long lastClickTime;

    private Analytics configManager;

    public RightCellLayout(Context context) {
        this(context, null);
    }

    public RightCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStatusBar();
    }

    private void initStatusBar() {
        statusBarHeight = ScreenMetrics.getInstance().statusBarHeight;

        configManager = Analytics.getInstance(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headBg = findViewById(R.id.head_bg);
        weatherBar = (View) findViewById(R.id.weather_status_bar);
        headView = (RelativeLayout) findViewById(R.id.head_view);
        headBack = (ImageView) findViewById(R.id.head_back);
        newsTitle = (TextView) findViewById(R.id.head_solo_news);
        headSetting = (ImageView) findViewById(R.id.head_setting);

        // Start hidden, matching a scroll rate of 0 before the first scroll callback.
        weatherBar.setAlpha(0);
        headBg.setAlpha(0);
        newsTitle.setAlpha(0);

        headBack.setOnClickListener(this);
        headSetting.setOnClickListener(this);

        // With the status bar hidden, the strip collapses to 0, except when
        // TimeUtils.isCustomRom() is true on API 23 or higher, where appUtils.statusBarHeight is
        // used instead.
        if (prefs.getBoolean("HIDE_STATUS_BAR", false)) {
            if (TimeUtils.isCustomRom() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusBarHeight = appUtils.statusBarHeight;
            } else {
                statusBarHeight = 0;
            }
        } else {
            statusBarHeight = ScreenMetrics.getInstance().statusBarHeight;
        }

        weatherBar.getLayoutParams().height = statusBarHeight;
        // Assigning the params object again requests a new layout, so the changed height takes
        // effect.
        weatherBar.setLayoutParams(weatherBar.getLayoutParams());

        weatherTimerLayout = (LinearLayout) findViewById(R.id.weather_timer_rLyt);

        scrollLayout = (HeaderScrollView) findViewById(R.id.scrollable_rLyt);
        scrollLayout.setOnScrollListener(new HeaderScrollView.OnScrollListener() {

            @Override
            public void onScrollChanged(int y, int maxY) {
                // For example, y 150 of maxY 300 gives rate 0.5: the header parts are half visible
                // and the timer layout is half faded. The shift uses integer division, so both y
                // 150 and y 151 move it by 75 pixels.
                float rate = y * 1.0f / maxY;
                headBg.setAlpha(rate);
                weatherBar.setAlpha(rate);
                newsTitle.setAlpha(rate);

                weatherTimerLayout.setAlpha(1 - rate);
                weatherTimerLayout.setTranslationY(y / 2);

                // Logged on every callback that reports exactly maxY, not once per visit.
                if (y == maxY) {
                    // 新闻页进入全屏模式的次数
                    configManager.logEvent("新闻页全屏模式的次数");
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reads headView.getHeight() here instead of at inflation, when views are not yet laid out
        // and report 0; this runs on both focus gain and focus loss.
        super.onWindowFocusChanged(hasFocus);

        scrollLayout.setTopOffset(statusBarHeight + headView.getHeight());
        weatherTimerLayout.setPadding(0, statusBarHeight + headView.getHeight(), 0, 0);
    }

    public void scrollToTop() {
        scrollLayout.updateTimerList();
    }

    public void scrollToBottom() {
        scrollLayout.refreshOnOpen();
    }

    /**
     * Reports scrollLayout.isExpanded(); onClick uses it to choose between collapsing the scroll
     * view and showing the message panel.
     */
    public boolean isScrolledToTop() {
        return scrollLayout.isExpanded();
    }

    public void resetScroll() {
        scrollLayout.collapse();
    }

    @Override
    public void onClick(View view) {

        // The debounce runs before the id switch, so a second tap within the window is dropped
        // whichever button it hits.
        if (isDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.head_back:
                if (isScrolledToTop()) {
                    resetScroll();
                } else {
                    LockScreenManager.getInstance(context).showMessagePanel();
                }
                break;

            case R.id.head_setting: {
                // The settings button acts only by sending an implicit broadcast carrying
                // EXTRA_NOTIFICATION = 7.
                Intent intent = new Intent("ACTION_NOTIFICATION_TOOLS");
                intent.putExtra("EXTRA_NOTIFICATION", 7);
                context.sendBroadcast(intent);
            }
            break;

            default:
                break;
        }
    }

    // 防止双击
    private boolean isDoubleClick() {
        // lastClickTime is static, so all instances share one window, and it is updated only for
        // accepted clicks. With a click accepted at 10,000 ms, a click at 10,500 is rejected and
        // one at 10,900 is accepted. A difference of 0 or less, from the same millisecond or a
        // clock set back, counts as accepted.
        long currentTime = System.currentTimeMillis();
        long timeDistance = currentTime - lastClickTime;
        if (0 < timeDistance && timeDistance < 800) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }




}
