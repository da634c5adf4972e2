/*
 * Holds one covercache row plus display-only fields (label, icon, sortTime, selected), and
 * supplies the orderings used to sort such entries. The Cursor constructor maps columns by
 * position, and the comparators order entries by sortTime, selection, label or id.
 */
package com.pelrolor.lock.activity.plugin.applauncher.cover;

import android.database.Cursor;
import android.graphics.drawable.Drawable;

import java.util.Comparator;

public final class AppEntry implements Comparable<AppEntry>{
	public long id;
	public String pkgName;
	public String intentUri;
	public long firstTime;
	public long updateTime;
	public long launchCount;
	public long weight = -1;
	public String label;
	public Drawable icon;
	public long sortTime = 0;
	
	public boolean selected;
	
	public AppEntry() { }
    
    /**
     * Expects a cursor on a row with all seven columns in table order: _id, pkgname, intent,
     * firsttime, updatetime, launchcount, weight.
     */
    public AppEntry(Cursor c) {
        this.id   = c.getLong(0);
        this.pkgName  = c.getString(1);
        this.intentUri = c.getString(2);
        this.firstTime   = c.getLong(3);
        this.updateTime   = c.getLong(4);
        this.launchCount = c.getLong(5);
        this.weight = c.getLong(6);
    }
    
    @Override
	public int compareTo(AppEntry another) {
    	return compareByTime(another);
	}
	
	/**
	 * Puts the larger sortTime first: if this has 5 and app has 3, the result is -1, so this sorts
	 * ahead.
	 */
	public int compareByTime(AppEntry app){
    	return sortTime > app.sortTime ? -1 : (sortTime < app.sortTime ? 1 : 0);
    }
    
    /**
     * Puts every unselected entry before every selected one, and within each group the larger
     * sortTime comes first. A selected entry with sortTime 9 compared with an unselected one with
     * 2 gives 1, so the unselected one comes first.
     */
    public final static Comparator<AppEntry> TIME_ORDER = new Comparator<AppEntry>(){

	    @Override
	    public int compare(AppEntry lhs, AppEntry rhs) {
	        long diff = lhs.sortTime - rhs.sortTime;
	        int compare = 0;
	        if(diff > 0) compare =  -1;
	        else if(diff < 0) compare =  1;
	    	if(lhs.selected) {
	    		if(!rhs.selected) compare = 1;
	    	} else {
	    		if(rhs.selected) compare = -1;
	    	}
	    	return compare;
	    }
    };
    
    /** Ascending sortTime: the launcher editor keeps rank 1 (the top app) first. */
    public final static Comparator<AppEntry> LAUNCH_TIME_COMPARATOR = new Comparator<AppEntry>(){

	    @Override
	    public int compare(AppEntry lhs, AppEntry rhs) {
	    	return lhs.sortTime < rhs.sortTime ? -1 : (lhs.sortTime == rhs.sortTime ? 0 : 1);
	    }
    };

    /** By label, ignoring case; entries without a label come last. */
    public final static Comparator<AppEntry> NAME_COMPARATOR = new Comparator<AppEntry>(){

	    @Override
	    public int compare(AppEntry lhs, AppEntry rhs) {
	    	if (lhs.label == null || rhs.label == null) {
	    		return lhs.label == null ? (rhs.label == null ? 0 : 1) : -1;
	    	}
	    	return lhs.label.compareToIgnoreCase(rhs.label);
	    }
    };

    /**
     * Ascending by id.
     */
    public final static Comparator<AppEntry> ID_ORDER = new Comparator<AppEntry>(){

	    @Override
	    public int compare(AppEntry lhs, AppEntry rhs) {
	    	return lhs.id > rhs.id ? 1 : (lhs.id == rhs.id ? 0 : -1);
	    }
    };
}
