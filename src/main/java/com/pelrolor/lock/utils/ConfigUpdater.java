/*
 * Fetches a remote configuration and, when its flags are set, refreshes the cached wallpaper and
 * style previews. requestConfiguration queues a GET carrying version code, device id and campaign
 * on the shared Volley queue; a non-empty reply is parsed into AdConfig and saved. If the config's
 * wallpaper or style notice is set and WALLPAPER_NOTIFY (default true) allows it, a loader fetches
 * the latest items, their first three URLs are stored, and an ACTION_SHOW_APP_MESSAGE broadcast
 * goes out when the first one changed. scheduleConfigUpdate sets a repeating alarm that sends the
 * update-configuration broadcast.
 */
package com.pelrolor.lock.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.activity.lockstyle.pattern.PatternListLoader;
import com.pelrolor.lock.activity.lockstyle.pattern.model.PatternInfo;
import com.pelrolor.lock.activity.wallpaper.data.WallpaperInfo;
import com.pelrolor.lock.activity.wallpaper.data.WallpaperLoader;
import com.pelrolor.lock.config.AdConfig;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.db.SharedPrefStore;

import java.util.List;

import org.json.JSONObject;

public class ConfigUpdater {
	
	private static String buildConfigUrl(Context context) {
		
		// Fallback returned without query parameters if any value lookup below throws, including
		// String.replace when given a null value.
		String queryFormat = "https://api.lockconfig.example/v0/lockheadlines/configuration?";
		try {
			
			queryFormat = "https://api.lockconfig.example/v0/lockheadlines/configuration?version_code={0}&device_id={1}&campaign={2}"
					.replace("{0}", String.valueOf(TimeUtils.getVersionCode(context, context.getPackageName())))
					.replace("{1}", TimeUtils.getDeviceId(context))
					.replace("{2}", TimeUtils.getCampaign(context));
			
		} catch (Exception e) {
			
		}
		
		return queryFormat;
		
	}
	
	public static void requestConfiguration(final Context context) {
		
		String queryUrl = buildConfigUrl(context);
		// method 0 is GET
		com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(0, queryUrl, new com.android.volley.Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				if (!TextUtils.isEmpty(response)) {
					
					try {
						
						JSONObject json = new JSONObject(response);
						AdConfig conf = new AdConfig(json);
						// Saving comes before the notice checks, so the config persists even when
						// the preference turns both updates off; a parse failure skips saving and
						// both updates.
						conf.saveToPrefs(context);
						PreferenceStore store = new PreferenceStore(context);
						boolean wallpaperNotify = store.getBoolean("WALLPAPER_NOTIFY", true);
						if (conf.getWallpaperNotice() && wallpaperNotify) {
							updateWallpapers(context);
						}
						
						if (conf.getStyleNotice() && wallpaperNotify) {
							updateMainScreenStyles(context);
						}
						
					} catch (Exception e) {
					}
					
				}
				
			}
			
		}, new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				
			}
			
		});
		// The tag lets the queue's cancelAll remove pending requests from this class by its name.
		request.setTag((Object) ConfigUpdater.class.getName());
		RequestManager.getInstance().getRequestQueue().add(request);
		
	}
	
	private static void updateWallpapers(final Context context) {
		
		// Each of the three callbacks releases the loader, so it is freed whatever the outcome of
		// the load.
		final WallpaperLoader loader = new WallpaperLoader(context);
		loader.setCallback(new WallpaperLoader.WallpaperLoadCallback() {
			
			@Override
			public void onLoaded(List<WallpaperInfo> wallpapers) {
				
				if (wallpapers != null) {
					
					try {
						
						PreferenceStore store = new PreferenceStore(context);
						// Read before the overwrite below so the previous and new first URLs can
						// be compared.
						String oldWallpaperUrl = store.getString("LATEST_WALLPAPER_URL_ONE", "");
						
						// With fewer than three entries a get throws before any write, the catch
						// skips everything, and the loader is still released.
						WallpaperInfo one = wallpapers.get(0);
						WallpaperInfo two = wallpapers.get(1);
						WallpaperInfo three = wallpapers.get(2);
						
						// The size suffix is appended to each image URL, so "img/42" is stored as
						// "img/42_320x480.jpg"; the old value compared below carries the same
						// suffix.
						String wallpaperUrl = one.imageUrl + "_320x480.jpg";
						store.setString("LATEST_WALLPAPER_URL_ONE", wallpaperUrl);
						store.setString("LATEST_WALLPAPER_URL_TWO", two.imageUrl + "_320x480.jpg");
						store.setString("LATEST_WALLPAPER_URL_THREE", three.imageUrl + "_320x480.jpg");
						SharedPrefStore.getInstance(LockerApplication.getInstance()).setString("LATEST_WALLPAPER_CATEGORY", one.category);
						
						// An unset old URL (read as "") stores without notifying; message type 5
						// goes out only when a stored URL differs from the new one.
						if (!TextUtils.isEmpty(oldWallpaperUrl) && !oldWallpaperUrl.equals(wallpaperUrl)) {
							
							Intent intent = new Intent("com.pelrolor.lock.action.ACTION_SHOW_APP_MESSAGE");
							intent.putExtra("EXTRA_MESSAGE_TYPE", 5);
							context.sendBroadcast(intent);
							
						}
						
					} catch (Exception e) {
					}
					
				}
				
				loader.release();
				
			}
			
			@Override
			public void onError() {
				
				loader.release();
				
			}
			
			@Override
			public void onEmpty() {
				
				loader.release();
				
			}
			
		});
		loader.loadFeaturedPage();
		
	}
	
	private static void updateMainScreenStyles(final Context context) {
		
		// Same flow as the wallpaper update, but preview URLs are stored unchanged, the message
		// type is 6 and each callback cancels the loader.
		final PatternListLoader loader = new PatternListLoader(context);
		loader.setListener(new PatternListLoader.PatternListListener() {
			
			@Override
			public void onLoaded(List<PatternInfo> patterns) {
				
				if (patterns != null) {
					
					try {
						
						PreferenceStore store = new PreferenceStore(context);
						String oldUrl = store.getString("LATEST_MAIN_SCREEN_STYLE_PREVIEW_URL_ONE", "");
						
						PatternInfo info = patterns.get(0);
						PatternInfo two = patterns.get(1);
						PatternInfo three = patterns.get(2);
						store.setString("LATEST_MAIN_SCREEN_STYLE_PREVIEW_URL_ONE", info.getPreviewUrl());
						store.setString("LATEST_MAIN_SCREEN_STYLE_PREVIEW_URL_TWO", two.getPreviewUrl());
						store.setString("LATEST_MAIN_SCREEN_STYLE_PREVIEW_URL_THREE", three.getPreviewUrl());
						
						if (!TextUtils.isEmpty(oldUrl) && !oldUrl.equals(info.getPreviewUrl())) {
							
							Intent intent = new Intent("com.pelrolor.lock.action.ACTION_SHOW_APP_MESSAGE");
							intent.putExtra("EXTRA_MESSAGE_TYPE", 6);
							context.sendBroadcast(intent);
							
						}
						
					} catch (Exception e) {
					}
					
				}
				
				loader.cancel();
				
			}
			
			@Override
			public void onFailed() {
				
				loader.cancel();
				
			}
			
			@Override
			public void onEmpty() {
				
				loader.cancel();
				
			}
			
		});
		loader.loadInitial();
		
	}
	
	public static void scheduleConfigUpdate(Context context) {
		
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake a sleeping device, so a due alarm waits for the next wake; the first
		// run is due at once. Calling again replaces the earlier alarm because the PendingIntent
		// matches.
		if (alarm != null) {
			// repeats every four hours
			alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 4 * AlarmManager.INTERVAL_HOUR, getUpdatePendingIntent(context));
		}
		
	}
	
	private static PendingIntent getUpdatePendingIntent(Context context) {
		
		Intent intent = new Intent("com.pelrolor.lock.action.ACTION_UODATE_CONFIGURATION");
		// The fixed action and request code 0 make each call return the same PendingIntent, which
		// FLAG_UPDATE_CURRENT refreshes in place.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
		
	}
	
}
