/*
 * Adapter for the plugin list rows. It keeps its own list of items and inflates app_list_item
 * rows, caching their views in a ViewHolder. Subclasses fill each row through bindViewHolder,
 * using the bindItem, bindDeletableItem or hideIcon helpers. A tap on a row's action area is
 * reported with the row position to the one OnActionClickListener.
 */
package com.pelrolor.lock.activity.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolor.lock.R;

import java.util.ArrayList;

public class ItemListAdapter<E> extends BaseAdapter {

	private OnActionClickListener actionListener;
	private ArrayList<E> items;
	private LayoutInflater inflater;

	public ItemListAdapter(Context context) {
		items = new ArrayList<E>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies dataList into the adapter's own list, so the caller's list can change later without
	 * touching the rows. Passing getItems() itself would leave the list empty, because the list is
	 * cleared before the copy.
	 */
	public void setItems(ArrayList<E> dataList) {
		if (items != null) {
			items.clear();
			items.addAll(dataList);
			notifyDataSetChanged();
		}
	}
	
	public ArrayList<E> getItems(){
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public E getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id changes when setItems reorders the rows.
		return position;
	}

	/**
	 * Hook for subclasses. The base version leaves the row as it was inflated or recycled.
	 */
	public void bindViewHolder(int position, ViewHolder viewHolder) {
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.app_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.logoView = (ImageView) view.findViewById(R.id.app_logo);
			viewHolder.nameView = (TextView) view.findViewById(R.id.app_name);
			viewHolder.actionView = (ImageView) view
					.findViewById(R.id.app_action);
			viewHolder.actionLayout = (LinearLayout) view
					.findViewById(R.id.app_action_layout);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		bindViewHolder(position, viewHolder);
		// Set again on every bind, because a recycled row must report its new position, not the
		// one it was first built for.
		viewHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onActionClick(position);
				}
			}
		});
		return view;
	}

	public void bindItem(ViewHolder viewHolder, boolean added,
			String itemName, Drawable itemLogo) {
		// When added is true the action icon is hidden. When it is false the icon is shown again,
		// which a recycled row needs.
		if (added) {
			viewHolder.actionView.setVisibility(View.GONE);
		} else {
			viewHolder.actionView.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(itemName)) {
			viewHolder.nameView.setText(itemName);
		}
		if (itemLogo != null) {
			viewHolder.logoView.setImageDrawable(itemLogo);
		}
	}
	
	public void hideIcon(ViewHolder viewHolder){
		viewHolder.logoView.setVisibility(View.GONE);
	}
	
	public void bindDeletableItem(ViewHolder viewHolder, String itemName, Drawable itemLogo){
		if (!TextUtils.isEmpty(itemName)) {
			viewHolder.nameView.setText(itemName);
		}
		if (itemLogo != null) {
			viewHolder.logoView.setImageDrawable(itemLogo);
		}
		viewHolder.actionView.setImageResource(R.drawable.delete_list);
	}

	public void setActionListener(OnActionClickListener listener) {
		this.actionListener = listener;
	}

	public interface OnActionClickListener {
		public void onActionClick(int position);
	}

	public class ViewHolder {
		ImageView logoView, actionView;
		TextView nameView;
		LinearLayout actionLayout;
	}
}
