/*
 * Edits the lock screen's music setup: a player mode and two tabs that split songs into the
 * playlist and the rest. The mode is stored under MUSIC_PLAYER_CONTROL and decides which layout is
 * visible and whether MusicPlayerService is stopped. saveLockSettings rebuilds both tab lists from
 * the ids stored in MusicCache and the songs from AlbumArtUtils.loadSongs. onCloseRequested writes
 * the playlist tab back to MusicCache and broadcasts the change before finishing.
 */
package com.pelrolor.lock.activity.plugin.music;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.SingleChoiceAdapter;
import com.pelrolor.lock.activity.plugin.TabPagerActivity;
import com.pelrolor.lock.activity.plugin.music.cache.MusicCache;
import com.pelrolor.lock.activity.plugin.music.cache.SongItem;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.service.MusicPlayerService;
import com.pelrolor.lock.utils.AlbumArtUtils;

import java.util.ArrayList;

public class MusicTabActivity extends TabPagerActivity<SongItem> {
	private int playerMode;
	private RelativeLayout otherMusicLayout;
	private LinearLayout localMusicLayout;
	private MusicCache musicDb;
	private ArrayList<Long> selectedIds = new ArrayList<Long>();
	/** The saved playlist was read into itemsPrimary; only then is it written back on close. */
	private boolean playlistLoaded;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_bbutton);
        
        otherMusicLayout = (RelativeLayout) findViewById(R.id.other_music_layout);
        localMusicLayout = (LinearLayout) findViewById(R.id.local_music_layout);
        
        musicDb = MusicCache.getInstance(this);
        firstTabContent = MusicPlaylistFragment.create();
        secondTabContent = MusicOtherFragment.create();
		setupTabs(firstTabContent, secondTabContent, 
				new int[]{R.string.music_play_list, R.string.music_un_play});
        // Mode defaults to 1. The dialog is offered once, and the first-run flag is cleared as
        // soon as it is shown, whatever the user picks.
        playerMode = appPrefs.getInt("MUSIC_PLAYER_CONTROL", 1);
        applyPlayerMode();
        if(appPrefs.getBoolean("FIRST_MUSIC_PLAYER_CONTROL", true)){
        	showModeDialog();
        	appPrefs.putBoolean("FIRST_MUSIC_PLAYER_CONTROL", false);
        }
	}
	
	public void showModeDialog(){
		if(isFinishing()) return;
		String[] items = {getResources().getString(R.string.music_other_content_one),
				getResources().getString(R.string.music_local_content)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.choose_title);
        final SingleChoiceAdapter adapter = new SingleChoiceAdapter(this, items, playerMode, 
        		R.layout.view_single_dialog, true);
        // Tapping an entry only updates playerMode and the highlight; the mode is applied and
        // saved only on OK. Entry 0 is mode 0 and entry 1 is mode 1.
        builder.setSingleChoiceItems(adapter, playerMode, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				playerMode = which;
				adapter.setSelectedIndex(which);
                adapter.notifyDataSetChanged();
			}
        	
        });
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				applyPlayerMode();
                appPrefs.putInt("MUSIC_PLAYER_CONTROL", playerMode);
                dialog.dismiss();
			}
        
        });
        AlertDialog dialog = builder.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
				getResources().getColor(R.color.md_dialog_ok_button));
	}
	
	/**
	 * Mode 0 hides the local controls and stops MusicPlayerService. Mode 1 clears musicPaused,
	 * shows the local controls and runs WeakCallbackRunnable on a new thread. Any other value
	 * changes nothing.
	 */
	public void applyPlayerMode(){
		if(playerMode == 0) {
			otherMusicLayout.setVisibility(View.VISIBLE);
			localMusicLayout.setVisibility(View.GONE);
			bottomButtons.setVisibility(View.GONE);
			Intent intent = new Intent(this, MusicPlayerService.class);
			stopService(intent);
		} else if(playerMode == 1) {
			lockSettings.musicPaused = false;
			localMusicLayout.setVisibility(View.VISIBLE);
			bottomButtons.setVisibility(View.VISIBLE);
			otherMusicLayout.setVisibility(View.GONE);
			new Thread(new WeakCallbackRunnable(this)).start();
		}
	}
	
	@Override
	public void onItemSelected(int pos) {
		super.onItemSelected(pos);
		// Skips clearing the flag when the secondary list is missing or empty.
		if(itemsSecondary != null && itemsSecondary.size() > 0){
			itemsSecondary.get(pos).selected = false;
		}
	}
	
	@Override
	public void saveLockSettings() {
		super.saveLockSettings();
		try {
			// Songs whose musicId is among the stored ids are marked selected and go to the
			// playlist, in loadSongs order rather than stored order. Every song, chosen or not,
			// goes to the second tab.
			musicDb.loadMusicIds(selectedIds);
			final ArrayList<SongItem> itemsCache = new ArrayList<SongItem>();
			final ArrayList<SongItem> items = new ArrayList<SongItem>();
			AlbumArtUtils.loadSongs(LockerApplication.getInstance(), itemsCache);
			
			for(int i = 0; i < itemsCache.size(); i++) {
				SongItem item = itemsCache.get(i);
				if(selectedIds.contains(item.musicId)) {
					items.add(item);
					item.selected = true;
				}
			}
			// Both lists are swapped inside the posted Runnable, so they change on the handler's
			// thread, and playlistLoaded is set there as soon as itemsPrimary is filled.
			handler.post(new Runnable() {
				@Override
				public void run() {
					itemsPrimary.clear();
					itemsPrimary.addAll(items);
					playlistLoaded = true;
					itemsSecondary.clear();
					itemsSecondary.addAll(itemsCache);
					firstTabContent.onListLoaded(itemsPrimary);
					secondTabContent.onListLoaded(itemsSecondary);
				}
			});
			
		} catch (Exception e) {
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.tab, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {    	
    	if (item.getItemId() == R.id.menu_setting){
			showModeDialog();
    	}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCloseRequested() {
		super.onCloseRequested();
		PreferenceStore store = new PreferenceStore(this);
		// The player position is reset to 0 on every close, whether or not the playlist is saved.
		store.putInt("MUSIC_PLAYER_POS", 0);
		// In "other player" mode the playlist is never read, so the saved one is kept as it is.
		if (!playlistLoaded) {
			finish();
			return;
		}
		// Old rows are cleared before the playlist tab is inserted in display order, so the stored
		// playlist is replaced, not merged.
		musicDb.clearAll();
		ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
		for(int i = 0; i < itemsPrimary.size(); i++) {
			ContentValues values = musicDb.toContentValues(itemsPrimary.get(i));
			contentValues.add(values);
		}
		musicDb.insertAll(contentValues);
		// Sent only after the new playlist is written.
		sendBroadcast(new Intent("com.pelrolor.lock.action.ACTION_CHANGE_MUSIC"));
		finish();
	}

}
