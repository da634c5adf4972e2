/*
 * First-tab list of protected apps, each shown as deletable. Tapping a row removes it from the
 * adapter's list and from the host at the same position, clears its protectEnabled flag and
 * redraws the remaining rows.
 */
package com.pelrolor.lock.activity.plugin.notification;

import android.content.Context;
import android.os.Bundle;

import com.pelrolor.lock.activity.plugin.BaseListFragment;
import com.pelrolor.lock.activity.plugin.ItemListAdapter;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationItem;

import java.util.ArrayList;

public class NotificationSelectedFragment extends BaseListFragment<NotificationItem> {


	public class SelectedAdapter extends ItemListAdapter<NotificationItem> {

		public SelectedAdapter(Context context) {
			super(context);
		}

		@Override
		public void bindViewHolder(int position, ViewHolder holder) {
			super.bindViewHolder(position, holder);
			NotificationItem item = (NotificationItem) getItem(position);
			bindDeletableItem(holder, item.appName, item.icon);
		}
	}

	public static NotificationSelectedFragment newInstance() {
		return new NotificationSelectedFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new SelectedAdapter(host);
		adapter.setActionListener(this);
		setAdapter(adapter);
	}

	@Override
	public void onListLoaded(ArrayList<NotificationItem> list) {
		super.onListLoaded(list);
		ArrayList<NotificationItem> selectedList = new ArrayList<>();
		// Copies the list so showList gets a separate object from the one passed in, which after a
		// tap is the adapter's own item list.
		selectedList.addAll(list);
		showList(selectedList);
	}

	@Override
	public void onActionClick(int position) {
		super.onActionClick(position);
		try {
			// The item is fetched before removal; an invalid position throws, and the catch skips
			// the remaining steps.
			NotificationItem item = (NotificationItem) adapter.getItem(position);
			adapter.getItems().remove(position);
			host.removeItem(position);
			// Clearing the flag on the same object lets any other list holding it show it as
			// unprotected again.
			item.protectEnabled = false;
			onListLoaded(adapter.getItems());
		} catch (Exception e) {
		}
	}
}
