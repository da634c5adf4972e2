/*
 * Fills a LinearLayout with one row per timer item for the lock screen. showItems clears the
 * container, createItemView picks a layout and a bind method by each item's subType, and
 * placeItemView adds the row at the next position. Three subTypes share one layout and differ only
 * in the icon and color passed to bindCountItem or bindRecurringItem, while the couples subType
 * has its own layout and binder. All times are measured against System.currentTimeMillis() when
 * the row is bound, so the text only changes when showItems runs again.
 */
package com.pelrolor.lock.lockscreen.news;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.timer.database.TimerItem;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.ztui.ColorPictureView;
import com.pelrolor.lock.ztui.RecyclingImageView;

import java.util.List;

public class TimerListRenderer {
	private Context context;
	private LayoutInflater inflater;

	private LinearLayout container;

	public TimerListRenderer(Context context, LinearLayout container) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.container = container;
	}

	/**
	 * An item with no matching subType case is skipped without using a position, so the rows stay
	 * contiguous: for subTypes 100001, 5, 100000 the two views land at 0 and 1.
	 */
	public void showItems(List<TimerItem> list) {
		container.removeAllViews();
		int position = 0;
		for (TimerItem item : list) {
			View view = createItemView(item);
			if (view == null) {
				continue;
			}
			placeItemView(view, position);
			position++;
		}
	}

	/**
	 * Returns null for any subType outside the four cases, and showItems relies on that to skip
	 * the item. The color is read here and passed to the binder, which puts it on the background
	 * shape, the arrow view and the day text.
	 */
	private View createItemView(final TimerItem item) {
		View view = null;

		switch (item.subType) {
		case 100002: // commemoration
			view = inflateItem(R.layout.item_list_plug_timer_other_lock);
			bindCountItem(view, item,
					R.drawable.plug_timer_commemoration,
					context.getResources().getColor(
							R.color.float_plugin_timer_commemoration_normal));
			break;
		case 100001: // birthday
			view = inflateItem(R.layout.item_list_plug_timer_other_lock);
			bindRecurringItem(view, item,
					R.drawable.plug_timer_birthday,
					context.getResources().getColor(
							R.color.float_plugin_timer_birthday_normal));
			break;
		case 100000: // other
			view = inflateItem(R.layout.item_list_plug_timer_other_lock);
			bindCountItem(view, item,
					R.drawable.plug_timer_other,
					context.getResources().getColor(
							R.color.float_plugin_timer_other_normal));
			break;
		case 100201: // couples
			view = inflateItem(R.layout.item_list_plug_timer_couples_lock);
			bindCouplesItem(view, item);
			break;
		}
		if (view == null) {
			return null;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return view;

	}

	/**
	 * Both images come from the same iconPath, split by ImageUtils into a left and a right image.
	 * The day text is only written for type 1002; for other types the TextView keeps what the
	 * layout gives it.
	 */
	private void bindCouplesItem(View view, TimerItem item) {

		RecyclingImageView imgLeft = (RecyclingImageView) view
				.findViewById(R.id.img_plug_timer_couples_left);
		RecyclingImageView imgRight = (RecyclingImageView) view
				.findViewById(R.id.img_plug_timer_couples_right);
		TextView tvDay = (TextView) view.findViewById(R.id.tv_plug_timer_day);

		Resources res = LockerApplication.getInstance().getResources();

		imgLeft.setBackgroundDrawable(ImageUtils.loadLeftImage(item.iconPath));
		imgRight.setBackgroundDrawable(ImageUtils.loadRightImage(item.iconPath));

		// mode 1002 counts up from the item's date
		if (item.type == 1002) {
			// The elapsed value is now minus item.time as is, without the TimeUtils.getMillisOfDay
			// step the other binders apply first.
			String formatText = TimeUtils.formatElapsedTime(context, System
					.currentTimeMillis()
					- item.time);
			tvDay.setText(formatText);
		}

	}

	private void bindRecurringItem(View rootView, TimerItem item, int icon,
			int color) {
		RelativeLayout bg = (RelativeLayout) rootView
				.findViewById(R.id.rl_plug_timer_bg);
		ImageView iconLeft = (ImageView) rootView
				.findViewById(R.id.img_plug_timer_icon);
		TextView tvTitle = (TextView) rootView
				.findViewById(R.id.tv_plug_timer_title);
		TextView tvDays = (TextView) rootView
				.findViewById(R.id.tv_plug_timer_day);
		ColorPictureView direct = (ColorPictureView) rootView
				.findViewById(R.id.img_plug_timer_up);

		// mutate() gives this row its own drawable state, so setting the color does not change the
		// background of other rows inflated from the same layout.
		GradientDrawable shape = (GradientDrawable) bg.getBackground().mutate();
		tvTitle.setText(item.title);
		shape.setColor(color);
		direct.setColor(color);
		tvDays.setTextColor(color);
		iconLeft.setImageResource(icon);

		int today = TimeUtils.getDayOfYear(System.currentTimeMillis());
		String remainDay = null;
		// If item.time's day value is still ahead of today's, the countdown targets item.time
		// directly. Otherwise the branch below rebuilds the target with today's day of year.
		if (TimeUtils.getMillisOfDay(item.time,
				0, 0) > TimeUtils.getMillisOfDay(
				System.currentTimeMillis(), 0, 0)) {
			remainDay = TimeUtils.formatDuration(TimeUtils
					.getMillisOfDay(item.time,
							0, 1)
					- TimeUtils.getMillisOfDay(
							System.currentTimeMillis(), 0, 0));
		} else {
			if (TimeUtils.getMillisOnDay(item.time,
					today, 0, 1) < TimeUtils.getMillisOfDay(
					System.currentTimeMillis(), 0, 0)) {
				// The target built for today already lies before today's value, so the next day of
				// year is used and the difference is taken from that target.
				today = today + 1;
			}
			remainDay = TimeUtils.formatDuration(TimeUtils
					.getMillisOnDay(item.time, today,
							0, 1)
					- TimeUtils.getMillisOfDay(
							System.currentTimeMillis(), 0, 0));
		}
		tvDays.setText(remainDay);
	}

	private void bindCountItem(View rootView, TimerItem item, int icon,
			int color) {
		RelativeLayout bg = (RelativeLayout) rootView
				.findViewById(R.id.rl_plug_timer_bg);
		ImageView iconLeft = (ImageView) rootView
				.findViewById(R.id.img_plug_timer_icon);
		TextView tvTitle = (TextView) rootView
				.findViewById(R.id.tv_plug_timer_title);
		TextView tvDays = (TextView) rootView
				.findViewById(R.id.tv_plug_timer_day);
		TextView tvDayEnd = (TextView) rootView
				.findViewById(R.id.tv_plug_timer_day_end);
		ColorPictureView direct = (ColorPictureView) rootView
				.findViewById(R.id.img_plug_timer_up);

		GradientDrawable shape = (GradientDrawable) bg.getBackground().mutate();
		tvTitle.setText(item.title);
		shape.setColor(color);
		direct.setColor(color);
		tvDays.setTextColor(color);
		iconLeft.setImageResource(icon);

		String text = "";
		// mode 1002 counts up from the item's date, otherwise count down to it
		if (item.type == 1002) {
			direct.setImageResource(R.drawable.plug_timer_up);
			text = TimeUtils.formatDuration(System.currentTimeMillis()
					- TimeUtils.getMillisOfDay(item.time, 0, 0));
		} else {
			direct.setImageResource(R.drawable.plug_timer_down);
			long diff = TimeUtils.getMillisOfDay(item.time,
					0, 1)
					- TimeUtils.getMillisOfDay(
							System.currentTimeMillis(), 0, 0);
			// A negative difference shows the pass string and hides the trailing day label. Each
			// row is freshly inflated, so the hidden label never needs to be made visible again.
			if (diff < 0) {
				text = context.getString(R.string.plugin_timer_pass);
				tvDayEnd.setVisibility(View.GONE);
			} else {
				text = TimeUtils.formatDuration(diff);
			}
		}
		tvDays.setText(text);
	}

	private View inflateItem(int layout) {
		// With a null parent the root's layout parameters from the XML are not applied, and the
		// container's defaults are used when the view is added.
		return inflater.inflate(layout, null);
	}

	/**
	 * Replaces any child already at position. Called from showItems right after removeAllViews,
	 * the child count always equals position, so the slot is empty and rows are appended in list
	 * order.
	 */
	private void placeItemView(View view, int position) {
		if (container.getChildAt(position) != null) {
			container.removeViewAt(position);
		}
		if (view != null) {
			container.addView(view, position);
		}
	}

}
