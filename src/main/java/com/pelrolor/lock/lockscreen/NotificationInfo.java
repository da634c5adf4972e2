/*
 * Mutable record for one notification on the lock screen, optionally carrying a native ad.
 * NotificationOverlay matches entries by notificationKey to replace or remove them, and it
 * recycles their bitmaps. Most state is reachable both through public fields and through getters
 * and setters.
 */
package com.pelrolor.lock.lockscreen;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.dorlelor.adsdk.model.NativeAdData;

public class NotificationInfo {
	public Drawable icon;
	public Bitmap bitmap;
	public String text;
	public String subtitle;
	public String packageName;
	/**
	 * Identity used by NotificationOverlay to find duplicates and removals. Entries whose key is
	 * null are never matched.
	 */
	private String notificationKey;
	private String tag;
	private int priority;
	private long time;
	private int badgeCount = 0;
	public String title;
	private boolean pinned;
	public NativeAdData ad;

	public boolean isPinned() {
		return pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	/**
	 * Copies every field except pinned, which keeps its current value. The Drawable, Bitmap and ad
	 * are shared by reference rather than duplicated, so recycling the bitmap through either
	 * object invalidates it for both.
	 */
	public void copyFrom(NotificationInfo other) {
		text = other.text;
		subtitle = other.subtitle;
		packageName = other.packageName;
		icon = other.icon;
		notificationKey = other.notificationKey;
		tag = other.tag;
		priority = other.priority;
		time = other.time;
		badgeCount = other.badgeCount;
		title = other.title;
		bitmap = other.bitmap;
		ad = other.ad;
	}

	public NativeAdData getAd() {
		return ad;
	}

	public void setAd(NativeAdData ad) {
		this.ad = ad;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getNotificationKey() {
		return notificationKey;
	}

	public void setNotificationKey(String notificationKey) {
		this.notificationKey = notificationKey;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getBadgeCount() {
		return badgeCount;
	}

	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
	}
}
