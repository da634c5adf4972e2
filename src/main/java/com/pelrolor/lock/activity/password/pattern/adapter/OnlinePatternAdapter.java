/*
 * RecyclerView adapter built on SettingsListAdapter that draws online pattern rows, each with a
 * title, an icon loaded by Glide and a progress button. The adapter itself handles clicks: the row
 * layout and the button carry their position as a tag, and onClick passes it to the single
 * OnPatternActionListener as onDownloadClick or onItemClick. When the base class refreshes the
 * footer, refreshFooter calls the listener's onLoadMore.
 */
package com.pelrolor.lock.activity.password.pattern.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.SettingsListAdapter;
import com.pelrolor.lock.activity.password.pattern.online.PatternItem;

public class OnlinePatternAdapter extends SettingsListAdapter<PatternItem, RecyclerView.ViewHolder> implements
		View.OnClickListener {
	private Context context;
	private OnPatternActionListener listener2;
	private String downloadText;

	public OnlinePatternAdapter(Context context) {
		super(context);
		this.context = context;
		this.downloadText = this.context.getResources().getString(
				R.string.download_text);
	}

	/**
	 * Until this is called, clicks and footer refreshes reach no listener and are ignored.
	 */
	public void bindFooter(OnPatternActionListener listener2) {
		this.listener2 = listener2;
	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
		return createItemHolder(parent);
	}

	@Override
	public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((OnlinePatternViewHolder) holder, position);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.progress_button:
			if (listener2 != null) {
				// The tag is the position stored when the row was last bound, so it stays the same
				// until the row is rebound.
				listener2.onDownloadClick(view, (Integer) view.getTag());
			}
			break;

		case R.id.item_layout:
			if (listener2 != null) {
				listener2.onItemClick(view, ((Integer) view.getTag()).intValue());
			}
			break;

		default:
			break;
		}
	}

	public OnlinePatternViewHolder createItemHolder(ViewGroup parent) {
		return new OnlinePatternViewHolder(inflateView(R.layout.item_lock_pattern_online,
				parent));
	}

	public void bindHolder(final OnlinePatternViewHolder holder, int position) {
		holder.bindItem((PatternItem) getItem(position), position);
	}

	public class OnlinePatternViewHolder extends RecyclerView.ViewHolder {
		public View itemLayout;
		public TextView titleView;
		public ImageView iconView;
		public com.dd.progressbutton.ProgressButton progressButton;

		public OnlinePatternViewHolder(View root) {
			super(root);

			itemLayout = root.findViewById(R.id.item_layout);
			titleView = (TextView) root.findViewById(R.id.title);
			iconView = (ImageView) root.findViewById(R.id.icon);
			progressButton = (com.dd.progressbutton.ProgressButton) root
					.findViewById(R.id.progress_button);
		}

		public void bindItem(PatternItem patternItem, int position) {
			// A null item leaves the holder's views as they were last bound.
			if (patternItem != null) {
				titleView.setText(patternItem.getTitle());
				bindProgress(patternItem, position);
				itemLayout.setTag(Integer.valueOf(position));
				itemLayout.setOnClickListener(OnlinePatternAdapter.this);

				Glide.with(context).load(patternItem.getIcon()).centerCrop().crossFade()
						.into(iconView);
			}
		}

		public void bindProgress(PatternItem patternItem, int position) {
			// Every call resets the button to state 0 and sets its progress from the item's order.
			// The fragment also calls this directly to update only the progress of a visible row.
			progressButton.setNormalText(downloadText);
			progressButton.setState(0);
			progressButton.setTag(Integer.valueOf(position));
			progressButton.setProgress(patternItem.getOrder());
			progressButton.setOnClickListener(OnlinePatternAdapter.this);
		}
	}

	@Override
	protected void refreshFooter() {
		if (listener2 != null) {
			listener2.onLoadMore();
		}
	}

	public interface OnPatternActionListener {
		public void onDownloadClick(View v, final int position);

		public void onItemClick(View v, final int position);

		public void onLoadMore();
	}

}
