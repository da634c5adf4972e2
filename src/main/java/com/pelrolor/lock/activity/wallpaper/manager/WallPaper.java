/*
 * A Parcelable wallpaper record holding image metadata and addresses, plus flags for whether it is
 * selected and whether its small background file is on disk. checkCached recomputes the cached
 * flag from the file system. writeToParcel and the Parcel constructor must handle the fields in
 * the same order. url comes after hasHd, not next to thumbnailUrl. The selected flag is not
 * parceled, so a copy rebuilt from a Parcel always starts unselected.
 */
package com.pelrolor.lock.activity.wallpaper.manager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import com.pelrolor.lock.activity.wallpaper.WallpaperFileHelper;

public class WallPaper implements Parcelable{

	public String title;
	public int width;
	public int height;
	public String thumbnailUrl;
	public String url;
	public String fileName;
	private boolean cached;
	private boolean selected;
	public String author;
	public String category;
	public boolean hasHd = false;
	public boolean fullScreen;

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	/**
	 * Overwrites the cached flag with the result of a fresh existence check each call, so an
	 * earlier value is never reused. It builds the path from fileName, so fileName must be set
	 * first.
	 */
	public boolean checkCached(Context context) {
		File file = new File(WallpaperFileHelper.smallBackgroundFile(context, fileName));
		if(file.exists()) {
			cached = true;
		} else {
			cached = false;
		}
		return cached;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the wire format. Any field added, removed or moved must change
		// the constructor that takes a Parcel in the same way, or every later field is read into
		// the wrong member.
		dest.writeString(this.title);
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeString(this.thumbnailUrl);
		dest.writeString(this.fileName);
		// Parcel has no plain boolean write here, so each flag is written as one byte, 1 or 0, and
		// read back with != 0.
		dest.writeByte((byte) (this.cached ? 1 : 0));
		dest.writeString(this.author);
		dest.writeString(this.category);
		dest.writeByte((byte) (this.hasHd ? 1 : 0));
		dest.writeString(this.url);
		dest.writeByte((byte) (this.fullScreen ? 1 : 0));
	}

	public WallPaper() {
	}

	public WallPaper(Parcel in) {
		// Reads exactly the sequence writeToParcel wrote: title, width, height, thumbnailUrl,
		// fileName, cached, author, category, hasHd, url, fullScreen.
		this.title = in.readString();
		this.width = in.readInt();
		this.height = in.readInt();
		this.thumbnailUrl = in.readString();
		this.fileName = in.readString();
		this.cached = in.readByte() != 0;
		this.author = in.readString();
		this.category = in.readString();
		this.hasHd = in.readByte() != 0;
		this.url = in.readString();
		this.fullScreen = in.readByte() != 0;
	}

	/**
	 * Android looks up this static field by the name CREATOR when it rebuilds a WallPaper from a
	 * Parcel, so the name and the static modifier must stay.
	 */
	public static final Creator<WallPaper> CREATOR = new WallPaperCreator();

}
