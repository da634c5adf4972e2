/*
 * Parcelable creator for WallPaper: createFromParcel passes the parcel to WallPaper's parcel
 * constructor, and newArray returns a null-filled array of the requested size.
 */
package com.pelrolor.lock.activity.wallpaper.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a WallPaper from its parcel.
 */
public class WallPaperCreator implements Parcelable.Creator<WallPaper> {

	@Override
	public WallPaper createFromParcel(Parcel source) {
		return new WallPaper(source);
	}

	@Override
	public WallPaper[] newArray(int size) {
		return new WallPaper[size];
	}
}
