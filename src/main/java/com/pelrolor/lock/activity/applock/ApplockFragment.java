/*
 * Shows the apps that are not yet locked as a sorted list and lets the user lock one with its row
 * action button. The host hands loaded entries to onListLoaded, which sorts and displays them. A
 * click on an unlocked row sets its locked flag, passes the entry to host.addItem and redisplays
 * the adapter's items, sorted again. The inner adapter draws each row from the entry's locked
 * flag, label and icon.
 */
package com.pelrolor.lock.activity.applock;

import android.content.Context;
import android.os.Bundle;

import com.pelrolor.lock.activity.applock.AppEntry;
import com.pelrolor.lock.activity.plugin.BaseListFragment;
import com.pelrolor.lock.activity.plugin.ItemListAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class ApplockFragment extends BaseListFragment<AppEntry> {

    public static ApplockFragment newInstance() {
        return new ApplockFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ApplockAdapter(host);
        // Registering this fragment as the action listener is what routes row button clicks to
        // onActionClick below.
        adapter.setActionListener(this);
        setAdapter(adapter);
    }

    @Override
    public void onListLoaded(ArrayList<AppEntry> list) {
        // sort the list
        ArrayList<AppEntry> sortedList = new ArrayList<>();

        // Sorts the caller's list in place by AppEntry's natural order, then shows a copy.
        Collections.sort(list);
        sortedList.addAll(list);

        showList(sortedList);
    }

    @Override
    public void onActionClick(int position) {
        super.onActionClick(position);

        AppEntry item = (AppEntry) adapter.getItem(position);
        // Entries that are already locked are ignored, so a second click does not hand the same
        // entry to the host again.
        if (!item.locked) {
            // enable
            item.locked = true;
            host.addItem(item);

            // Feeding the adapter's own items back through onListLoaded sorts them again and
            // redraws the row with its new locked state.
            onListLoaded(adapter.getItems());
        }
    }

    public class ApplockAdapter extends ItemListAdapter<AppEntry> {

        public ApplockAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindViewHolder(int position, ViewHolder holder) {
            super.bindViewHolder(position, holder);

            AppEntry item = getItem(position);
            // Each row is drawn only from these three entry fields, so a changed locked flag shows
            // up only after the list is rebound.
            bindItem(holder, item.locked, item.label, item.icon);
        }

    }
}
