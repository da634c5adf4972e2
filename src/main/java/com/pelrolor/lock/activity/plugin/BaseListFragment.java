/*
 * Base for the two-tab plugin list pages: each subclass builds the adapter in onCreate, the host
 * TabPagerActivity passes loaded lists in through onListLoaded, and showList hides the spinner,
 * shows or hides the empty label and hands the rows to the adapter. Taps on a row's action button
 * come back through onActionClick.
 */
package com.pelrolor.lock.activity.plugin;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.ztui.materialdesign.ProgressWheel;

import java.util.ArrayList;

public class BaseListFragment<E> extends ListFragment implements
		ItemListAdapter.OnActionClickListener {

	protected TextView emptyView;
	protected ProgressWheel progressWheel;
	protected TabPagerActivity host;
	protected ItemListAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_launcher_list, container, false);
		progressWheel = (ProgressWheel) view.findViewById(R.id.pb_loading);
		emptyView = (TextView) view.findViewById(R.id.empty);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity must be a TabPagerActivity, or this cast throws.
		host = (TabPagerActivity) getActivity();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// adapter must already be set by this point, which the subclasses do in onCreate.
		adapter.notifyDataSetChanged();
	}
	
	public void onListLoaded(ArrayList<E> userList){
	}

	/** Shows the rows of adapter in the list. */
	public void setAdapter(ItemListAdapter adapter) {
		setListAdapter(adapter);
	}
	
	public void showList(ArrayList<E> userList){
		// If no subclass has set adapter yet, nothing changes, not even the spinner.
		if(adapter != null){
			progressWheel.setVisibility(View.GONE);
			if(userList != null && userList.size() > 0){
				emptyView.setVisibility(View.GONE);
			}else{
				emptyView.setVisibility(View.VISIBLE);
			}
			adapter.setItems(userList);
		}
	}

	@Override
	public void onActionClick(int position) {
	}
}
