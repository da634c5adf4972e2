/*
 * Feeds a list view from an in-memory list of timers, choosing one of two row layouts by each
 * item's subtype: subtype 100201 gets the two-image couples layout and every other subtype gets
 * the single-icon layout. getView inflates or recycles a row, keeps its child views in a holder
 * stored as the view tag, then passes the item to a bind method for its subtype. The bind methods
 * compute the day text from the current clock through TimeUtils. addItems, clearItems and
 * removeItem refresh the view, but edits made to the list returned by getItems do not.
 */
package com.pelrolor.lock.activity.plugin.timer.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.timer.database.TimerItem;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.ztui.ColorPictureView;
import com.pelrolor.lock.ztui.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;

public class TimerAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Backing list, created empty and never replaced, so getCount is 0 until addItems runs.
	 */
	private List<TimerItem> items = new ArrayList<TimerItem>();

	/**
	 * View-type ids returned by getItemViewType must lie in 0 to TYPE_COUNT - 1, so adding a
	 * layout means raising TYPE_COUNT as well.
	 */
	private int TYPE_COUPLE = 0;
	private int TYPE_OTHER = 1;
	private int TYPE_COUNT = 2;

	public TimerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getTimer(position);
	}
	
	public TimerItem getTimer(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when a row above is removed.
		return position;
	}

	/**
	 * 设置新数据
	 * 
	 * @param timers
	 */
	public void addItems(List<TimerItem> timers) {
		if (timers != null) {
			// Appends rather than replaces, so call clearItems first to load a fresh set; a null
			// list is ignored without a refresh.
			items.addAll(timers);
			notifyDataSetChanged();
		}
	}

	/**
	 * 清除数据
	 */
	public void clearItems() {
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * 删除item
	 * 
	 * @param position
	 */
	public void removeItem(int position) {
		// Throws IndexOutOfBoundsException for an invalid index; later rows shift up by one.
		items.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * 获取数据
	 */
	public List<TimerItem> getItems() {
		// Returns the live backing list, not a copy; changes made through it appear only after the
		// next notifyDataSetChanged.
		return items;
	}

	/**
	 * 是否已存在一个情侣日计时器
	 */
	public boolean hasCouples() {
		boolean result = false;
		// Scans the whole list and is true if any item has subtype 100201; an empty list gives
		// false.
		for (TimerItem timer : items) {
			// 100201: 情侣日
			result = timer.subType == 100201 ? true
					: result;
		}
		return result;
	}

	@Override
	public int getItemViewType(int position) {
		// Must agree with the layout getView inflates for the same subtype, because the list view
		// reuses rows only between positions of the same view type.
		if (items.get(position).subType == 100201) {
			return TYPE_COUPLE;
		} else {
			return TYPE_OTHER;
		}
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		CouplesViewHolder groupViewHolder = null;
		OtherViewHolder childViewHolder = null;

		// Each branch leaves exactly one holder non-null, the one for this row's type.
		if (convertView == null) {
			if (type == TYPE_COUPLE) {
				groupViewHolder = new CouplesViewHolder();
				convertView = inflater.inflate(
						R.layout.item_listview_plug_couples_timer, parent,
						false);
				groupViewHolder.left = (RecyclingImageView) convertView
						.findViewById(R.id.img_plug_timer_couples_left);
				groupViewHolder.right = (RecyclingImageView) convertView
						.findViewById(R.id.img_plug_timer_couples_right);
				groupViewHolder.day = (TextView) convertView
						.findViewById(R.id.tv_plug_timer_day);
				convertView.setTag(groupViewHolder);
			} else {
				childViewHolder = new OtherViewHolder();
				convertView = inflater.inflate(
						R.layout.item_listview_plug_other_timer, parent, false);
				childViewHolder.background = (RelativeLayout) convertView
						.findViewById(R.id.rl_plug_timer_bg);
				childViewHolder.icon = (ImageView) convertView
						.findViewById(R.id.img_plug_timer_icon);
				childViewHolder.title = (TextView) convertView
						.findViewById(R.id.tv_plug_timer_title);
				childViewHolder.day = (TextView) convertView
						.findViewById(R.id.tv_plug_timer_day);
				childViewHolder.dayEnd = (TextView) convertView
						.findViewById(R.id.tv_plug_timer_day_end);
				childViewHolder.upImage = (ColorPictureView) convertView
						.findViewById(R.id.img_plug_timer_up);
				convertView.setTag(childViewHolder);
			}

		} else {
			if (type == TYPE_COUPLE) {
				// The cast holds because a recycled row comes only from a position with the same
				// view type.
				groupViewHolder = (CouplesViewHolder) convertView.getTag();
			} else {
				childViewHolder = (OtherViewHolder) convertView.getTag();
			}
		}

		TimerItem item = getTimer(position);
		// A reused row may come from an expired one, whose unit text was hidden.
		if (childViewHolder != null) {
			childViewHolder.dayEnd.setVisibility(View.VISIBLE);
		}
		// Subtypes 100000 and 100002 share bindCommemoration and differ only in icon and colour; a
		// subtype not listed here leaves the row unbound.
		switch (item.subType) {
		// 情侣日
		case 100201:
			bindCouples(groupViewHolder, item);
			break;
		// 生日
		case 100001:
			bindBirthday(childViewHolder, item, R.drawable.plug_timer_birthday,
					context.getResources().getColor(R.color.float_plugin_timer_birthday_normal));
			break;
		// 纪念日
		case 100002:
			bindCommemoration(childViewHolder, item,
					R.drawable.plug_timer_commemoration,
					context.getResources().getColor(R.color.float_plugin_timer_commemoration_normal));
			break;
		// 其他
		case 100000:
			bindCommemoration(childViewHolder, item,
					R.drawable.plug_timer_other,
					context.getResources().getColor(R.color.float_plugin_timer_other_normal));
			break;
		}

		return convertView;
	}

	/**
	 * 情侣日
	 * 
	 * @param viewHolder
	 * @param item
	 */
	private void bindCouples(CouplesViewHolder viewHolder, TimerItem item) {
		viewHolder.left.setBackgroundDrawable(ImageUtils.loadLeftImage(item.iconPath));
		viewHolder.right.setBackgroundDrawable(ImageUtils.loadRightImage(item.iconPath));
		// Counts up from item.time to now, and both halves of the image come from the same
		// iconPath.
		viewHolder.day.setText(TimeUtils.formatElapsedTime(context,
				System.currentTimeMillis() - item.time));
	}

	/**
	 * 生日倒数
	 * 
	 * @param viewHodler
	 * @param item
	 */
	private void bindBirthday(OtherViewHolder viewHodler, TimerItem item,
			int icon, int color) {
		viewHodler.title.setText(item.title);
		((GradientDrawable) viewHodler.background.getBackground().mutate()).setColor(color);
		viewHodler.upImage.setColor(color);
		viewHodler.day.setTextColor(color);
		viewHodler.upImage.setImageResource(R.drawable.plug_timer_down);
		viewHodler.icon.setImageResource(icon);

		int nowDay = TimeUtils.getYear(System.currentTimeMillis());

		String dayStr = "";
		// If the stored day still lies ahead of today, this counts down to it directly. Otherwise
		// it takes the stored date in the current year, and if that is already before today it
		// moves the target from year N to year N + 1.
		if (TimeUtils.getMillisOfDay(item.time, 0, 0) > TimeUtils.getMillisOfDay(
				System.currentTimeMillis(), 0, 0)) {
			dayStr = TimeUtils.formatDuration(TimeUtils.getMillisOfDay(item.time, 0, 1)
					- TimeUtils.getMillisOfDay(System.currentTimeMillis(), 0, 0));
		} else {
			int year = nowDay;
			if (TimeUtils.getDayMillisInYear(item.time, year, 0, 1) < TimeUtils
					.getMillisOfDay(System.currentTimeMillis(), 0, 0)) {
				year = year + 1;
			}
			dayStr = TimeUtils.formatDuration(TimeUtils.getDayMillisInYear(item.time, year, 0, 1)
					- TimeUtils.getMillisOfDay(System.currentTimeMillis(), 0, 0));
		}
		viewHodler.day.setText(dayStr);
	}

	/**
	 * 纪念日、其他
	 * 
	 * @param viewHodler
	 * @param item
	 */
	private void bindCommemoration(OtherViewHolder viewHodler, TimerItem item,
			int icon, int color) {
		viewHodler.title.setText(item.title);
		((GradientDrawable) viewHodler.background.getBackground().mutate()).setColor(color);
		viewHodler.upImage.setColor(color);
		viewHodler.day.setTextColor(color);
		viewHodler.icon.setImageResource(icon);
		String dayStr = "";
		// 1002: 正计时
		if (item.type == 1002) {
			viewHodler.upImage.setImageResource(R.drawable.plug_timer_up);
			dayStr = TimeUtils.formatDuration(System.currentTimeMillis()
					- TimeUtils.getMillisOfDay(item.time, 0, 0));
		} else {
			viewHodler.upImage.setImageResource(R.drawable.plug_timer_down);
			long time = TimeUtils.getMillisOfDay(item.time, 0, 1)
					- TimeUtils.getMillisOfDay(System.currentTimeMillis(), 0, 0);
			// A negative span means the day has passed, so the pass string replaces the number and
			// the unit text is hidden; getView shows the unit text again for the next item bound
			// to this row.
			if (time < 0) {
				dayStr = context.getString(R.string.plugin_timer_pass);
				viewHodler.dayEnd.setVisibility(View.GONE);
			} else {
				dayStr = TimeUtils.formatDuration(time);
			}
		}
		viewHodler.day.setText(dayStr);

	}

	/**
	 * Views of the single-icon layout, looked up once when the row is inflated and reused with it.
	 */
	class OtherViewHolder {
		private RelativeLayout background;
		private ImageView icon;
		private TextView title;
		private TextView day, dayEnd;
		private ColorPictureView upImage;
	}

	class CouplesViewHolder {
		private RecyclingImageView left;
		private RecyclingImageView right;
		private TextView day;
	}
}
