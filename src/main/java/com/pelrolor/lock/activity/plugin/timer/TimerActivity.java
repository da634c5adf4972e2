/*
 * Lists the saved timers and lets the user add one of four kinds through a floating action menu,
 * open one for editing, or swipe one away to delete it; it also stores a show-timer switch. The
 * adapter is filled from TimerDao.queryAll on creation. It is cleared and refilled whenever the
 * details screen returns OK for request code 1 (new) or 2 (edit). Deleting cancels the timer's
 * alarm by its id before removing the row. When the activity is destroyed it schedules
 * TimerNotificationService alarms for timers due within the next 48 hours.
 */
package com.pelrolor.lock.activity.plugin.timer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.activity.plugin.timer.adapter.TimerAdapter;
import com.pelrolor.lock.activity.plugin.timer.database.TimerDao;
import com.pelrolor.lock.activity.plugin.timer.database.TimerItem;
import com.pelrolor.lock.service.TimerNotificationService;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.utils.ToastUtils;
import com.pelrolor.lock.ztui.materialdesign.SwitchButton;
import com.pelrolor.lock.ztui.swipemenulistview.OnMenuCreator;
import com.pelrolor.lock.ztui.swipemenulistview.SwipeMenu;
import com.pelrolor.lock.ztui.swipemenulistview.SwipeMenuItem;
import com.pelrolor.lock.ztui.swipemenulistview.SwipeMenuListView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 计时器首页
 */
public class TimerActivity extends BaseLockActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

    private Toolbar toolbar;

    private FloatingActionsMenu addMenu;

    private SwipeMenuListView listView;
    private TimerAdapter adapter;
    private List<TimerItem> timers = new ArrayList<>();
    private TimerDao timerDatabase;

    private SwitchButton switchButton;
    private RelativeLayout switchLayout;

    /**
     * Mirrors the PLUGIN_TIMER_SHOW preference and is changed only in onCheckedChanged.
     */
    private boolean showTimer;
    /**
     * Holds the first visible list position from the previous scroll callback, not a pixel offset.
     */
    private int lastScrollY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_timer);

        showTimer = appPrefs.getBoolean("PLUGIN_TIMER_SHOW", true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        timerDatabase = new TimerDao(getApplicationContext());
        timers = timerDatabase.queryAll();

        addMenu = (FloatingActionsMenu) findViewById(R.id.float_plugin_timer_menu_add);
        // The menu opens by itself on the first visit only; the flag is then stored so later
        // visits start collapsed.
        if (appPrefs.getBoolean("PLUGIN_TIMER_FIRST", true)) {
            addMenu.expand();
            appPrefs.putBoolean("PLUGIN_TIMER_FIRST", false);
        }
        addMenu.setOnFloatingActionsMenuUpdateListener(this);

        switchLayout = (RelativeLayout) findViewById(R.id.rl_plug_timer_switch);
        switchButton = (SwitchButton) findViewById(R.id.sbtn_plug_timer_switch);
        switchButton.setChecked(showTimer);

        // Tapping the row flips the switch, and the switch's change listener is what stores the
        // new value.
        switchLayout.setOnClickListener(this);
        switchButton.setOnCheckedChangeListener(this);

        adapter = new TimerAdapter(this);
        adapter.addItems(timers);

        listView = (SwipeMenuListView) findViewById(R.id.recl_plug_timer);
        listView.setAdapter(adapter);

        // Every swipe menu gets one delete item, 20% of the screen width wide.
        OnMenuCreator onMenuCreator = new OnMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem
                        .setWidth((int) (ScreenMetrics.getInstance()
                                .width * 0.2));
                deleteItem.setIcon(R.drawable.ad_close);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(onMenuCreator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The swiped position indexes the adapter's own list, which onActivityResult
                // refills from the database after edits.
                TimerItem item = (TimerItem) adapter.getItems().get(position);
                Intent operationIntent = new Intent(TimerActivity.this, TimerNotificationService.class);
                // Cancels with the same service and the timer's id that onDestroy passes to
                // setAlarm when scheduling.
                ImageUtils.cancelAlarm(TimerActivity.this, operationIntent, item.id);
                timerDatabase.delete(item);

                // 情侣计时器
                if (item.subType == 100201) {
                    // Besides its row, the couples timer also has data cleared through ImageUtils.
                    ImageUtils.clearCouplesTimer(LockerApplication.getInstance());
                }
                // The adapter is updated in place rather than reloaded from the database.
                adapter.removeItem(position);
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TimerActivity.this, TimerDetailsActivity.class);
                // Request code 2 marks an edit of an existing timer; onActivityResult reloads the
                // list for it.
                intent.putExtra("PLUGIN_TIMER_DATA", (TimerItem) adapter.getItems().get(position));
                intent.putExtra("PLUGIN_TIMER_REQUEST", 2);
                TimerActivity.this.startActivityForResult(intent, 2);
                if (addMenu != null) {
                    addMenu.collapse();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listView.getChildCount() > 0) {
                    // A larger first visible index than last time means the list moved down, so
                    // the add menu hides, and a smaller one shows it again: 3 then 5 hides it, 5
                    // then 4 shows it. Nothing happens while the list has no child views.
                    if (firstVisibleItem > lastScrollY) {
                        addMenu.hide(true);
                    } else if (firstVisibleItem < lastScrollY) {
                        addMenu.show(true);
                    }
                    lastScrollY = firstVisibleItem;
                }
            }
        });

        // All four add buttons share the same label styling and route their clicks to onClick.
        setupFloatingButton((FloatingActionButton) findViewById(R.id.fbtn_plugin_timer_other));
        setupFloatingButton((FloatingActionButton) findViewById(R.id.fbtn_plugin_timer_birthday));
        setupFloatingButton((FloatingActionButton) findViewById(R.id.fbtn_plugin_timer_commemorationy));
        setupFloatingButton((FloatingActionButton) findViewById(R.id.fbtn_plugin_timer_couples));
    }

    private void setupFloatingButton(FloatingActionButton fbtn) {
        fbtn.setTextColor(getResources().getColor(android.R.color.black));
        fbtn.setTextBackground(R.drawable.plug_fbtn_bg);
        int pad = getResources().getDimensionPixelSize(R.dimen.plugin_timer_fbtn);
        fbtn.setTextPadding(pad, pad, pad, pad);
        fbtn.setOnClickListener(this);
    }

    /**
     * After the base teardown, every timer returned by queryTimersByType is checked so its
     * reminder is set once this screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerDatabase != null) {
            for (TimerItem timer : timerDatabase.queryTimersByType()) {
                long timeMillis = timer.time;
                // 生日计时器已过期时顺延到下一年
                if (timer.subType == 100001) {
                    if (timeMillis < System.currentTimeMillis()) {
                        // A past birthday is moved to this year's date, or to the following
                        // calendar year if that date has passed too, whatever year it was stored with.
                        timeMillis = TimeUtils.setYear(timer.time, TimeUtils.getYear(System.currentTimeMillis()));
                        if (timeMillis < System.currentTimeMillis()) {
                            timeMillis = TimeUtils.setYear(timer.time, TimeUtils.getYear(System.currentTimeMillis()) + 1);
                        }
                    }
                }

                // Only events after now and less than 48 hours ahead (48 × 3600 × 1000 =
                // 172,800,000 ms) get a reminder; an event 30 hours away qualifies, one 50 hours
                // away does not.
                if (System.currentTimeMillis() < timeMillis && timeMillis < (System.currentTimeMillis() + 48 * 3600 * 1000)) {
                    // The alarm time is what getMillisOfDay derives from the event time with 8 and
                    // 0, and nothing is scheduled if that moment has already passed.
                    long timeMillis2 = TimeUtils.getMillisOfDay(timeMillis, 8, 0);
                    if (timeMillis2 > System.currentTimeMillis()) {
                        Intent operationIntent = new Intent(this, TimerNotificationService.class);
                        // The timer travels in the intent, and the alarm is keyed by timer.id, the
                        // same key the swipe delete cancels with.
                        operationIntent.putExtra("PLUGIN_TIMER_DATA", timer);
                        ImageUtils.setAlarm(this, operationIntent, timer.id, timeMillis2);
                    }
                }
            }
        }
    }

    /**
     * Expanding or collapsing the add menu closes any swipe menu left open in the list.
     */
    @Override
    public void onMenuExpanded() {
        if (listView != null) {
            listView.closeMenu();
        }
    }

    @Override
    public void onMenuCollapsed() {
        if (listView != null) {
            listView.closeMenu();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_plug_timer_switch:
                if (showTimer) {
                    switchButton.setChecked(false);
                } else {
                    switchButton.setChecked(true);
                }
                break;
            case R.id.fbtn_plugin_timer_other:
                // The other, birthday and commemorationy buttons all start from the same default
                // title and differ only in subtype: 100000, 100001 and 100002.
                openNewTimer(getString(R.string.plugin_timer_other_title), 100000);
                break;
            case R.id.fbtn_plugin_timer_birthday:
                openNewTimer(getString(R.string.plugin_timer_other_title), 100001);
                break;
            case R.id.fbtn_plugin_timer_commemorationy:
                openNewTimer(getString(R.string.plugin_timer_other_title), 100002);
                break;
            case R.id.fbtn_plugin_timer_couples:
                // Only one couples timer may exist: if the adapter already holds one, a toast
                // explains this and no details screen opens.
                if (adapter.hasCouples()) {
                    ToastUtils.showToast(TimerActivity.this, getString(R.string.plugin_timer_couples_create));
                    return;
                }
                openNewTimer(getString(R.string.plugin_timer_couples_title), 100201);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sbtn_plug_timer_switch:
                showTimer = isChecked;
                appPrefs.putBoolean("PLUGIN_TIMER_SHOW", isChecked);
                break;
        }
    }

    /**
     * A blank TimerItem carrying just the title and subtype is sent with request code 1, which
     * marks a new timer; the menu is collapsed before the details screen appears.
     */
    private void openNewTimer(String title, int timerType) {
        Intent intent = new Intent(this, TimerDetailsActivity.class);
        TimerItem item = new TimerItem();
        item.title = title;
        item.subType = timerType;
        intent.putExtra("PLUGIN_TIMER_DATA", item);
        intent.putExtra("PLUGIN_TIMER_REQUEST", 1);
        this.startActivityForResult(intent, 1);
        addMenu.collapse();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Both a new timer and an edit replace the adapter's contents with a fresh queryAll, so
        // the list's order and content follow the database.
        if (requestCode == 1 || requestCode == 2) {
            adapter.clearItems();
            adapter.addItems(timerDatabase.queryAll());
        }
    }
}
