/*
 * Shows every song as a tab. Tapping a song not yet chosen marks it selected, hands it to the host
 * and redraws the list.
 */
package com.pelrolor.lock.activity.plugin.music;

import android.content.Context;
import android.os.Bundle;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.BaseListFragment;
import com.pelrolor.lock.activity.plugin.ItemListAdapter;
import com.pelrolor.lock.activity.plugin.music.cache.SongItem;

import java.util.ArrayList;
import java.util.Collections;

public class MusicOtherFragment extends BaseListFragment<SongItem>{
	public static MusicOtherFragment create(){
		return new MusicOtherFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        adapter = new OtherMusicAdapter(host);
        adapter.setActionListener(this);
        setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		emptyView.setText(getString(R.string.add_music));
	}
	
	@Override
	public void onListLoaded(ArrayList<SongItem> items) {
		super.onListLoaded(items);
		ArrayList<SongItem> result = new ArrayList<SongItem>();
		// Sorts the list it was given in place, so the caller's list is reordered too; showList
		// receives the copy.
		Collections.sort(items);
		result.addAll(items);
		showList(result);
	}
	
	@Override
	public void onActionClick(int pos) {
		super.onActionClick(pos);
		SongItem item = (SongItem) adapter.getItem(pos);
		// Songs already selected are ignored, so a song is added only once until its selected flag
		// is cleared again.
		if (item.selected == false){
			item.selected = true;
			host.addItem(item);
			onListLoaded(adapter.getItems());
		}
	}
	
	public class OtherMusicAdapter extends ItemListAdapter<SongItem> {
		
        public OtherMusicAdapter(Context context){
        	super(context);
        }
        
        @Override
        public void bindViewHolder(int pos, ViewHolder holder) {
        	super.bindViewHolder(pos, holder);
        	SongItem item = (SongItem) getItem(pos);
        	hideIcon(holder);
        	// Passes the selected flag so a chosen song is drawn as chosen, with no icon.
        	bindItem(holder, item.selected, item.title, null);
        }

    }
}
