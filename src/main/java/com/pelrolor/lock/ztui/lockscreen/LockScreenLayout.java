/*
 * Abstract lock-screen view base that, after inflation, wires up the shared children: the search
 * curtain and its mask, the calendar and battery plugin, the camera and tools shortcuts, the note
 * badge, the notice icon, and a bottom-stacked RecyclerView of notification messages with swipe
 * handling. It then starts a native ad load with itself as the listener. Adding and removing
 * messages keeps a cached visible height and the messageShown flag in step, toggling background
 * blur and calling onMessageStateChanged when the list goes from empty to one item or back to
 * empty. Hiding the search dismisses the keyboard at once and posts the curtain collapse through
 * MessageHandler after 1000 ms when the last size change shrank the view, otherwise after 0 ms.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.analytics.Analytics;
import com.pelrolor.lock.lockscreen.LockScreenManager;
import com.pelrolor.lock.lockscreen.NotificationInfo;
import com.pelrolor.lock.lockscreen.NotificationOverlay;
import com.pelrolor.lock.receiver.BatteryHelper;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ViewUtils;
import com.pelrolor.lock.utils.ToastUtils;
import com.pelrolor.lock.utils.ads.BaseAdManager;
import com.pelrolor.lock.utils.ads.NativeAdManager;
import com.pelrolor.lock.utils.relock.CameraReturnTimer;
import com.pelrolor.lock.ztui.AnimatedProgressView;
import com.pelrolor.lock.ztui.CameraImageView;
import com.pelrolor.lock.ztui.ColorPictureView;
import com.pelrolor.lock.ztui.CurtainView;
import com.pelrolor.lock.ztui.LockPluginBatteryView;
import com.pelrolor.lock.ztui.LockPluginCalendarView;
import com.pelrolor.lock.ztui.NoteImageview;
import com.pelrolor.lock.ztui.WeakHandler;

/**
 * 锁屏Layout的父类
 * 封装一些共有的方法
 */

public abstract class LockScreenLayout extends ShakeLayout implements android.view.View.OnClickListener, BaseAdManager.AdListener, CurtainView.ScrollListener {
    /**
     * Message codes dispatched by MessageHandler; each maps to one private method of the target
     * layout.
     */
    private static final int HIDE_KEY_BOARD_MESSAGE = 1;
    private static final int COLLASPE_CARTAIN_VIEW = 2;
    private static final int HIDE_MASK_VIEW = 3;

    private LinearLayout pluginLayout;
    private LockPluginCalendarView calendarView;
    private LockPluginBatteryView batteryView;
    private CameraImageView cameraView;
    private AnimatedProgressView slideUnlockView;
    private NoteImageview noteView;
    private View rightScreenNotice;
    private View shortcutToolsContainer;
    private CurtainView curtainView;
    private RelativeLayout maskView;
    private NativeAdManager messageManager;
    private MessageWorkSpaceView messageWorkSpace;
    private MessageAdapter messageAdapter;
    private MessageTouchCallback messageCallback;
    private ItemTouchHelper touchHelper;
    /**
     * Set in onSizeChanged: true when the last size change reduced the height, which is read as
     * the soft keyboard being up; it drives hideDelay and the close broadcast.
     */
    private boolean keyboardShown;
    private boolean messageShown;
    private android.view.View messageTopDivider;
    private android.view.View messageBottomDivider;
    /**
     * Visible height of the message rows, never more than the list's own height because
     * getCurPageHeight caps it.
     */
    private int messageHeight;
    private Analytics preferences2;
    /**
     * Posts delayed curtain and keyboard actions back to this layout; onDetachedFromWindow removes
     * every pending message.
     */
    private MessageHandler handler = new MessageHandler(this);
    private ColorPictureView toolsView;
    /**
     * Delay in milliseconds before a queued curtain or keyboard action runs, recomputed by
     * computeHideDelay before each use.
     */
    private int hideDelay = 0;
    /**
     * Evaluated during construction after the superclass constructor returns, so it reads
     * preferences as the superclass left them; together with canShowCurtain it decides whether the
     * curtain exists at all.
     */
    private boolean searchEnabled = preferences.getBoolean("search_show", true);
    boolean hasMessage = false;

    public LockScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        messageManager = NativeAdManager.getInstance(context);
        messageManager.setListener(this);
        messageManager.loadAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        if (messageAdapter != null)
            messageAdapter.destroy();
        super.onDetachedFromWindow();
    }

    /**
     * Curtain and mask are looked up only when both the curtain check and the search preference
     * pass; otherwise curtainView and maskView stay null and every curtain method below does
     * nothing.
     */
    private void initViews() {
        preferences2 = Analytics.getInstance(context);
        if (ImageUtils.canShowCurtain(context, preferences) && searchEnabled) {
            curtainView = (CurtainView) findViewById(R.id.cur_layout);
            curtainView.setShowSearch(searchEnabled);
            curtainView.setOnScroller(this);
            curtainView.setVisibility(INVISIBLE);
            maskView = (RelativeLayout) findViewById(R.id.rl_mask);
            maskView.setOnClickListener(this);
            maskView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSearch();
                    return false;
                }
            });

        }
        findViewById(R.id.view_fill).setOnClickListener(this);
        slideUnlockView = (AnimatedProgressView) findViewById(R.id.slide_unlock_view);
        pluginLayout = (LinearLayout) findViewById(R.id.ll_plugin_locker);
        // consume touches so they don't reach the views below the plugin area
        pluginLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        messageTopDivider = findViewById(R.id.message_top_divider);
        messageBottomDivider = findViewById(R.id.message_bottom_divider);
        messageWorkSpace = (MessageWorkSpaceView) findViewById(R.id.message_layout);
        cameraView = (CameraImageView) findViewById(R.id.shortcut_camera);
        cameraView.setOnClickListener(this);
        shortcutToolsContainer = findViewById(R.id.fl_shortcut_tools);
        toolsView = (ColorPictureView) findViewById(R.id.shortcut_tools);
        // Tools icon color comes from the stored preference, falling back to the config default.
        int colorPreference = preferences.getInt("TOOLS_COLOR", lockConfig.defaultToolsColor);
        toolsView.setColor(colorPreference);
        shortcutToolsContainer.setOnClickListener(this);

        noteView = (NoteImageview) findViewById(R.id.img_note);
        noteView.setmNoteColor(getResources().getColor(R.color.faq_question));
        // Seeds the badge from the overlay's unread count; a count of zero or less hides it.
        setNoteNumber(NotificationOverlay.unreadCount);

        // The notice stays visible until it is clicked once, because onClick stores false under
        // this key.
        boolean show = unitPrefs.getBoolean("SHOW_APP_NOTICE", true);
        if (show) {
            rightScreenNotice = findViewById(R.id.iv_right_screen_notice);
            rightScreenNotice.setVisibility(VISIBLE);
            rightScreenNotice.setOnClickListener(this);
        }


        initCalendarPlugin();

        // Stacking from the end keeps the rows anchored to the bottom edge when there are fewer
        // than fill the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        messageWorkSpace.setLayoutManager(layoutManager);
        DividerDecoration divider = new DividerDecoration(context, 1,
                getResources().getDrawable(R.color.transparent), true);
        divider.setSpacing(getResources().getDimensionPixelOffset(R.dimen.message_padding));
        messageWorkSpace.addItemDecoration(divider);
        messageWorkSpace.setItemAnimator(new DefaultItemAnimator());
        messageAdapter = new MessageAdapter(context);
        messageWorkSpace.setAdapter(messageAdapter);
        // Swipe gestures on rows are routed through the callback to the adapter by
        // ItemTouchHelper.
        messageCallback = new MessageTouchCallback(messageAdapter);
        touchHelper = new ItemTouchHelper(messageCallback);
        touchHelper.attachToRecyclerView(messageWorkSpace);
        messageWorkSpace.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(-1)) {
                    messageTopDivider.setVisibility(View.GONE);
                } else if (!recyclerView.canScrollVertically(1)) {
                    messageBottomDivider.setVisibility(View.GONE);
                } else {
                    if (dy != 0) {
                        messageTopDivider.setVisibility(View.VISIBLE);
                        messageBottomDivider.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    public int getMessageHeight() {
        return messageHeight;
    }

    public boolean isCurtainOpen() {
        return curtainView != null ? curtainView.isOpened() : false;
    }

    public boolean isCurtainMoving() {
        return curtainView != null ? curtainView.isTouching() : false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                if (child instanceof MessageWorkSpaceView) {
                } else {
                    messageHeight = getCurPageHeight();
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        keyboardShown = h < oldh;
    }

    /**
     * Subclass hook told when the message list becomes non-empty or empty.
     */
    abstract void onMessageStateChanged(boolean show);

    /**
     * Stores the flag and forwards it to the subclass hook even if the value did not change.
     */
    public void setHasMessage(boolean hasMessage) {
        this.hasMessage = hasMessage;
        onMessageStateChanged(hasMessage);
    }

    private void initCalendarPlugin() {
        // The battery view is found inside the calendar layout, so both stay null when this
        // preference is off, and refreshCalendar and setBatteryStatus then do nothing.
        boolean show = preferences.getBoolean("PLUGIN_CALENDAR", true);
        if (show) {
            calendarView = (LockPluginCalendarView) inflater.inflate(R.layout.view_plugin_calendar, this, false);
            batteryView = (LockPluginBatteryView) calendarView.findViewById(R.id.battery);
            calendarView.setGravity(Gravity.CENTER);
            pluginLayout.addView(calendarView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shortcut_camera:
                CameraReturnTimer.openCamera(context, 2);
                return;
            case R.id.fl_shortcut_tools:
                // Logs an analytics event, then asks the lock screen manager to reload messages.
                preferences2.logEvent("进入消息中心页面的次数");
                LockScreenManager.getInstance(context).reloadMessages();
                return;
            case R.id.iv_right_screen_notice:
                // Clearing the flag means later inflations leave the notice hidden.
                unitPrefs.putBoolean("SHOW_APP_NOTICE", false);
                LockScreenManager.getInstance(context).showWeatherDetail();
                return;
            case R.id.rl_mask:
                hideSearch();
                return;
            default:
                break;

        }
    }

    /**
     * Toggles between open and closed; without a curtain nothing happens.
     */
    public void showCurtain() {
        if (curtainView != null) {
            curtainView.toggleCurtain();
        }
    }

    /**
     * An open curtain is closed through the same delayed path as a mask tap before the slide hint
     * animates.
     */
    public void onHide() {
        if (curtainView != null && curtainView.isOpened()) {
            hideSearch();
        }
        if (slideUnlockView != null)
            slideUnlockView.startAnimation();
    }

    /**
     * Resets the slide view to full progress whenever the layout is shown.
     */
    public void onShow() {
        if (curtainView != null && !curtainView.isOpened())
            curtainView.stopRope();
        if (slideUnlockView != null)
            slideUnlockView.setProgress(1.0f);
    }

    public void refreshCalendar() {
        if (calendarView != null)
            calendarView.refresh();
    }

    public void setBatteryStatus(BatteryHelper.BatteryStatus status) {
        if (batteryView != null)
            batteryView.setBatteryStatus(status);
    }

    /**
     * Skipped when both text and subtitle are empty. Height is recomputed in a posted runnable
     * because the new row is laid out only after this call. Blur and the hook fire only when the
     * count reaches exactly one. Any exception, including one from a null notificationInfo, is
     * swallowed.
     */
    public void addMessage(NotificationInfo notificationInfo) {
        try {
            if (!(TextUtils.isEmpty(notificationInfo.text) && TextUtils.isEmpty(notificationInfo.subtitle))) {
                messageAdapter.addMessage(notificationInfo);
                messageWorkSpace.scrollToPosition(messageAdapter.getItemCount());
                post(new Runnable() {
                    @Override
                    public void run() {
                        messageHeight = getCurPageHeight();
                    }
                });

                if (messageAdapter.getItemCount() == 1) {
                    if (!messageShown) {
                        messageShown = true;
                        LockScreenManager.getInstance(context).setBlurBackground(true);
                    }
                    onMessageStateChanged(true);
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onAdFailed() {

    }

    /**
     * Any count above zero shows the badge with that number as text; zero or a negative count
     * hides it but still sets the text.
     */
    public void setNoteNumber(int noteNumber) {
        try {
            if (noteView != null) {
                if (noteNumber > 0) {
                    noteView.setVisibility(View.VISIBLE);
                } else {
                    noteView.setVisibility(View.GONE);
                }

                noteView.setNoteNumber(String.valueOf(noteNumber));
            }
        } catch (Exception e) {
        }

    }

    /**
     * Removes every message under the package key only when isAdd is true; with false it only
     * re-measures and re-checks for an empty list. When the list is empty, blur is switched off
     * once and the hook gets false. Example: two 150 px rows in a 600 px list give 300, below 600,
     * so both dividers hide.
     */
    public void updateMessage(String pkgName, boolean isAdd) {
        try {
            if (!TextUtils.isEmpty(pkgName)) {
                if (isAdd && messageAdapter != null) {
                    messageAdapter.removeMessagesByKey(pkgName);
                }

                messageHeight = getCurPageHeight();
                if (messageAdapter.getItemCount() == 0) {
                    if (messageShown) {
                        messageShown = false;
                        LockScreenManager.getInstance(context).setBlurBackground(false);
                    }
                    onMessageStateChanged(false);
                }
                if (messageHeight < messageWorkSpace.getHeight()) {
                    messageTopDivider.setVisibility(View.GONE);
                    messageBottomDivider.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Adds the heights of the attached child views up to the item count and stops once the list
     * height is passed. Example: a 500 px list with rows of 200, 200 and 200 totals 200, then 400,
     * then 600, which exceeds 500, so 500 is returned; indexes with no attached child add nothing.
     */
    private int getCurPageHeight() {
        int tototalHeight = 0;
        int itemCount = messageAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            View view = messageWorkSpace.getChildAt(i);
            if (view != null) {
                tototalHeight += messageWorkSpace.getChildAt(i).getHeight();
                if (tototalHeight > messageWorkSpace.getHeight()) {
                    return messageWorkSpace.getHeight();
                }
            }
        }
        return tototalHeight;
    }

    /**
     * Returns 0 before the message list has been found.
     */
    public int getMessageWorkSpaceHeight() {
        return messageWorkSpace != null ? messageWorkSpace.getHeight() : 0;
    }

    /**
     * The animation plays only when the camera is made visible and anim is true.
     */
    public void setCameraVisible(boolean visible, boolean anim) {
        if (visible) {
            cameraView.setVisibility(VISIBLE);
            if (anim)
                cameraView.playAnimation();
        } else {
            cameraView.setVisibility(GONE);
        }
    }

    /**
     * Hides only the icon view, so the container around it keeps its click listener.
     */
    public void setToolState(boolean show) {
        if (show) {
            toolsView.setVisibility(VISIBLE);
        } else {
            toolsView.setVisibility(GONE);
        }
    }


    /**
     * While the keyboard is thought to be up, actions wait one second so the collapse follows the
     * keyboard dismissal.
     */
    private void computeHideDelay() {
        if (keyboardShown) {
            hideDelay = 1000;
        } else {
            hideDelay = 0;
        }
    }

    /**
     * Fades between alpha 0.2 and 1.0, passing VISIBLE as the final visibility in both directions.
     */
    void fadeIn(View view) {
        ViewUtils.fadeIn(view, 0.2f, 1.0f, View.VISIBLE);
    }

    void fadeOut(View view) {
        ViewUtils.fadeOut(view, 1.0f, 0.2f, View.VISIBLE);
    }


    public View getRightScreenNotice() {
        return rightScreenNotice;
    }

    /**
     * Plugin, slider, dividers, message list, curtain and a visible notice all move by transY and
     * fade; camera and tools only fade. The tools container accepts clicks only at exactly alpha
     * 1.0, so any partial fade disables it.
     */
    public void setContentTransition(int transY, float alpha) {

        if (pluginLayout != null) {
            pluginLayout.setTranslationY(transY);
            pluginLayout.setAlpha(alpha);
        }
        if (slideUnlockView != null) {
            slideUnlockView.setTranslationY(transY);
            slideUnlockView.setAlpha(alpha);
        }
        if (cameraView != null) {
            cameraView.setAlpha(alpha);
        }
        if (shortcutToolsContainer != null) {
            shortcutToolsContainer.setAlpha(alpha);
            if (alpha == 1.0f) {
                shortcutToolsContainer.setEnabled(true);
            } else {
                shortcutToolsContainer.setEnabled(false);
            }
        }

        if (messageWorkSpace != null) {
            messageBottomDivider.setTranslationY(transY);
            messageBottomDivider.setAlpha(alpha);
            messageTopDivider.setTranslationY(transY);
            messageTopDivider.setAlpha(alpha);
            messageWorkSpace.setTranslationY(transY);
            messageWorkSpace.setAlpha(alpha);
        }

        if (curtainView != null) {
            curtainView.setTranslationY(transY);
            curtainView.setAlpha(alpha);
        }
        if (rightScreenNotice != null && rightScreenNotice.getVisibility() == VISIBLE) {
            rightScreenNotice.setTranslationY(transY);
            rightScreenNotice.setAlpha(alpha);
        }
    }

    /**
     * The close broadcast goes out only while the keyboard is thought to be shown; the request to
     * hide soft input is made every time, using this view's window token.
     */
    private void hideKeyboardAndNotify() {
        if (keyboardShown) {
            Intent closeDialogsIntent = new Intent("com.pelrolor.lock.action.ACTION_CLEAN_WINDOW_CLOSED");
            context.sendBroadcast(closeDialogsIntent);
        }
        InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * The keyboard is hidden first and the collapse is queued after hideDelay, so with the
     * keyboard up the curtain closes one second later.
     */
    public void hideSearch() {
        computeHideDelay();
        hideKeyboardAndNotify();
        handler.sendEmptyMessageDelayed(COLLASPE_CARTAIN_VIEW, hideDelay);
    }

    /**
     * Toggles only an open curtain, so a second queued collapse does nothing.
     */
    private void closeCurtain() {
        if (curtainView != null && curtainView.isOpened()) {
            curtainView.toggleCurtain();
        }
    }

    /**
     * Only stops the curtain's rope; without a curtain nothing happens.
     */
    private void openCurtain() {
        if (curtainView != null) {
            curtainView.stopRope();
        }
    }

    @Override
    public void onCurtainChanged(boolean show) {
        if (show) {
            ViewUtils.fadeIn(maskView, 0, 1, android.view.View.VISIBLE);
        } else {
            ViewUtils.fadeOut(maskView, 1, 0, INVISIBLE);
            computeHideDelay();
            handler.sendEmptyMessageDelayed(HIDE_KEY_BOARD_MESSAGE, hideDelay);
        }
    }

    /**
     * Applies the alpha to the whole layout rather than to single children.
     */
    public void setComponentAlpha(float alpha) {
        setAlpha(alpha);
    }

    @Override
    public void onAdClicked2() {
        ToastUtils.showToastRes(context, R.string.open_market);
        preferences2.logEvent("点击消息中心页icon广告次数");
        NotificationLayout.clearNotifications();
        Intent intent = new Intent("com.pelrolor.lock.action.ACTION_UNLOCK_WITH_PKG");
        intent.putExtra("EXTRA_PKGNAME", "EXTRA_ADS_URL");
        context.sendBroadcast(intent);
    }

    /**
     * Static nested class, so it captures no implicit reference to an outer layout; the target is
     * passed in explicitly.
     */
    public static class MessageHandler extends WeakHandler {

        public MessageHandler(Object target) {
            super(target);
        }

        @Override
        protected void handleWeakMessage(Object target, Message msg) {
            switch (msg.what) {
                case HIDE_KEY_BOARD_MESSAGE:
                    ((LockScreenLayout) target).hideKeyboardAndNotify();
                    break;
                case COLLASPE_CARTAIN_VIEW:
                    ((LockScreenLayout) target).closeCurtain();
                    break;
                case HIDE_MASK_VIEW:
                    ((LockScreenLayout) target).openCurtain();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAdLoaded2(com.dorlelor.adsdk.model.NativeAdData nativeAdData) {
        if (nativeAdData != null) {
            LockerApplication.lockscreenAdB = nativeAdData;
        }
    }
}
