package com.dorlelor.adsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One loaded native ad, whatever network it came from. Subclasses add the network's own ad object
 * and parcel their part after this class's part.
 */
public abstract class NativeAdData implements Parcelable {
    protected String mTitle;
    protected String mDescription;
    protected String mCategory;
    protected String mIconUrl;
    protected String mCoverImageUrl;
    protected String mCallToAction;
    /** "admob", "facebook", or null for the SDK's own server. */
    protected String mNetworkName;

    protected NativeAdData() {
    }

    /**
     * Reads the fields in the order {@link #writeToParcel} writes them.
     */
    protected NativeAdData(Parcel in) {
        this.mTitle = in.readString();
        this.mDescription = in.readString();
        this.mCategory = in.readString();
        this.mIconUrl = in.readString();
        this.mCoverImageUrl = in.readString();
        this.mCallToAction = in.readString();
        this.mNetworkName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTitle);
        dest.writeString(this.mDescription);
        dest.writeString(this.mCategory);
        dest.writeString(this.mIconUrl);
        dest.writeString(this.mCoverImageUrl);
        dest.writeString(this.mCallToAction);
        dest.writeString(this.mNetworkName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public String getCategory() {
        return this.mCategory;
    }

    public String getIconUrl() {
        return this.mIconUrl;
    }

    public String getCoverImageUrl() {
        return this.mCoverImageUrl;
    }

    public String getAdCallToAction() {
        return this.mCallToAction;
    }

    public String getNetworkName() {
        return this.mNetworkName;
    }
}
