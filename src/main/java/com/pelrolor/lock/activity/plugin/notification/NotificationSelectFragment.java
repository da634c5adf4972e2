/*
 * Second-tab list of all apps. Tapping an unprotected app marks it protected, passes it to the
 * host with addItem and redraws the list sorted by BY_TIME.
 */
package com.pelrolor.lock.activity.plugin.notification;

import android.content.Context;
import android.os.Bundle;

import com.pelrolor.lock.activity.plugin.BaseListFragment;
import com.pelrolor.lock.activity.plugin.ItemListAdapter;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationItem;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationSelectFragment extends BaseListFragment<NotificationItem> {

	public class SelectAdapter extends ItemListAdapter<NotificationItem> {

		public SelectAdapter(Context context) {
			super(context);
		}

		@Override
		public void bindViewHolder(int position, ViewHolder holder) {
			super.bindViewHolder(position, holder);

			NotificationItem item = (NotificationItem) getItem(position);
			// protectEnabled is passed through so each row shows whether the app is already
			// protected.
			bindItem(holder, item.protectEnabled, item.appName, item.icon);
		}
	}

	public static NotificationSelectFragment newInstance() {
		return new NotificationSelectFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new SelectAdapter(host);
		adapter.setActionListener(this);
		setAdapter(adapter);
	}

	@Override
	public void onListLoaded(ArrayList<NotificationItem> list) {
		super.onListLoaded(list);
		ArrayList<NotificationItem> selectList = new ArrayList<>();
		// Sorts the caller's list in place before copying it, so the list handed in is reordered
		// too.
		Collections.sort(list, NotificationItem.BY_TIME);
		selectList.addAll(list);
		showList(selectList);
	}

	@Override
	public void onActionClick(int position) {
		super.onActionClick(position);
		NotificationItem item = (NotificationItem) adapter.getItem(position);
		// Already protected apps are left as they are, so repeat taps never call addItem again for
		// the same item.
		if (!item.protectEnabled) {
			item.protectEnabled = true;
			host.addItem(item);
			ArrayList<NotificationItem> selectList = adapter.getItems();
			// Rerunning onListLoaded on the adapter's own items re-sorts them and shows a fresh
			// copy.
			onListLoaded(selectList);
		}
	}

}
