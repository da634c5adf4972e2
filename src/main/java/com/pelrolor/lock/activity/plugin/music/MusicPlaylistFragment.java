/*
 * Shows the chosen playlist as a tab whose entries each carry a delete action. Tapping the action
 * removes the song from the list and from the host, then redraws.
 */
package com.pelrolor.lock.activity.plugin.music;

import android.content.Context;
import android.os.Bundle;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.BaseListFragment;
import com.pelrolor.lock.activity.plugin.ItemListAdapter;
import com.pelrolor.lock.activity.plugin.music.cache.SongItem;

import java.util.ArrayList;

public class MusicPlaylistFragment extends BaseListFragment<SongItem>{
	public static MusicPlaylistFragment create(){
		return new MusicPlaylistFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        adapter = new PlaylistAdapter(host);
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
		ArrayList<SongItem> result = new ArrayList<SongItem>();
		result.addAll(items);
		showList(result);
	}
	
	@Override
	public void onActionClick(int pos) {
		super.onActionClick(pos);
		try {
			// The item is fetched before removal so its selected flag can still be cleared
			// afterwards, which lets the other tab add it again.
			SongItem item = (SongItem) adapter.getItem(pos);
			// The adapter's list and the host are both trimmed at the same position, so they must
			// hold the songs in the same order.
			adapter.getItems().remove(pos);
			host.removeItem(pos);
			item.selected = false;
			onListLoaded(adapter.getItems());
		} catch (Exception e) {
		}
	}
	
	public class PlaylistAdapter extends ItemListAdapter<SongItem> {
		
        public PlaylistAdapter(Context context){
        	super(context);
        }
        
        @Override
        public void bindViewHolder(int pos, ViewHolder holder) {
        	super.bindViewHolder(pos, holder);
        	SongItem item = (SongItem) getItem(pos);
        	hideIcon(holder);
        	bindDeletableItem(holder, item.title, null);
        }

    }
	
}
