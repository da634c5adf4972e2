/*
 * Turns a list of Items_datum into RecyclerView rows of five kinds: text news, single-thumbnail
 * news, multi-image news, native ads and a three-slot hot word card. getItemViewType picks the
 * view type from each item's content id and layout, createHolder inflates the matching layout, and
 * bindHolder hands the item to that holder's bind. The non-ad holders rely on BaseViewHolder.bind,
 * which wires the row click to the lock screen browser and fills in source and popularity. Hot
 * word taps also call HotWordManager.reportSearch, and ad views are attached to an optional
 * SplashAdManager tracker.
 */
package com.pelrolor.lock.lockscreen.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.R;
import com.pelrolor.lock.lockscreen.LockScreenManager;
import com.pelrolor.lock.lockscreen.news.bean.Img;
import com.pelrolor.lock.lockscreen.news.bean.Items_datum;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.utils.ads.SplashAdManager;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorlelor.mobileads.AdMobAdvanceNativeAd;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {

    /**
     * These ids are the values getItemViewType returns; createHolder maps any id without its own
     * case, including TYPE_TEXT_NEWS and TYPE_UNSUPPORTED_AD, to the text layout.
     */
    private static final int TYPE_TEXT_NEWS = 0;
    private static final int TYPE_IMAGE_NEWS = 1;
    private static final int TYPE_MULTI_IMAGE_NEWS = 2;
    private static final int TYPE_HOTWORD_NEWS = 5;
    private static final int TYPE_ADMOB_NEWS = 3;
    // ads with a layout other than 1 fall back to the plain text item
    private static final int TYPE_UNSUPPORTED_AD = 4;
    private final Context context;
    /**
     * Shared SplashAdManager instance used to fill AdMob native ad views; it is separate from
     * adTracker.
     */
    private SplashAdManager adHelper;
    private String category;
    /**
     * The constructor stores the caller's list itself, so changes to it must be followed by the
     * usual RecyclerView notify calls.
     */
    private List<Items_datum> items = new ArrayList<>();
    /**
     * Must be set before a hot word slot is tapped, because the click handler calls reportSearch
     * on it.
     */
    private HotWordManager hotWordManager;
    /**
     * Passed to TimeUtils.buildSearchUrl when a hot word's search URL is built.
     */
    private String referrer;
    /**
     * Link type for which a hot word's own link replaces the search URL.
     */
    private String defaultType = "webpage";
    /**
     * Optional; when set, ad call-to-action views or the generic ad layout are attached to it.
     */
    private SplashAdManager adTracker;

    public NewsAdapter(Context context, List<Items_datum> items) {
        this.context = context;
        this.items = items;
        adHelper = SplashAdManager.getInstance(context);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAdTracker(SplashAdManager adTracker) {
        this.adTracker = adTracker;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setHotWordManager(HotWordManager hotWordManager) {
        this.hotWordManager = hotWordManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View rootView;
        BaseViewHolder newHolder = null;
        // default is listed first, but Java still matches the explicit cases first; only ids
        // without a case reach the text layout.
        switch (viewType) {
            default:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.news_list_item_type_news_none, parent, false);
                newHolder = new TextNewsViewHolder(rootView);
                break;
            case TYPE_IMAGE_NEWS:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.news_list_item_type_news_smallone, parent, false);
                newHolder = new SmallNewsViewHolder(rootView);
                break;
            case TYPE_MULTI_IMAGE_NEWS:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.news_list_item_type_news_more, parent, false);
                newHolder = new MoreNewsViewHolder(rootView);
                break;
            case TYPE_HOTWORD_NEWS:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.news_list_item_type_hotword, parent, false);
                newHolder = new HotWordViewHolder(rootView);
                break;
            case TYPE_ADMOB_NEWS:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.news_list_item_type_ads, parent, false);
                newHolder = new AdViewHolder(rootView);
                break;
        }
        return newHolder;
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // RecyclerView reuses holders only within the same view type, so the holder class here
        // matches the kind getItemViewType chose for this position.
        Items_datum item = items.get(position);
        if (holder instanceof TextNewsViewHolder) {
            ((TextNewsViewHolder) holder).bind(position, item);
        } else if (holder instanceof SmallNewsViewHolder) {
            ((SmallNewsViewHolder) holder).bind(position, item);
        } else if (holder instanceof MoreNewsViewHolder) {
            ((MoreNewsViewHolder) holder).bind(position, item);
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bind(position, item);
        }else if (holder instanceof HotWordViewHolder) {
            ((HotWordViewHolder) holder).bind(position, item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything not matched below, including unknown content ids and news with a layout other
        // than 1, 2 or 3, shows as text.
        int viewType = TYPE_TEXT_NEWS;
        Items_datum item = items.get(position);
        int contentType = item.getContent_id();

        switch (contentType){
            // news
            case 5:
                // Example: content id 5 with layout 2 shows a single thumbnail, and with layout 3
                // it shows the multi-image row.
                switch (item.getLayout()) {
                    case 3:
                        viewType = TYPE_MULTI_IMAGE_NEWS;
                        break;
                    case 1:
                    case 2:
                        viewType = TYPE_IMAGE_NEWS;
                        break;
                }
                break;
            // ad
            case 1:
                // Only layout 1 uses the ad layout; other ad layouts get TYPE_UNSUPPORTED_AD,
                // which createHolder renders as a text row.
                switch (item.getLayout()) {
                    case 1:
                        viewType = TYPE_ADMOB_NEWS;
                        break;
                    default:
                        viewType = TYPE_UNSUPPORTED_AD;
                        break;
                }
                break;
            // hot word card
            case 3:
                viewType = TYPE_HOTWORD_NEWS;
        }

        return viewType;
    }

    private void trackClick(String url, String title) {
        // Opens the URL in the lock screen's browser; row clicks and hot word clicks both go
        // through here.
        LockScreenManager.getInstance(context).showBrowser(url, title);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        final TextView sourceView;
        final TextView hotsView;
        final View rootView;

        public BaseViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;
            sourceView = (TextView) itemView.findViewById(R.id.tv_news_item_news_source);
            hotsView = (TextView) itemView.findViewById(R.id.tv_news_item_news_hots);
        }

        public void bind(int position, final Items_datum item) {
            // Subclasses call this first; AdViewHolder does not, so ad rows get no browser click
            // and no source or hots text from here.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackClick(item.getUrl(), item.getTitle());
                }
            });
            sourceView.setText(item.getSource());
            int source = item.getViewed();
            // A viewed count of 0 still shows the hot factor itself; otherwise the count is
            // multiplied by it, so 3 views show three times the factor.
            int reference = source == 0 ? TimeUtils.getHotFactor() : source * TimeUtils.getHotFactor();
            hotsView.setText(String.valueOf(reference));
        }

        /**
         * Glide is given the application context, so loads are not tied to an Activity's
         * lifecycle.
         */
        public void loadImage(String url, ImageView imageView) {
            Glide
                    .with(context.getApplicationContext())
                    .load(url)
                    .into(imageView);
        }
    }

    private class TextNewsViewHolder extends BaseViewHolder {

        final TextView titleView;
        final TextView descriptionView;

        public TextNewsViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) rootView.findViewById(R.id.tv_news_item_news_title);
            descriptionView = (TextView) rootView.findViewById(R.id.tv_news_item_news_description);
        }

        @Override
        public void bind(int position, Items_datum item) {
            super.bind(position, item);
            titleView.setText(item.getTitle());
            descriptionView.setText(item.getDesc());
        }
    }

    private class SmallNewsViewHolder extends BaseViewHolder {

        final TextView titleView;
        final ImageView thumbnailView;

        public SmallNewsViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) rootView.findViewById(R.id.tv_news_item_news_title);
            thumbnailView = (ImageView) rootView.findViewById(R.id.iv_news_item_news_thumbnail);
        }

        @Override
        public void bind(int position, Items_datum item) {
            super.bind(position, item);
            titleView.setText(item.getTitle());
            if (item.getImg() != null && item.getImg().size() > 0) {
                loadImage(item.getImg().get(0).getUrl(), thumbnailView);
            } else {
                // Loading null still goes through Glide, which clears the recycled ImageView
                // instead of leaving the previous row's thumbnail.
                loadImage(null, thumbnailView);
            }
        }
    }

    private class MoreNewsViewHolder extends BaseViewHolder {

        final LinearLayout imageContainer;
        final TextView titleView;

        public MoreNewsViewHolder(View itemView) {
            super(itemView);

            imageContainer = (LinearLayout) rootView.findViewById(R.id.ll_news_item_news_image);
            titleView = (TextView) rootView.findViewById(R.id.tv_news_item_news_title);
        }

        @Override
        public void bind(int position, Items_datum item) {

            super.bind(position, item);
            titleView.setText(item.getTitle());
            // Holders are recycled, so image views left from a previous item must be removed
            // before rebuilding.
            imageContainer.removeAllViews();
            try {

                List<Img> images = item.getImg();
                if(images != null){

                    // getDimension returns pixels as a float; the cast truncates it to the divider
                    // width.
                    final int div = (int)context.getResources().getDimension(R.dimen.news_more_img);
                    // Each image gets an equal-weight, zero-width ImageView with a divider between
                    // neighbours, so 3 images give 5 children: image, divider, image, divider,
                    // image.
                    for (int i = 0; i < images.size(); i++) {
                        ImageView imageView = new ImageView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageContainer.addView(imageView);
                        if(i != images.size() - 1){
                            View divView = new View(context);
                            divView.setLayoutParams(new LinearLayout.LayoutParams(div, 0));
                            imageContainer.addView(divView);
                        }
                    }
                    // urlIndex advances only on ImageViews, so dividers are skipped and the nth
                    // ImageView gets the nth URL.
                    for (int viewIndex = 0, urlIndex = 0; viewIndex < imageContainer.getChildCount(); viewIndex++) {
                        View v = imageContainer.getChildAt(viewIndex);
                        if (v instanceof ImageView) {
                            loadImage(images.get(urlIndex).getUrl(), (ImageView) v);
                            ++urlIndex;
                        }
                    }

                }

            }catch (Exception e){}

        }
    }

    private class AdViewHolder extends BaseViewHolder {
        final View container;

        public AdViewHolder(View itemView) {
            super(itemView);
            container = itemView;
        }

        @Override
        public void bind(int position, Items_datum item) {
            // Items routed here are expected to carry a native ad; the code below calls
            // getNetworkName on it without a null check.
            com.dorlelor.adsdk.model.NativeAdData ad = item.getBaseNativeAd();

            View hitView = null;
            // All three ad layouts are hidden first because a recycled holder may still show the
            // previous ad's layout; only the one chosen below is made visible.
            container.findViewById(R.id.layout_admob_content).setVisibility(View.GONE);
            container.findViewById(R.id.layout_admob_install).setVisibility(View.GONE);
            container.findViewById(R.id.layout_ps).setVisibility(View.GONE);
            String network = ad.getNetworkName();
            // A null network name goes to the generic layout in the else branch.
            if (network != null && network.equalsIgnoreCase("admob")) {

                AdMobAdvanceNativeAd admob = (AdMobAdvanceNativeAd) ad;
                String type = admob.getAdType();
                // An AdMob ad whose type is neither content nor install leaves hitView null, so
                // all three layouts stay hidden.
                if (type.equalsIgnoreCase("content")) {
                    hitView = container.findViewById(R.id.layout_admob_content);
                    adHelper.bindContentAd(admob.getNativeContentAd(), (NativeContentAdView) hitView, false);
                    // Only the call-to-action view is attached to the tracker for AdMob ads,
                    // whereas the generic branch attaches the whole layout.
                    if (adTracker != null)
                        adTracker.attachView(((NativeContentAdView)hitView).getCallToActionView());
                } else if (((AdMobAdvanceNativeAd) ad).getAdType().equalsIgnoreCase("install")) {
                    hitView = container.findViewById(R.id.layout_admob_install);
                    adHelper.bindAppInstallAd(admob.getNativeInstallAd(), (NativeAppInstallAdView) hitView, false);
                    if (adTracker != null)
                        adTracker.attachView(((NativeAppInstallAdView)hitView).getCallToActionView());
                }

            } else {
                // The generic layout shows the ad's call-to-action text, description and cover
                // image.
                hitView = container.findViewById(R.id.layout_ps);
                TextView desView = (TextView) hitView.findViewById(R.id.tv_news_item_ads_description);
                TextView actionView = (TextView) hitView.findViewById(R.id.resultpage_app_btn_text);
                ImageView icon = (ImageView) hitView.findViewById(R.id.iv_news_item_ads_thumbnail);
                actionView.setText(ad.getAdCallToAction());
                desView.setText(ad.getDescription());
                loadImage(ad.getCoverImageUrl(), icon);
                if (adTracker != null) adTracker.attachView(hitView);
            }
            if(hitView != null){
                hitView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class HotWordViewHolder extends BaseViewHolder {

        final LinearLayout layoutOne;
        final ImageView imageOne;
        final TextView titleOne;
        final LinearLayout layoutTwo;
        final ImageView imageTwo;
        final TextView titleTwo;
        final LinearLayout layoutThree;
        final ImageView imageThree;
        final TextView titleThree;

        public HotWordViewHolder(View itemView) {
            super(itemView);

            layoutOne = (LinearLayout) rootView.findViewById(R.id.hot_word_layout_one);
            imageOne = (ImageView) rootView.findViewById(R.id.hot_word_image_one);
            titleOne = (TextView) rootView.findViewById(R.id.hot_word_title_one);

            layoutTwo = (LinearLayout) rootView.findViewById(R.id.hot_word_layout_two);
            imageTwo = (ImageView) rootView.findViewById(R.id.hot_word_image_two);
            titleTwo = (TextView) rootView.findViewById(R.id.hot_word_title_two);

            layoutThree = (LinearLayout) rootView.findViewById(R.id.hot_word_layout_three);
            imageThree = (ImageView) rootView.findViewById(R.id.hot_word_image_three);
            titleThree = (TextView) rootView.findViewById(R.id.hot_word_title_three);
        }

        @Override
        public void bind(int position, Items_datum item) {
            super.bind(position, item);

            // The card needs entries at keys 0, 1 and 2 of the item's hot word info; only those
            // three are shown.
            HotWordItem hotWordItemOne = item.getHotWordInfo().get(0);
            HotWordItem hotWordItemTwo = item.getHotWordInfo().get(1);
            HotWordItem hotWordItemThree = item.getHotWordInfo().get(2);

            bindHotWord(layoutOne, imageOne, titleOne, hotWordItemOne);
            bindHotWord(layoutTwo, imageTwo, titleTwo, hotWordItemTwo);
            bindHotWord(layoutThree, imageThree, titleThree, hotWordItemThree);
        }

        private void bindHotWord(LinearLayout layout, ImageView imageView, TextView titleView, final HotWordItem item) {
            loadImage(item.getImageUrl(), imageView);
            // The slot shows the keyword, while the click target and the report use the title.
            titleView.setText(item.getKeyword());

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By default the tap opens a search for the title; when the item has a
                    // non-empty link whose type is webpage, that link opens instead.
                    String url = TimeUtils.buildSearchUrl(referrer, item.getTitle());
                    if (!TextUtils.isEmpty(item.getLink()) && item.getLinkType().equals(defaultType)) {
                        url = item.getLink();
                    }
                    trackClick(url, item.getTitle());
                    // Reports title, keyword and image URL after the browser is opened; the report
                    // result is ignored.
                    hotWordManager.reportSearch(item.getTitle().toString(), item.getKeyword().toString(), item.getImageUrl());
                }
            });

        }
    }
}
