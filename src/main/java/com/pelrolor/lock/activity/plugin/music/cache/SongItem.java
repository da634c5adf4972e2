/*
 * One song row held as plain public fields, built from a musiccache cursor, with a selected flag
 * used for ordering.
 */
package com.pelrolor.lock.activity.plugin.music.cache;

import android.database.Cursor;

public final class SongItem implements Comparable {
	public long id;
	public long musicId;

	public String title;
	public String artist;
	public String displayName;
	public long duration;
	public String data;
	public long albumId;

	public boolean selected;

	@Override
	public int compareTo(Object another) {
		return compareSelection((SongItem) another);
	}

	public SongItem() {
	}

	public SongItem(Cursor c) {
		id = c.getLong(0);
		musicId = c.getLong(1);
		title = c.getString(2);
		artist = c.getString(3);
		// Unknown artist: try to take it from a "title-artist" title
		if ("<unknown>".equals(artist) && title.contains("-")) {
			// Example: "Song-Band" gives title "Song" and artist "Band"; "A-B-C" keeps only "A"
			// and "B"; "Song-" splits to one part and stays unchanged.
			String[] ar = title.split("-");
			if (ar.length > 1) {
				title = ar[0];
				artist = ar[1];
			}
		}
		displayName = c.getString(4);
		duration = c.getLong(5);
		data = c.getString(6);
		albumId = c.getLong(7);
	}

	/**
	 * Ascending sorts put unselected items before selected ones.
	 */
	public int compareSelection(SongItem another) {
		if (selected == another.selected) {
			return 0;
		}
		if (selected && !another.selected) {
			return 1;
		}
		return -1;
	}
}
