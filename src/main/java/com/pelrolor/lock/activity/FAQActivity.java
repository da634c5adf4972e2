/*
 * Builds a list of FAQ questions that expand to show their answers, with at most one group open at
 * a time and the first group open at start. initData fills two lists held in step: faqItems holds
 * the question titles and faqAnswers holds each question's answer string resources. FaqAdapter
 * reads both by group position. The list has six questions, or seven when the status bar helper
 * reports the blue notification state. The options menu's one handled item calls an ImageUtils
 * helper.
 */
package com.pelrolor.lock.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.StatusBarHelper;
import com.pelrolor.lock.ztui.NoteImageview;
import com.pelrolor.lock.ztui.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class FAQActivity extends BaseLockActivity implements PinnedHeaderExpandableListView.OnHeaderUpdateListener{
	private PinnedHeaderExpandableListView expandableList;
	/**
	 * faqItems and faqAnswers must stay index-aligned: entry i in each belongs to the same
	 * question, so any question added or removed must be mirrored in both lists.
	 */
	private ArrayList<FaqItem> faqItems;
	private ArrayList<List<Integer>> faqAnswers;
	private FaqAdapter adapter;
	private Resources resources;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		expandableList = (PinnedHeaderExpandableListView) findViewById(R.id.faq_expandablelist);
		resources = getResources();
		initData();
		adapter = new FaqAdapter(FAQActivity.this);
		expandableList.setAdapter(adapter);
		expandableList.setOnHeaderUpdateListener(FAQActivity.this);
		// Expanded before the listener is attached, so this first expansion does not run the
		// collapse loop.
		expandableList.expandGroup(0,false);
		expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group, so opening a new group closes the others. For
				// example, expanding group 3 of 6 collapses groups 0, 1, 2, 4 and 5.
				for(int i=0;i<adapter.getGroupCount();i++){
					if(groupPosition != i){
						expandableList.collapseGroup(i);
					}
				}
			}
		});
		
	}

	private void initData(){
        StatusBarHelper helper = new StatusBarHelper(this);
        // When true, an extra question is added before the music question, which moves the music
        // question from group 5 to group 6.
        boolean hideBlueNotification = helper.getStatus().hasBlueNotification();
		faqItems = new ArrayList<FAQActivity.FaqItem>();
		/** 1 */
		FaqItem item0 = new FaqItem();
		item0.titleRes = R.string.faq_clean_question;
		faqItems.add(item0);
		/** 2 */
		FaqItem item1 = new FaqItem();
		item1.titleRes = R.string.faq_notification_question;
		faqItems.add(item1);
		/** 3 */
		FaqItem item2 = new FaqItem();
		item2.titleRes = R.string.faq_message_question;
		faqItems.add(item2);
		/** 4 */
		FaqItem item3 = new FaqItem();
		item3.titleRes = R.string.faq_samsung_question;
		faqItems.add(item3);
        /** 5 */
        FaqItem need_password_question = new FaqItem();
        need_password_question.titleRes = R.string.need_password;
        faqItems.add(need_password_question);
        if (hideBlueNotification) {
            FaqItem bluhideChatHeadFaq = new FaqItem();
            bluhideChatHeadFaq.titleRes = R.string.faq_hide_blue_notification_question;
            faqItems.add(bluhideChatHeadFaq);
            FaqItem music = new FaqItem();
            music.titleRes = R.string.faq_music_explain_question;
            faqItems.add(music);
        } else {
            FaqItem music = new FaqItem();
            music.titleRes = R.string.faq_music_explain_question;
            faqItems.add(music);
        }
		faqAnswers = new ArrayList<List<Integer>>();
		/** Item1 Answers */
		List<Integer> clean0 = new ArrayList<Integer>();
		clean0.add(R.string.faq_clean_answer);
		clean0.add(R.string.faq_clean_app);
		// If any of these four packages is installed, a third entry of 0 is added. 0 is not a
		// string resource: getChildView catches group 0 child 2 and shows a settings button
		// instead of reading it.
		if(AppUtils.isPackageInstalled(this, "cn.com.opda.android.clearmaster")
				 || AppUtils.isPackageInstalled(this, "com.qihoo.security")
				 || AppUtils.isPackageInstalled(this, "com.cleanmaster.mguard")
				 || AppUtils.isPackageInstalled(this, "com.dianxinos.optimizer.duplay")){
			clean0.add(0);
		}
		faqAnswers.add(clean0);
		
		List<Integer> notification = new ArrayList<Integer>();
		notification.add(R.string.faq_notification_answer);
		faqAnswers.add(notification);
		
		List<Integer> message = new ArrayList<Integer>();
		message.add(R.string.faq_message_answer);
		faqAnswers.add(message);
		
		List<Integer> samsung = new ArrayList<Integer>();
		samsung.add(R.string.faq_samsung_answer);
		faqAnswers.add(samsung);

        List<Integer> password = new ArrayList<Integer>();
        password.add(R.string.need_password_explain);
        faqAnswers.add(password);

        // Must mirror the branch that builds the questions, or answers would shift onto the wrong
        // questions.
        if (hideBlueNotification) {
            List<Integer> bluhideChatHead = new ArrayList<Integer>();
            bluhideChatHead.add(R.string.faq_hide_blue_notification_answer);
            faqAnswers.add(bluhideChatHead);
            List<Integer> music = new ArrayList<Integer>();
            music.add(R.string.faq_music_explain_answer);
            faqAnswers.add(music);
        } else {
            List<Integer> music = new ArrayList<Integer>();
            music.add(R.string.faq_music_explain_answer);
            faqAnswers.add(music);
        }
	}
	
	class FaqAdapter extends BaseExpandableListAdapter{
		private LayoutInflater inflater;

		public FaqAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getGroupCount() {
			return faqItems.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Group 0 has two or three children, depending on the package check in initData; every
			// other group has one.
			return faqAnswers.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return faqItems.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return faqAnswers.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if(convertView == null){
				holder = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.faq_list_item_group, parent, false);
				holder.numberView = (NoteImageview) convertView.findViewById(R.id.faq_item_group_num_tv);
				holder.titleView = (TextView) convertView.findViewById(R.id.faq_item_group_title_tv);
				holder.arrowView = (ImageView) convertView.findViewById(R.id.faq_item_group_row);
				convertView.setTag(holder);
			}else{
				holder = (GroupViewHolder) convertView.getTag();
			}
			FaqItem group =  faqItems.get(groupPosition);
			holder.titleView.setText(resources.getString(group.titleRes));
			// Numbers are shown from 1, so group 0 shows "1".
			holder.numberView.setNoteNumber(String.valueOf(groupPosition+1));
			// Only the first question gets the highlight colour; the others use the child
			// background colour with black text.
			if(groupPosition == 0){
				holder.numberView.setmNoteColor(getResources().getColor(R.color.faq_question));
				holder.titleView.setTextColor(resources.getColor(R.color.faq_question));
			}else{
				holder.numberView.setmNoteColor(getResources().getColor(R.color.faq_child_text_bg));
				holder.titleView.setTextColor(resources.getColor(android.R.color.black));
			}
			if(isExpanded){
				holder.arrowView.setImageResource(R.drawable.down_arrows);
			}else{
				holder.arrowView.setImageResource(R.drawable.up_arrows);
			}
			return convertView;
		}
		

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view;
			// Shows the settings button for the placeholder entry added in initData; this position
			// exists only when that entry was added.
			if (groupPosition == 0 && childPosition == 2) {
				view = inflater.inflate(R.layout.faq_list_item_child_set, parent,false);
				view.findViewById(R.id.set_now).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Skips opening the permission settings if the activity is already
						// closing.
						if (!isFinishing()){
							ImageUtils.openPermissionSettings(FAQActivity.this);
						}
					}
				});
			} else {
				// Inflates a fresh view on each call rather than reusing convertView, so the two
				// child layouts never share a recycled view.
				view = inflater.inflate(R.layout.faq_list_item_child, parent,false);
				TextView textView = (TextView) view.findViewById(R.id.item_child_tv);
				String text = resources.getString(faqAnswers.get(groupPosition).get(childPosition));
				textView.setText(text);
			}
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	
	private class GroupViewHolder {
		NoteImageview numberView;
		TextView titleView;
		ImageView arrowView;
	}
	
	private class FaqItem{
		public int titleRes;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.faq, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.menu_youtube){
			ImageUtils.openYoutube(FAQActivity.this);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View getPinnedHeader() {
		// Supplies no header view, and updatePinnedHeader does nothing.
		return null;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		
	}
}
