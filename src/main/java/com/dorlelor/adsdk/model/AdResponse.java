/*
 * Holds an ad server reply as a tree of plain objects. Each object is put together by a fluent
 * builder whose setters store a value and return the builder, and whose build() hands the builder
 * to a constructor that copies every field by reference. AdResponse groups an AdInfo, a token and
 * a list of NativeAd, and each NativeAd carries text fields plus optional video, icon and media
 * parts. NativeAd and most of its parts implement Parcelable so they can be written to and
 * restored from an Android Parcel, and each writeToParcel must handle its fields in the same
 * order, with paired calls, as its matching Parcel constructor. Nothing is validated: builder
 * fields that are never set reach the model as null, 0 or false.
 */
package com.dorlelor.adsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Top-level reply. Its fields are filled only through AdResponseBuilder, and the ads list is the
 * very list object the builder was given, so changes made to that list after build() show through
 * getAds.
 */
public class AdResponse {

    // Attributes
    //**********************************************************************************************
    private AdInfo adInfo;
    private String token;
    private List<NativeAd> ads;

    //**********************************************************************************************
    public AdResponse(AdResponseBuilder b) {
        // References are copied as they stand. A builder that never received an AdInfo or a list
        // yields null here, and getAdInfo or getAds then returns that null.
        this.adInfo = b.adInfo;
        this.token = b.token;
        this.ads = b.ads;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public List<NativeAd> getAds() {
        // Returns the stored list itself, not a copy, so adding or removing entries through it
        // changes this response.
        return ads;
    }

    //**********************************************************************************************
    public static class NativeAd implements Parcelable {

        // Attributes
        //******************************************************************************************
        private String adId;
        private int priority;
        private String landingUrl;
        private String title;
        private String description;
        /**
         * Declared as the NativeAdData base type. NativeAdBuilder only supplies a NativeVideoAd,
         * but a Parcel can restore whichever NativeAdData subclass name was written, so callers of
         * getVideo must check the type or cast before using video-only fields such as getVideoUrl.
         */
        private NativeAdData video;
        private NativeAdImage icon;
        private NativeAdMedia media;

        //**********************************************************************************************
        public NativeAd(NativeAdBuilder b) {
            // Builder values are taken without checks. Strings and parts that were never set stay
            // null, and priority stays 0.
            adId = b.adId;
            priority = b.priority;
            description = b.description;
            title = b.title;
            landingUrl = b.landingUrl;
            video = b.video;
            icon = b.icon;
            media = b.media;
        }

        //**********************************************************************************************
        public String getLandingUrl() {
            return landingUrl;
        }

        public String getTitle() {
            return title;
        }

        public NativeAdData getVideo() {
            return video;
        }

        public NativeAdImage getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public int describeContents() {
            // 0 means no file descriptors are among the parcelled contents. Every describeContents
            // in this file returns 0 for the same reason.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here is the wire format. The Parcel constructor must read adId,
            // priority, description, title, landingUrl and then the three parts in exactly this
            // order. Swapping description and title in only one of the two methods would raise no
            // error; each field would silently get the other's text, because both are strings.
            dest.writeString(this.adId);
            dest.writeInt(this.priority);
            dest.writeString(this.description);
            dest.writeString(this.title);
            dest.writeString(this.landingUrl);
            // writeParcelable records the object's class name before its contents and writes a
            // null marker for a missing part, so a null video, icon or media comes back as null
            // after the round trip.
            dest.writeParcelable(this.video, flags);
            dest.writeParcelable(this.icon, flags);
            dest.writeParcelable(this.media, flags);
        }

        /**
         * Protected, so rebuilding from a Parcel goes through CREATOR. Each read mirrors one write
         * in writeToParcel, in the same order.
         */
        protected NativeAd(Parcel in) {
            this.adId = in.readString();
            this.priority = in.readInt();
            this.description = in.readString();
            this.title = in.readString();
            this.landingUrl = in.readString();
            // The class loader is used only to find the class whose name was written. A
            // NativeVideoAd stored in video is therefore rebuilt as a NativeVideoAd, not as the
            // NativeAdData base type.
            this.video = in.readParcelable(NativeAdData.class.getClassLoader());
            this.icon = in.readParcelable(NativeAdImage.class.getClassLoader());
            this.media = in.readParcelable(NativeAdMedia.class.getClassLoader());
        }

        /**
         * Android finds this public static field by the name CREATOR when unparcelling.
         * createFromParcel routes to the protected constructor, and newArray supplies typed arrays
         * for Parcel array reads.
         */
        public static final Creator<NativeAd> CREATOR = new Creator<NativeAd>() {
            @Override
            public NativeAd createFromParcel(Parcel source) {
                return new NativeAd(source);
            }

            @Override
            public NativeAd[] newArray(int size) {
                return new NativeAd[size];
            }
        };

        //******************************************************************************************
        public static class NativeAdMedia implements Parcelable {

            // Attributes
            //**************************************************************************************
            private boolean autoPlay;
            private String videoUrl;
            private NativeAdMediaMeta mediaMeta;
            private String posterUrl;
            private int duration;
            private String mimeType;
            private String quality;
            private String encoding;
            private String cacheKey;
            /**
             * The three tracker arrays are held by reference. A caller that changes an array after
             * passing it to the builder also changes what this media object holds and later writes
             * to a Parcel.
             */
            private String[] startTrackers;
            private String[] endTrackers;
            private String[] clickTrackers;

            //**************************************************************************************
            public NativeAdMedia(NativeAdMediaBuilder b) {
                // Every field is copied straight from the builder. mediaMeta has no builder
                // setter, so it is null unless the builder itself was read from a Parcel.
                this.autoPlay = b.autoPlay;
                this.videoUrl = b.videoUrl;
                this.mediaMeta = b.mediaMeta;
                this.posterUrl = b.posterUrl;
                this.duration = b.duration;
                this.mimeType = b.mimeType;
                this.quality = b.quality;
                this.encoding = b.encoding;
                this.cacheKey = b.cacheKey;
                this.startTrackers = b.startTrackers;
                this.endTrackers = b.endTrackers;
                this.clickTrackers = b.clickTrackers;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The boolean travels as a single byte: true becomes 1 and false becomes 0. The
                // constructor maps any nonzero byte back to true, so 1 reads as true and 0 reads
                // as false.
                dest.writeByte(this.autoPlay ? (byte) 1 : (byte) 0);
                dest.writeString(this.videoUrl);
                // Nested Parcelable. A null meta is written as a null marker and read back as
                // null.
                dest.writeParcelable(this.mediaMeta, flags);
                dest.writeString(this.posterUrl);
                dest.writeInt(this.duration);
                dest.writeString(this.mimeType);
                dest.writeString(this.quality);
                dest.writeString(this.encoding);
                dest.writeString(this.cacheKey);
                // writeStringArray writes a length before the elements and uses -1 for a null
                // array. createStringArray therefore returns null for null and an empty array for
                // an empty one. For example, {"a","b"} is written as 2, "a", "b" and read back as
                // a new two-element array.
                dest.writeStringArray(this.startTrackers);
                dest.writeStringArray(this.endTrackers);
                dest.writeStringArray(this.clickTrackers);
            }

            /**
             * Reads mirror writeToParcel field for field. NativeAdMediaBuilder uses the same
             * layout, so both constructors consume the same sequence of values.
             */
            protected NativeAdMedia(Parcel in) {
                this.autoPlay = in.readByte() != 0;
                this.videoUrl = in.readString();
                this.mediaMeta = in.readParcelable(NativeAdMediaMeta.class.getClassLoader());
                this.posterUrl = in.readString();
                this.duration = in.readInt();
                this.mimeType = in.readString();
                this.quality = in.readString();
                this.encoding = in.readString();
                this.cacheKey = in.readString();
                this.startTrackers = in.createStringArray();
                this.endTrackers = in.createStringArray();
                this.clickTrackers = in.createStringArray();
            }

            public static final Creator<NativeAdMedia> CREATOR = new Creator<NativeAdMedia>() {
                @Override
                public NativeAdMedia createFromParcel(Parcel source) {
                    return new NativeAdMedia(source);
                }

                @Override
                public NativeAdMedia[] newArray(int size) {
                    return new NativeAdMedia[size];
                }
            };

            //**********************************************************************************
            public static class NativeAdMediaMeta implements Parcelable {

                // Attributes
                //******************************************************************************
                private int width;
                /**
                 * Width and height are plain ints with no range check. Nothing here relates them
                 * to AdInfo's width, height or ratio.
                 */
                private int height;
                private NativeAdMediaTrackers trackers;

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.width);
                    dest.writeInt(this.height);
                    // Written last, so the constructor reads it after the two ints. A null
                    // trackers object round-trips as null.
                    dest.writeParcelable(this.trackers, flags);
                }

                /**
                 * This is the only constructor, so an instance of this class comes only from a
                 * Parcel through CREATOR. It reads width, height and then trackers, in the order
                 * writeToParcel emits them.
                 */
                protected NativeAdMediaMeta(Parcel in) {
                    this.width = in.readInt();
                    this.height = in.readInt();
                    this.trackers = in.readParcelable(NativeAdMediaTrackers.class
                            .getClassLoader());
                }

                public static final Parcelable.Creator<NativeAdMediaMeta> CREATOR
                        = new Parcelable.Creator<NativeAdMediaMeta>() {
                    @Override
                    public NativeAdMediaMeta createFromParcel(Parcel source) {
                        return new NativeAdMediaMeta(source);
                    }

                    @Override
                    public NativeAdMediaMeta[] newArray(int size) {
                        return new NativeAdMediaMeta[size];
                    }
                };

                //******************************************************************************
                public static class NativeAdMediaTrackers implements Parcelable {

                    // Attributes
                    //**************************************************************************
                    private List<String> impressionTrackers;
                    private List<String> clickTrackers;
                    private List<String> startTrackers;
                    private List<String> firstQuartileTrackers;
                    private List<String> midpointTrackers;
                    private List<String> thirdQuartileTrackers;
                    private List<String> completeTrackers;
                    private List<String> pauseTrackers;
                    private List<String> resumeTrackers;
                    private List<String> muteTrackers;
                    private List<String> unmuteTrackers;
                    private List<String> skipTrackers;
                    private List<String> closeTrackers;
                    private List<String> errorTrackers;

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        // writeStringList writes a count followed by each string, with -1 for a
                        // null list. createStringArrayList in the constructor returns null or a
                        // new ArrayList to match. Fourteen lists follow in a fixed order, so
                        // adding a tracker kind means inserting it at the same position in both
                        // methods.
                        dest.writeStringList(this.impressionTrackers);
                        dest.writeStringList(this.clickTrackers);
                        dest.writeStringList(this.startTrackers);
                        dest.writeStringList(this.firstQuartileTrackers);
                        dest.writeStringList(this.midpointTrackers);
                        dest.writeStringList(this.thirdQuartileTrackers);
                        dest.writeStringList(this.completeTrackers);
                        dest.writeStringList(this.pauseTrackers);
                        dest.writeStringList(this.resumeTrackers);
                        dest.writeStringList(this.muteTrackers);
                        dest.writeStringList(this.unmuteTrackers);
                        dest.writeStringList(this.skipTrackers);
                        dest.writeStringList(this.closeTrackers);
                        dest.writeStringList(this.errorTrackers);
                    }

                    protected NativeAdMediaTrackers(Parcel in) {
                        // Each read fills a fresh ArrayList, so the restored object shares no list
                        // with the one that was written.
                        this.impressionTrackers = in.createStringArrayList();
                        this.clickTrackers = in.createStringArrayList();
                        this.startTrackers = in.createStringArrayList();
                        this.firstQuartileTrackers = in.createStringArrayList();
                        this.midpointTrackers = in.createStringArrayList();
                        this.thirdQuartileTrackers = in.createStringArrayList();
                        this.completeTrackers = in.createStringArrayList();
                        this.pauseTrackers = in.createStringArrayList();
                        this.resumeTrackers = in.createStringArrayList();
                        this.muteTrackers = in.createStringArrayList();
                        this.unmuteTrackers = in.createStringArrayList();
                        this.skipTrackers = in.createStringArrayList();
                        this.closeTrackers = in.createStringArrayList();
                        this.errorTrackers = in.createStringArrayList();
                    }

                    /**
                     * Lets NativeAdMediaMeta.readParcelable rebuild the trackers object by the
                     * class name written with writeParcelable.
                     */
                    public static final Creator<NativeAdMediaTrackers> CREATOR
                            = new Creator<NativeAdMediaTrackers>() {
                        @Override
                        public NativeAdMediaTrackers createFromParcel(Parcel source) {
                            return new NativeAdMediaTrackers(source);
                        }

                        @Override
                        public NativeAdMediaTrackers[] newArray(int size) {
                            return new NativeAdMediaTrackers[size];
                        }
                    };
                }
            }

            //**********************************************************************************
            public static class NativeAdMediaBuilder implements Parcelable {

                // Attributes
                //**************************************************************************
                private boolean autoPlay;
                private String videoUrl;
                /**
                 * No setter assigns mediaMeta. A builder made with the public constructor
                 * therefore passes null through build(), and only a builder restored from a Parcel
                 * can carry a meta object.
                 */
                private NativeAdMediaMeta mediaMeta;
                private String posterUrl;
                private int duration;
                private String mimeType;
                private String quality;
                private String encoding;
                private String cacheKey;
                private String[] startTrackers;
                private String[] endTrackers;
                private String[] clickTrackers;

                /**
                 * Each setter stores its argument unchecked and returns this so calls can be
                 * chained, as in new
                 * NativeAdMediaBuilder().setVideoUrl(u).setDuration(30).build().
                 */
                public NativeAdMediaBuilder setAutoPlay(boolean autoPlay) {
                    this.autoPlay = autoPlay;
                    return this;
                }

                public NativeAdMediaBuilder setVideoUrl(String videoUrl) {
                    this.videoUrl = videoUrl;
                    return this;
                }

                public NativeAdMediaBuilder setMimeType(String mimeType) {
                    this.mimeType = mimeType;
                    return this;
                }

                public NativeAdMediaBuilder setQuality(String quality) {
                    this.quality = quality;
                    return this;
                }

                public NativeAdMediaBuilder setEncoding(String encoding) {
                    this.encoding = encoding;
                    return this;
                }

                /**
                 * Keeps the caller's array reference. The built NativeAdMedia receives the same
                 * array object.
                 */
                public NativeAdMediaBuilder setStartTrackers(String[] startTrackers) {
                    this.startTrackers = startTrackers;
                    return this;
                }

                public NativeAdMediaBuilder setEndTrackers(String[] endTrackers) {
                    this.endTrackers = endTrackers;
                    return this;
                }

                public NativeAdMediaBuilder setClickTrackers(String[] clickTrackers) {
                    this.clickTrackers = clickTrackers;
                    return this;
                }

                public NativeAdMediaBuilder setPosterUrl(String posterUrl) {
                    this.posterUrl = posterUrl;
                    return this;
                }

                public NativeAdMediaBuilder setDuration(int duration) {
                    this.duration = duration;
                    return this;
                }

                public NativeAdMediaBuilder setCacheKey(String cacheKey) {
                    this.cacheKey = cacheKey;
                    return this;
                }

                /**
                 * Each call creates a new NativeAdMedia from the current values. One builder can
                 * therefore yield several media objects that share the same tracker arrays.
                 */
                public NativeAdMedia build() {
                    return new NativeAdMedia(this);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Same layout as NativeAdMedia.writeToParcel, field for field, so a partly
                    // filled builder can be parcelled and restored with every value intact,
                    // including mediaMeta.
                    dest.writeByte(this.autoPlay ? (byte) 1 : (byte) 0);
                    dest.writeString(this.videoUrl);
                    dest.writeParcelable(this.mediaMeta, flags);
                    dest.writeString(this.posterUrl);
                    dest.writeInt(this.duration);
                    dest.writeString(this.mimeType);
                    dest.writeString(this.quality);
                    dest.writeString(this.encoding);
                    dest.writeString(this.cacheKey);
                    dest.writeStringArray(this.startTrackers);
                    dest.writeStringArray(this.endTrackers);
                    dest.writeStringArray(this.clickTrackers);
                }

                /**
                 * Public no-argument constructor for normal use. It must be declared because the
                 * Parcel constructor below would otherwise leave the class without a default
                 * constructor.
                 */
                public NativeAdMediaBuilder() {
                }

                /**
                 * Mirrors writeToParcel above. This is the only path that sets mediaMeta on a
                 * builder.
                 */
                protected NativeAdMediaBuilder(Parcel in) {
                    this.autoPlay = in.readByte() != 0;
                    this.videoUrl = in.readString();
                    this.mediaMeta = in.readParcelable(NativeAdMediaMeta.class.getClassLoader());
                    this.posterUrl = in.readString();
                    this.duration = in.readInt();
                    this.mimeType = in.readString();
                    this.quality = in.readString();
                    this.encoding = in.readString();
                    this.cacheKey = in.readString();
                    this.startTrackers = in.createStringArray();
                    this.endTrackers = in.createStringArray();
                    this.clickTrackers = in.createStringArray();
                }

                /**
                 * Lets a builder be restored through readParcelable, or as an element of a typed
                 * array via newArray.
                 */
                public static final Creator<NativeAdMediaBuilder> CREATOR
                        = new Creator<NativeAdMediaBuilder>() {
                    @Override
                    public NativeAdMediaBuilder createFromParcel(Parcel source) {
                        return new NativeAdMediaBuilder(source);
                    }

                    @Override
                    public NativeAdMediaBuilder[] newArray(int size) {
                        return new NativeAdMediaBuilder[size];
                    }
                };
            }
        }

        //******************************************************************************************
        public static class NativeAdImage implements Parcelable {

            // Attributes
            //******************************************************************************
            private String url;
            private int width;
            private int height;
            private String altText;
            /**
             * Both URL arrays are held by reference from the builder, and the getters below return
             * them uncopied.
             */
            private String[] impressionUrls;
            private String[] clickUrls;

            //******************************************************************************
            public NativeAdImage(NativeAdImageBuilder b) {
                // Copies all six builder fields by reference. Width and height default to 0 when
                // the builder never set them.
                url = b.url;
                width = b.width;
                height = b.height;
                altText = b.altText;
                impressionUrls = b.impressionUrls;
                clickUrls = b.clickUrls;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public String getAltText() {
                return altText;
            }

            /**
             * Returns the stored array itself, not a copy, so writing into it changes this image
             * and anything else holding that array.
             */
            public String[] getImpressionUrls() {
                return impressionUrls;
            }

            public String[] getClickUrls() {
                return clickUrls;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order url, width, height, altText, impressionUrls, clickUrls must match the
                // Parcel constructor exactly. Both arrays may be null and come back as null.
                dest.writeString(this.url);
                dest.writeInt(this.width);
                dest.writeInt(this.height);
                dest.writeString(this.altText);
                dest.writeStringArray(this.impressionUrls);
                dest.writeStringArray(this.clickUrls);
            }

            protected NativeAdImage(Parcel in) {
                this.url = in.readString();
                this.width = in.readInt();
                this.height = in.readInt();
                this.altText = in.readString();
                this.impressionUrls = in.createStringArray();
                this.clickUrls = in.createStringArray();
            }

            /**
             * Used when a NativeAd reads its icon with readParcelable, and whenever an image is
             * unparcelled on its own.
             */
            public static final Parcelable.Creator<NativeAdImage> CREATOR = new Parcelable.Creator<NativeAdImage>() {
                @Override
                public NativeAdImage createFromParcel(Parcel source) {
                    return new NativeAdImage(source);
                }

                @Override
                public NativeAdImage[] newArray(int size) {
                    return new NativeAdImage[size];
                }
            };

            //**********************************************************************************
            public static class NativeAdImageBuilder {

                // Attribute
                //**************************************************************************
                private String url;
                private int width;
                private int height;
                private String altText;
                private String[] impressionUrls;
                private String[] clickUrls;

                /**
                 * Unlike NativeAdMediaBuilder, this builder is not Parcelable; only the built
                 * NativeAdImage can go into a Parcel. Setters store values unchecked and return
                 * this for chaining.
                 */
                public NativeAdImageBuilder setUrl(String url) {
                    this.url = url;
                    return this;
                }

                public NativeAdImageBuilder setWidth(int width) {
                    this.width = width;
                    return this;
                }

                public NativeAdImageBuilder setHeight(int height) {
                    this.height = height;
                    return this;
                }

                public NativeAdImageBuilder setAltText(String altText) {
                    this.altText = altText;
                    return this;
                }

                public NativeAdImageBuilder setImpressionUrls(String[] impressionUrls) {
                    this.impressionUrls = impressionUrls;
                    return this;
                }

                public NativeAdImageBuilder setClickUrls(String[] clickUrls) {
                    this.clickUrls = clickUrls;
                    return this;
                }

                /**
                 * Each call creates a new image that shares this builder's arrays.
                 */
                public NativeAdImage build() {
                    return new NativeAdImage(this);
                }
            }
        }

        //******************************************************************************************
        public static class NativeVideoAd extends NativeAdData {

            // Attributes
            //**************************************************************************************
            private String videoUrl;
            private int width;
            private int height;
            private boolean autoPlay;
            private String previewUrl;
            private String quality;
            private String[] startTrackers;
            private String[] completeTrackers;

            //**************************************************************************************
            public NativeVideoAd(NativeVideoAdBuilder b) {
                // super() requires a no-argument constructor in NativeAdData. The m-prefixed
                // fields assigned below are inherited from it and must be accessible here, while
                // the remaining fields are declared in this class.
                super();
                mCategory = b.category;
                mDescription = b.description;
                mTitle = b.title;
                mIconUrl = b.iconUrl;
                videoUrl = b.videoUrl;
                width = b.width;
                height = b.height;
                autoPlay = b.autoPlay;
                previewUrl = b.previewUrl;
                quality = b.quality;
                mCoverImageUrl = b.coverImageUrl;
                startTrackers = b.startTrackers;
                completeTrackers = b.completeTrackers;
                // Builder fields left unset reach the ad as null, 0 or false. Width has no getter
                // in this class but is still written to and read from the Parcel.
                mCallToAction = b.callToAction;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public int getHeight() {
                return height;
            }

            public String getPreviewUrl() {
                return previewUrl;
            }

            public String getQuality() {
                return quality;
            }

            public String[] getStartTrackers() {
                return startTrackers;
            }

            public String[] getCompleteTrackers() {
                return completeTrackers;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The base class writes its data first, followed by this class's own fields. The
                // Parcel constructor calls super(in) before its own reads, so both sides stay
                // aligned. mCategory is written at this point and read back at the same point.
                super.writeToParcel(dest, flags);
                dest.writeString(this.mCategory);
                dest.writeString(this.videoUrl);
                dest.writeInt(this.width);
                dest.writeInt(this.height);
                // Same one-byte boolean encoding as NativeAdMedia: 1 for true, 0 for false, and
                // any nonzero byte reads as true.
                dest.writeByte(this.autoPlay ? (byte) 1 : (byte) 0);
                dest.writeString(this.previewUrl);
                dest.writeString(this.quality);
                dest.writeStringArray(this.startTrackers);
                dest.writeStringArray(this.completeTrackers);
            }

            /**
             * super(in) must consume exactly what super.writeToParcel wrote. Otherwise every read
             * below would land on the wrong value.
             */
            protected NativeVideoAd(Parcel in) {
                super(in);
                this.mCategory = in.readString();
                this.videoUrl = in.readString();
                this.width = in.readInt();
                this.height = in.readInt();
                this.autoPlay = in.readByte() != 0;
                this.previewUrl = in.readString();
                this.quality = in.readString();
                this.startTrackers = in.createStringArray();
                this.completeTrackers = in.createStringArray();
            }

            /**
             * Lets readParcelable in NativeAd rebuild a NativeVideoAd when that class name was
             * written for the video field.
             */
            public static final Parcelable.Creator<NativeVideoAd> CREATOR = new Parcelable.Creator<NativeVideoAd>() {
                @Override
                public NativeVideoAd createFromParcel(Parcel source) {
                    return new NativeVideoAd(source);
                }

                @Override
                public NativeVideoAd[] newArray(int size) {
                    return new NativeVideoAd[size];
                }
            };

            //**********************************************************************************
            public static class NativeVideoAdBuilder {

                // Attributes
                //**************************************************************************
                private String category;
                private String description;
                private String title;
                private String iconUrl;
                private String videoUrl;
                private int width;
                private int height;
                private boolean autoPlay;
                private String previewUrl;
                private String quality;
                private String coverImageUrl;
                private String[] startTrackers;
                private String[] completeTrackers;
                private String callToAction;

                /**
                 * Setters store their values unchecked and return this. Fields never set reach
                 * NativeVideoAd as null, 0 or false, and this builder is not Parcelable.
                 */
                public NativeVideoAdBuilder setCategory(String category) {
                    this.category = category;
                    return this;
                }

                public NativeVideoAdBuilder setDescription(String description) {
                    this.description = description;
                    return this;
                }

                public NativeVideoAdBuilder setTitle(String title) {
                    this.title = title;
                    return this;
                }

                public NativeVideoAdBuilder setIconUrl(String iconUrl) {
                    this.iconUrl = iconUrl;
                    return this;
                }

                public NativeVideoAdBuilder setVideoUrl(String videoUrl) {
                    this.videoUrl = videoUrl;
                    return this;
                }

                public NativeVideoAdBuilder setWidth(int width) {
                    this.width = width;
                    return this;
                }

                public NativeVideoAdBuilder setHeight(int height) {
                    this.height = height;
                    return this;
                }

                public NativeVideoAdBuilder setAutoPlay(boolean autoPlay) {
                    this.autoPlay = autoPlay;
                    return this;
                }

                public NativeVideoAdBuilder setPreviewUrl(String previewUrl) {
                    this.previewUrl = previewUrl;
                    return this;
                }

                public NativeVideoAdBuilder setQuality(String quality) {
                    this.quality = quality;
                    return this;
                }

                public NativeVideoAdBuilder setCoverImageUrl(String coverImageUrl) {
                    this.coverImageUrl = coverImageUrl;
                    return this;
                }

                /**
                 * Stores the caller's array reference. The built ad and this builder then share
                 * the same array object.
                 */
                public NativeVideoAdBuilder setStartTrackers(String[] startTrackers) {
                    this.startTrackers = startTrackers;
                    return this;
                }

                public NativeVideoAdBuilder setCompleteTrackers(String[] completeTrackers) {
                    this.completeTrackers = completeTrackers;
                    return this;
                }

                public NativeVideoAdBuilder setCallToAction(String callToAction) {
                    this.callToAction = callToAction;
                    return this;
                }

                /**
                 * Each call creates a new NativeVideoAd from the current values. Repeated calls
                 * produce separate ads that share the tracker arrays.
                 */
                public NativeVideoAd build() {
                    return new NativeVideoAd(this);
                }
            }
        }

        //**********************************************************************************
        public static class NativeAdBuilder {

            // Attributes
            //**************************************************************************
            private String adId;
            private int priority;
            private String title;
            private String description;
            private String landingUrl;
            /**
             * Typed as NativeVideoAd, which is narrower than NativeAd.video. A NativeAd made
             * through this builder can therefore hold only a video of this subclass, or null.
             */
            private NativeVideoAd video;
            private NativeAdImage icon;
            private NativeAdMedia media;

            /**
             * Each setter stores its argument unchecked and returns this, so an ad is made by
             * chaining, as in new NativeAdBuilder().setAdId(id).setTitle(t).build().
             */
            public NativeAdBuilder setLandingUrl(String landingUrl) {
                this.landingUrl = landingUrl;
                return this;
            }

            public NativeAdBuilder setAdId(String adId) {
                this.adId = adId;
                return this;
            }

            public NativeAdBuilder setPriority(int priority) {
                this.priority = priority;
                return this;
            }

            public NativeAdBuilder setTitle(String title) {
                this.title = title;
                return this;
            }

            public NativeAdBuilder setVideo(NativeVideoAd video) {
                this.video = video;
                return this;
            }

            public NativeAdBuilder setIcon(NativeAdImage icon) {
                this.icon = icon;
                return this;
            }

            public NativeAdBuilder setDescription(String description) {
                this.description = description;
                return this;
            }

            public NativeAdBuilder setMedia(NativeAdMedia media) {
                this.media = media;
                return this;
            }

            /**
             * Creates a new NativeAd that holds the same part objects as this builder, so the
             * video, icon and media instances are shared, not copied.
             */
            public NativeAd build() {
                return new NativeAd(this);
            }
        }
    }

    //**********************************************************************************************
    public static class AdInfo {

        // Attributes
        //******************************************************************************************
        private int width;

        private int height;

        /**
         * Stored as given and never derived from width and height. For example, width 320, height
         * 50 and ratio 1.0 are all kept unchanged.
         */
        private double ratio;

        private int timeoutMs;

        private boolean cacheable;

        private String format;

        private String placement;

        private String campaignId;

        private String clickUrl;

        private String iconUrl;

        //******************************************************************************************
        public AdInfo(AdInfoBuilder b) {
            // Copies all ten builder fields. AdInfo is not Parcelable, unlike NativeAd, so it
            // cannot be passed through writeParcelable as written.
            width = b.width;
            height = b.height;
            format = b.format;
            ratio = b.ratio;
            timeoutMs = b.timeoutMs;
            placement = b.placement;
            campaignId = b.campaignId;
            clickUrl = b.clickUrl;
            iconUrl = b.iconUrl;
            cacheable = b.cacheable;
        }

        /**
         * Returns the clickUrl copied from the builder, which holds null when the builder never
         * assigned it.
         */
        public String getClickUrl() {
            return clickUrl;
        }

        //******************************************************************************************
        public static class AdInfoBuilder {

            // Attributes
            //**************************************************************************************
            private int width;

            private int height;

            private double ratio;

            private int timeoutMs;

            private boolean cacheable;

            private String format;

            private String placement;

            private String campaignId;

            private String clickUrl;

            private String iconUrl;

            /**
             * AdInfoBuilder offers setters only for width, height, format and ratio. timeoutMs,
             * cacheable, placement, campaignId, clickUrl and iconUrl therefore reach AdInfo as 0,
             * false or null.
             */
            public AdInfoBuilder setWidth(int width) {
                this.width = width;
                return this;
            }

            public AdInfoBuilder setHeight(int height) {
                this.height = height;
                return this;
            }

            public AdInfoBuilder setFormat(String format) {
                this.format = format;
                return this;
            }

            public AdInfoBuilder setRatio(double ratio) {
                this.ratio = ratio;
                return this;
            }

            /**
             * Each call creates a new AdInfo from the current builder values.
             */
            public AdInfo build() {
                return new AdInfo(this);
            }
        }
    }

    //**********************************************************************************************
    public static class AdResponseBuilder {

        // Attributes
        //******************************************************************************************
        private AdInfo adInfo;
        private String token;
        private List<NativeAd> ads;

        //******************************************************************************************
        public AdResponseBuilder setAdInfo(AdInfo adInfo) {
            // Stores the reference; a null AdInfo is accepted and passed through build()
            // unchanged.
            this.adInfo = adInfo;
            return this;
        }

        public AdResponseBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * Stores the list reference itself. Adding to that list after build() also changes what
         * AdResponse.getAds returns.
         */
        public AdResponseBuilder setAds(List<NativeAd> ads) {
            this.ads = ads;
            return this;
        }

        /**
         * Creates a new AdResponse. Fields never set are null, and nothing checks that the ads
         * list is non-empty.
         */
        public AdResponse build() {
            return new AdResponse(this);
        }
    }
}
