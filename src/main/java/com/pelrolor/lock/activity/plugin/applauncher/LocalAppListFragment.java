/*
 * Lists every installed app sorted by name, with an add button on apps that are not yet picked.
 * Tapping the button marks the app selected and hands it to the host with addItem while
 * host.getItemCount() is below 8. Otherwise a short toast is shown instead.
 */
package com.pelrolor.lock.activity.plugin.applauncher;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.BaseListFragment;
import com.pelrolor.lock.activity.plugin.ItemListAdapter;
import com.pelrolor.lock.activity.plugin.applauncher.cover.AppEntry;

import java.util.ArrayList;
import java.util.Collections;

public class LocalAppListFragment extends BaseListFragment<AppEntry> {

	public static LocalAppListFragment newInstance() {
		LocalAppListFragment fragment = new LocalAppListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new LocalAppItemAdapter(host);
		adapter.setActionListener(this);
		setListAdapter(adapter);
	}

	public void onListLoaded(ArrayList<AppEntry> userList) {
		ArrayList<AppEntry> appList = new ArrayList<AppEntry>();
		// Sorts the caller's list in place and then copies it, because setItems clears the adapter
		// list before adding, and userList is usually that list.
		Collections.sort(userList, AppEntry.NAME_COMPARATOR);
		appList.addAll(userList);
		showList(appList);
	}

	@Override
	public void onActionClick(int position) {
		super.onActionClick(position);
		AppEntry entry = (AppEntry) adapter.getItem(position);
		if (!entry.selected) {
			// With 7 picks a tap still adds an eighth; with 8 picks the check fails and the toast
			// is shown.
			if(host.getItemCount() < 8){
				entry.selected = true;
				host.addItem(entry);
				onListLoaded(adapter.getItems());
			}else{
				Toast.makeText(LockerApplication.getInstance(), R.string.app_launch_max, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public class LocalAppItemAdapter extends ItemListAdapter<AppEntry> {

		public LocalAppItemAdapter(Context context) {
			super(context);
		}

		@Override
		public void bindViewHolder(int position, ViewHolder viewHolder) {
			super.bindViewHolder(position, viewHolder);
			AppEntry entry = getItem(position);
			// Selected apps have their add icon hidden.
			bindItem(viewHolder, entry.selected, entry.label,
					entry.icon);
		}
	}
}
