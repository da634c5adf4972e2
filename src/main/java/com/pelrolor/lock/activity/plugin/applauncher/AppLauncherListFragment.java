/*
 * Lists the apps picked for the launcher in their stored order, each with a delete button.
 * Deleting drops the entry both here and in the host. It also clears the entry's selected flag, so
 * the installed-apps tab lets the app be added again.
 */
package com.pelrolor.lock.activity.plugin.applauncher;

import android.content.Context;
import android.os.Bundle;

import com.pelrolor.lock.activity.plugin.BaseListFragment;
import com.pelrolor.lock.activity.plugin.ItemListAdapter;
import com.pelrolor.lock.activity.plugin.applauncher.cover.AppEntry;

import java.util.ArrayList;

public class AppLauncherListFragment extends BaseListFragment<AppEntry> {

	public static AppLauncherListFragment newInstance() {
		AppLauncherListFragment fragment = new AppLauncherListFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new LauncherAppItemAdapter(host);
		adapter.setActionListener(this);
		setListAdapter(adapter);
	}
	
	public void onListLoaded(ArrayList<AppEntry> userList){
		// A copy is passed on because setItems, called from showList, clears the adapter list
		// before copying, and userList is often that same list.
		ArrayList<AppEntry> appList = new ArrayList<AppEntry>();
		appList.addAll(userList);
		showList(appList);
	}
	
	@Override
	public void onActionClick(int position) {
		super.onActionClick(position);
		try{
			AppEntry entry = (AppEntry) adapter.getItem(position);
			// Removes the same position from the adapter list and from the host, so the two stay
			// aligned.
			adapter.getItems().remove(position);
			host.removeItem(position);
			entry.selected = false;
			onListLoaded(adapter.getItems());
		}catch(Exception e){
		}
	}
	
	public class LauncherAppItemAdapter extends ItemListAdapter<AppEntry> {

		public LauncherAppItemAdapter(Context context) {
			super(context);
		}

		@Override
		public void bindViewHolder(final int position, ViewHolder viewHolder) {
			super.bindViewHolder(position, viewHolder);
			AppEntry entry = getItem(position);
			bindDeletableItem(viewHolder, entry.label, entry.icon);
		}
	}
}
