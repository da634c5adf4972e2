/*
 * Stores per-package launch statistics in the covercache table that CoverDbHelper creates, and
 * reads back the best-ranked rows. One shared instance wraps one helper. recordLaunches looks up
 * each package with queryByPackage, then writes new packages through insertList and higher launch
 * counts through updateAll, each batch in one transaction. The readers rank rows by weight, then
 * launchcount, capped at eight. The database methods catch their own exceptions and fall back to
 * an empty, zero or default result instead of throwing.
 */
package com.pelrolor.lock.activity.plugin.applauncher.cover;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AppDb {
	private static AppDb instance;
	private CoverDbHelper dbHelper;
	

	/**
	 * Creates the instance on the first call; later calls return it and ignore their context
	 * argument.
	 */
	public static AppDb getInstance(Context context){
		if(instance == null) {
			instance = new AppDb(context);
		}
		return instance;
	}
	
	private AppDb(Context context) {
		dbHelper = new CoverDbHelper(context);
	}
	
	/**
	 * Matches rows on the item's own pkgname value, so every item must carry pkgname. Returns
	 * items.size() when the transaction commits, or 0 if the database can't be opened or any step
	 * throws.
	 */
	public synchronized int updateAll(ArrayList<ContentValues> items){
    	SQLiteDatabase db = null;
    	try {
    		db = dbHelper.getReadableDatabase();
        } catch(Exception e) {
        	return 0;
        }
        // Run the query
		try {
	    	db.beginTransaction();
	        int count = items.size();
	        for (int i = 0; i < count; i++) {
	        	int deleteCount = db.update("covercache", items.get(i), "pkgname = ?", 
	                    new String[] { (String)items.get(i).get("pkgname") });
	            // Returning here skips setTransactionSuccessful, so endTransaction in the finally
	            // block rolls back every earlier update in the batch.
	            if (deleteCount < 0) {
	            	return 0;
	            }
	            
			}
			db.setTransactionSuccessful();
        	// Return the result
        	return items.size();
		} catch (Exception e) { } finally{
			db.endTransaction();
		}

        return 0;
    }
	
    /**
     * Inserts each item as a new row in one transaction. Returns the array length on commit, or 0
     * on any failure, in which case none of the batch is kept.
     */
    public int insertAll(ContentValues[] items){
    	SQLiteDatabase db = null;
    	try {
    		db = dbHelper.getReadableDatabase();
        } catch(Exception e) {
        	return 0;
        }
        // Run the query
		try {
	    	db.beginTransaction();
	        int count = items.length;
	        for (int i = 0; i < count; i++) {
	            long deleteCount = db.insert("covercache", null, items[i]);
	            // SQLiteDatabase.insert returns -1 on failure. Leaving here without marking
	            // success rolls back all earlier inserts.
	            if (deleteCount < 0) {
	            	return 0;
	            }
	            
			}
			db.setTransactionSuccessful();
        	// Return the result
        	return items.length;
		} catch (Exception e) { } finally{
			db.endTransaction();
		}

        return 0;
    }
    
    /**
     * Same as insertAll but takes a list; an empty list commits nothing and returns 0.
     */
    public int insertList(ArrayList<ContentValues> items){
    	SQLiteDatabase db = null;
    	try {
    		db = dbHelper.getReadableDatabase();
        } catch(Exception e) {
        	return 0;
        }
        // Run the query
		try {	        
	    	db.beginTransaction();
			int count = items.size();
	        for (int i = 0; i < count; i++) {
				long deleteCount = db.insert("covercache", null, items.get(i));
	            if (deleteCount < 0) {
	            	return 0;
	            }
	            
			}
			db.setTransactionSuccessful();
        	// Return the result
        	return items.size();
		} catch (Exception e) { } finally{
			db.endTransaction();
		}

        return 0;
    }
	
	/**
	 * Counts one launch for each package name. A package stored with launchcount 4 is queued for
	 * an update to 5, while an unknown package gets a new row with launchcount 1, weight 20 and
	 * its launch intent as a URI. Inserts are written before updates.
	 */
	public void recordLaunches(ArrayList<String> packages, PackageManager pm) {
    	ArrayList<ContentValues> insertItems = new ArrayList<ContentValues>();
    	ArrayList<ContentValues> updateItems = new ArrayList<ContentValues>();
        for (int i = 0; i < packages.size(); i++) {
        	try {
	        	String pn = packages.get(i);
	        	AppEntry app = queryByPackage(pn);
	        	//update
	        	ContentValues values = new ContentValues(6);
	    		values.put("pkgname", pn); 
	    		if(app != null){
		    		values.put("launchcount", (app.launchCount + 1));
		    		updateItems.add(values);
	        	} else {//insert
	        		// getLaunchIntentForPackage returns null for a package with no launch intent;
	        		// toUri then throws and the catch below skips just that package.
	        		Intent intent = pm.getLaunchIntentForPackage(pn);
	        		values.put("intent", intent.toUri(0));
	        		values.put("firsttime", 0); 
	        		values.put("updatetime", 0);
		    		values.put("launchcount", 1); 
		    		values.put("weight", 20); 
		    		insertItems.add(values);
	        	}
        	} catch (Exception e) {
        	}
		}
	    insertList(insertItems);
	    updateAll(updateItems);
    }
    
    
    /**
     * If the database can't be opened, itemData is left untouched. A failure after the clear
     * leaves it empty or partly filled.
     */
    public void loadTopItems(ArrayList<AppEntry> itemData){
	    SQLiteDatabase db = null;
    	try{
    		db = dbHelper.getReadableDatabase();
    	}catch(Exception e) {
    		return;
    	}
    	StringBuilder buf = new StringBuilder();
        buf.append("SELECT * FROM covercache");
        buf.append(" ORDER BY weight DESC, launchcount DESC Limit 8 ");
		
		Cursor c = null;
		try{
			itemData.clear();
			c = db.rawQuery(buf.toString(), null);
	    	if((c!=null) && (c.getCount()>0)){
				while (c.moveToNext()) {
					// AppEntry(Cursor) reads columns by position, so this relies on SELECT *
					// returning the table's declared column order.
					AppEntry data = new AppEntry(c);
					itemData.add(data);
				}
			}
		} catch (Exception e) { 
		} finally {
			if (c != null) {
				c.close();
			}
		}
    }
    
    /**
     * Uses the same top-eight ranking as loadTopItems but keeps only names, mapping each to its
     * 1-based rank: the third row read gets 3.
     */
    public void loadTopPackages(ArrayList<String> itemData, HashMap<String, Long> weights){
	    SQLiteDatabase db = null;
    	try{
    		db = dbHelper.getReadableDatabase();
    	}catch(Exception e) {
    		return;
    	}
    	StringBuilder buf = new StringBuilder();
        buf.append("SELECT _id, pkgname FROM covercache");
        buf.append(" ORDER BY weight DESC, launchcount DESC Limit 8 ");
		
		Cursor c = null;
		try{
			itemData.clear();
			weights.clear();
			Long weight = 1L;
			c = db.rawQuery(buf.toString(), null);
	    	if((c!=null) && (c.getCount()>0)){
				while (c.moveToNext()) {
					String pn = c.getString(1);
					itemData.add(pn);
					weights.put(pn, weight++);
				}
			}
		} catch (Exception e) { 
		} finally {
			if (c != null) {
				c.close();
			}
		}
    }

    
    /**
     * Returns null when there is no row or the database fails. If several rows share the name, the
     * last one read wins.
     */
    public AppEntry queryByPackage(String packageName) {
    	AppEntry item = null;
	    SQLiteDatabase db = null;
    	try{
    		db = dbHelper.getReadableDatabase();
    	}catch(Exception e) {
    		return item;
    	}
        StringBuilder buf = new StringBuilder();
        buf.append("SELECT * FROM covercache");
        buf.append(" WHERE pkgname = ?");
        Cursor c = null;
        try {
	        c = db.rawQuery(buf.toString(), new String[] { packageName });
	    	if((c!=null) && (c.getCount()>0)){
				while (c.moveToNext()) {
					item = new AppEntry(c);
				}
			}
        }catch (Exception e) { 
        	return item; 
        } finally{
			if (c != null) {
				c.close();
			}
		}

        // Return the result
        return item;
    }
    
    /**
     * Answers true whenever the database can't be opened or the query throws, so only a successful
     * query with no rows gives false.
     */
    public boolean hasData(){
    	boolean hasData = true;
    	SQLiteDatabase db = null;
    	Cursor c = null;
    	try{
    		db = dbHelper.getReadableDatabase();
    	}catch(Exception e) {
    		return hasData;
    	}
    	try {
    		StringBuilder buf = new StringBuilder();
            buf.append("SELECT * FROM covercache");
            buf.append(" Limit 1");
	        c = db.rawQuery(buf.toString(), null);
	    	if((c!=null) && (c.getCount()<=0)){
	    		hasData = false;
			}
        }catch (Exception e) { 
        	return hasData; 
        } finally{
			if (c != null) {
				c.close();
			}
		}

        return hasData;
    }
    

    /**
     * Does nothing for a null or empty name; otherwise removes every row for the package and
     * ignores errors.
     */
    public void deleteByPackage(String pkg){
    	try {
    		if(!TextUtils.isEmpty(pkg)){
	    		SQLiteDatabase db = dbHelper.getReadableDatabase();
	    		StringBuilder buf = new StringBuilder();
	    		buf.append("DELETE FROM covercache");
	            buf.append(" WHERE pkgname = ?");
	            db.execSQL(buf.toString(), new Object[] { pkg });
    		}
        }catch (Exception e) { }
    }

    
    public void deleteAll(){
    	try {
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    		StringBuilder buf = new StringBuilder();
    		buf.append("DELETE FROM covercache");
            db.execSQL(buf.toString());
        }catch (Exception e) { }
    }
    
    
    /**
     * Copies the six stored columns but not _id, so the result can feed insertAll or insertList.
     */
    public ContentValues toValues(AppEntry data){
    	ContentValues values = new ContentValues(6);
		values.put("pkgname", data.pkgName); 
		values.put("intent", data.intentUri);
		values.put("firsttime", data.firstTime); 
		values.put("updatetime", data.updateTime);
		values.put("launchcount", data.launchCount); 
		values.put("weight", data.weight); 
		
		return values;
	}
    
    public ContentValues toValuesWithWeight(AppEntry data, int weight){
    	ContentValues values = new ContentValues(6);
		values.put("pkgname", data.pkgName); 
		values.put("intent", data.intentUri);
		values.put("firsttime", data.firstTime); 
		values.put("updatetime", data.updateTime);
		values.put("launchcount", data.launchCount); 
		values.put("weight", weight); 
		
		return values;
	}
}
