/*
 * Holds one wallpaper entry and passes it between components as a Parcelable. WallpaperLoader
 * fills the public fields from JSON. isDownloaded checks for the local file and stores the result
 * in downloaded, which is the value carried through the parcel. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order and with the same types, and
 * CREATOR routes createFromParcel and newArray through them.
 */
package com.pelrolor.lock.activity.wallpaper.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrolor.lock.activity.wallpaper.WallpaperFileHelper;

import java.io.File;

public class WallpaperInfo implements Parcelable {
    public String title;
    public int rank;
    public int download;
    public String label;
    public String imageUrl;
    /**
     * Set only by isDownloaded or the parcel constructor, so a parcel carries false unless
     * isDownloaded was called first.
     */
    private boolean downloaded;

    public boolean vip = false;
    public boolean isNew;
    public String downloadRecordUrl;
    public String clickRecordUrl;

    public String category;

    public boolean isDownloaded(Context context) {
        // The path comes from WallpaperFileHelper.smallBackgroundFile keyed on imageUrl, and the
        // file's existence is checked afresh on each call.
        File file2 = new File(WallpaperFileHelper.smallBackgroundFile(context,imageUrl));
        downloaded = (file2.exists() ? true : false);
        return downloaded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(rank);
        dest.writeInt(download);
        dest.writeString(label);
        dest.writeString(imageUrl);
        // Booleans are written as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(downloaded ? (byte) 1 : (byte) 0);
        dest.writeString(downloadRecordUrl);
        dest.writeString(clickRecordUrl);
        dest.writeByte(vip ? (byte) 1 : (byte) 0);
        dest.writeString(this.category);
        dest.writeByte(isNew ? (byte) 1 : (byte) 0);
    }

    public WallpaperInfo() {
    }

    /**
     * Reads the fields back in exactly the writeToParcel order, so a new field must go at the same
     * spot in both.
     */
    public WallpaperInfo(Parcel in) {
        this.title = in.readString();
        this.rank = in.readInt();
        this.download = in.readInt();
        this.label = in.readString();
        this.imageUrl = in.readString();
        this.downloaded = in.readByte() != 0;
        this.downloadRecordUrl = in.readString();
        this.clickRecordUrl = in.readString();
        this.vip = in.readByte() != 0;
        this.category = in.readString();
        this.isNew = in.readByte() != 0;
    }

    public static final Parcelable.Creator<WallpaperInfo> CREATOR = new Parcelable.Creator<WallpaperInfo>() {
        public WallpaperInfo readItem(Parcel source) {
            return new WallpaperInfo(source);
        }

        public WallpaperInfo[] newItemArray(int i) {
            return new WallpaperInfo[i];
        }

        @Override
        public WallpaperInfo createFromParcel(Parcel source) {
            return readItem(source);
        }

        @Override
        public WallpaperInfo[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
