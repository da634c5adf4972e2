/*
 * Two-tab app lock settings screen: locked apps in the first tab, the rest in the second, plus a
 * menu switch that starts or stops ApplockService. onCreate builds both tab fragments and starts a
 * WeakCallbackRunnable on a new thread. saveLockSettings loads the launcher apps into two fresh
 * lists and posts them to the handler, which replaces itemsPrimary and itemsSecondary and pushes
 * them to each tab. onResume closes the screen when usage access is missing. onCloseRequested
 * rewrites the stored packages from itemsPrimary before finishing.
 */
package com.pelrolor.lock.activity.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.applock.AppEntry;
import com.pelrolor.lock.activity.applock.appdata.AppLockDao;
import com.pelrolor.lock.activity.plugin.TabPagerActivity;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.service.ApplockService;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.PackageUtils;
import com.pelrolor.lock.utils.ToastUtils;
import com.pelrolor.lock.ztui.materialdesign.SwitchButton;

import java.util.ArrayList;

public class ApplockTabActivity extends TabPagerActivity<AppEntry> {

    private SharedPrefStore prefs;
    private AppLockDao applockHelper;
    private AppListManager appLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_tbbutton);

        applockHelper = AppLockDao.getInstance(LockerApplication.getInstance());
        prefs = SharedPrefStore.getInstance(LockerApplication.getInstance());
        appLoader = AppListManager.getInstance(LockerApplication.getInstance());


        firstTabContent = ProtectedAppFragment.newInstance();
        secondTabContent = ApplockFragment.newInstance();

        setupTabs(firstTabContent, secondTabContent, new int[]{R.string.applock_encrypted, R.string.applock_unencrypted});

        // Runs on its own thread, so onCreate returns without waiting for it.
        new Thread(new WeakCallbackRunnable(this)).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without usage access and without the TOPACTIVITY_PERMISSIONS flag, the service is
        // stopped and its saved on-state is cleared so it stays off, then the screen closes. The
        // check runs on every resume, so access revoked while the user was away takes effect on
        // return.
        if (!PackageUtils.hasUsageAccess(this)
                && !prefs.getBoolean("TOPACTIVITY_PERMISSIONS")) {
            toggleService(false);
            prefs.setBoolean("APPLOCK_START", false);
            ToastUtils.showToastRes(this, R.string.permission_error);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.plugin_menu, menu);
        MenuItem pluginItem = menu.findItem(R.id.plugin_item);
        // 在菜单项中放置一个开关按钮
        pluginItem.setActionView(R.layout.view_plugin_menu);
        ((TextView) pluginItem.getActionView().findViewById(
                R.id.tv_plugin_switch)).setText(R.string.applock);
        SwitchButton start = (SwitchButton) pluginItem
                .getActionView().findViewById(R.id.sbtn_plugin_switch);

        // Each toggle starts or stops the service and saves the choice under APPLOCK_START; only
        // turning it on logs an event.
        start.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleService(isChecked);
                prefs.setBoolean(
                        "APPLOCK_START", isChecked);
                if (isChecked) {
                    themeStore.logEvent("开启应用锁功能的用户数");
                }
            }
        });
        start.setChecked(prefs.getBoolean(
                "APPLOCK_START"));
        return true;
    }

    /**
     * 根据开关状态启动或停止应用锁服务
     */
    private void toggleService(boolean isStart) {

        if (isStart) {
            startService(new Intent(this, ApplockService.class));
        } else {
            stopService(new Intent(this, ApplockService.class));
        }

    }

    @Override
    public void saveLockSettings() {
        super.saveLockSettings();

        // Both lists are filled completely before posting, and the visible lists are replaced
        // inside one posted runnable, so the tabs never get a half-filled list. Any exception from
        // loading is swallowed and leaves the current lists as they were.
        try {
            final ArrayList<AppEntry> primaryItems = new ArrayList<>();
            final ArrayList<AppEntry> secondaryItems = new ArrayList<>();
            appLoader.loadLauncherApps(primaryItems, secondaryItems);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    itemsPrimary.clear();
                    itemsPrimary.addAll(primaryItems);

                    itemsSecondary.clear();
                    itemsSecondary.addAll(secondaryItems);

                    firstTabContent.onListLoaded(itemsPrimary);
                    secondTabContent.onListLoaded(itemsSecondary);
                }
            });
        } catch (Exception e) {
        }

    }

    @Override
    public void onItemSelected(int position) {
        super.onItemSelected(position);
        // disable
        if (itemsSecondary != null && itemsSecondary.size() > 0) {
            // position is the removed app's place in the locked tab, not in this list: the app
            // that is marked locked here but no longer in the locked tab is the one unlocked.
            for (AppEntry entry : itemsSecondary) {
                if (entry.locked && !itemsPrimary.contains(entry)) {
                    entry.locked = false;
                }
            }
        }

    }

    /**
     * 关闭页面的时候，更新加锁应用列表后再关闭
     */
    @Override
    public void onCloseRequested() {
        super.onCloseRequested();

        // The store is cleared and then every package in itemsPrimary is added back, so afterwards
        // it matches the locked tab exactly; an empty tab leaves no package stored.
        applockHelper.clearAll();
        for (int i = 0; i < itemsPrimary.size(); i++) {
            applockHelper.addPackage(itemsPrimary.get(i).packageName);
        }
        // 应用锁服务运行时，关闭界面后自动重启应用锁服务
        if (ImageUtils.isServiceRunning(this,
                ApplockService.class)) {
            // Calling startService on a service that is already running delivers a new start
            // command instead of creating a second instance; a stopped service is not started
            // here.
            startService(new Intent(this, ApplockService.class));
        }
        finish();

    }
}
