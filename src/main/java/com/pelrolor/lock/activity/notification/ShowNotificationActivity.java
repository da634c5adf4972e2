/*
 * Lists apps from NotificationAppLoader, each with a protect toggle, and saves the enabled ones
 * through NotificationCacheManager. onCreate starts loading and registers this activity as the
 * loader's callback. onAppsLoaded then builds the adapter and wires the button, and onChanged
 * keeps the button's count up to date. A button press writes the enabled rows, then after 150 ms
 * opens NotificationTabActivity and finishes.
 */
package com.pelrolor.lock.activity.notification;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.activity.plugin.notification.NotificationTabActivity;
import com.pelrolor.lock.activity.plugin.notification.NotificationAppLoader;
import com.pelrolor.lock.activity.plugin.notification.adapter.NotificationProtectAdapter;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationCacheManager;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationItem;

import java.util.ArrayList;

public class ShowNotificationActivity extends BaseLockActivity implements View.OnClickListener, NotificationProtectAdapter.OnProtectChangedListener,
        NotificationAppLoader.LoaderCallback {
    private RecyclerView appList;
    private NotificationProtectAdapter adapter;
    private Button protectButton;
    private int selectedCount;
    private NotificationAppLoader appManager;
    private NotificationCacheManager database;
    private int protectedCount = 0;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set layout
        setContentView(R.layout.activity_applock_protect);
        protectedCount = 0;
        // init views
        appList = (RecyclerView) findViewById(R.id.recycler_protect_listapp);
        // The button gets its click listener only in onAppsLoaded, so before the apps arrive a tap
        // does nothing and the null adapter is never read.
        protectButton = (Button) findViewById(R.id.button_protect_app);
        appManager = NotificationAppLoader.getInstance(LockerApplication.getInstance());
        // The callback is registered after load() starts, so it receives only results the loader
        // delivers after this line.
        appManager.load();
        appManager.setCallback(this);
        database = NotificationCacheManager.getInstance(LockerApplication.getInstance());
    }

    @Override
    public void saveLockSettings() {

    }

    @Override
    public void onAppsLoaded(ArrayList<NotificationItem> appsInfo) {
        // The first label is formatted with the total number of apps; for 12 apps it shows 12
        // until onChanged replaces it with the enabled count.
        String text = getString(R.string.button_protect, appsInfo.size());
        protectButton.setText(text);
        adapter = new NotificationProtectAdapter(this, appsInfo);
        adapter.setOnProtectChangedListener(this);
        appList.setHasFixedSize(true);
        appList.setAdapter(adapter);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        appList.setLayoutManager(lm);
        protectButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_protect_app:
                // Only enabled items with a non-empty package name are saved; protectedCount is
                // reset only in onCreate, so it grows across repeated presses.
                ArrayList<NotificationItem> result = adapter.getItems();
                ArrayList<ContentValues> list = new ArrayList<ContentValues>();
                ContentValues values;
                for (int i = 0; i < result.size(); i++) {
                    NotificationItem entity = result.get(i);
                    if (entity.protectEnabled) {
                        if (!TextUtils.isEmpty(entity.packageName)) {
                            values = this.database.toContentValues(entity);
                            list.add(values);
                            protectedCount++;
                        }
                    }
                }

                this.database.insertAll(list);
                Handler handler = new Handler();

                // The Handler is created on the main thread in this click callback, so the delayed
                // switch to NotificationTabActivity runs on the UI thread 150 ms after the insert
                // call returns.
                handler.postDelayed(() -> {
                    Intent intent = new Intent(ShowNotificationActivity.this, NotificationTabActivity.class);

                    ShowNotificationActivity.this.startActivity(intent);
                    finish();
                }, 150L);

                break;

            default:
                break;
        }
    }

    @Override
    public void onChanged() {
        this.selectedCount = this.countSelected();
        String text = getString(R.string.button_protect, this.selectedCount);
        this.protectButton.setText(text);
    }

    /**
     * Counts every enabled item, including any without a package name, so it can be higher than
     * the number of rows the button saves.
     */
    private int countSelected() {

        ArrayList<NotificationItem> result = this.adapter.getItems();
        int count = 0;
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).protectEnabled) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onDestroy() {
        // Clears the loader's callback so that a later load result is not sent to this destroyed
        // activity.
        super.onDestroy();
        if (appManager != null) {
            appManager.setCallback(null);
        }
    }
}
