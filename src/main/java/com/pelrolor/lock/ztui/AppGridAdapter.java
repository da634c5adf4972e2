/*
 * Feeds a RecyclerView grid of notification app icons with up to two ad cells mixed in. updateApps
 * rebuilds the package list and the icons of the unique packages. getItemCount adds a cell for the
 * primary ad at position 0 and, once at least two packages exist, one for the secondary ad. bind
 * shifts each position by primaryAdCount, shows the secondary ad at shifted index 2 and icons
 * elsewhere, and maps clicks back to icon indexes without the ad slot.
 */
package com.pelrolor.lock.ztui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.applauncher.cover.AppEntry;
import com.pelrolor.lock.activity.plugin.notification.NotificationAppLoader;
import com.pelrolor.lock.utils.ads.HeadlinesAdManager;
import com.pelrolor.lock.utils.ads.NativeAdManager;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorlelor.adsdk.model.NativeAdData;
import com.dorlelor.mobileads.AdMobAdvanceNativeAd;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AppGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keeps every package in list order, duplicates included; getItemCount and getPackageName
     * index it.
     */
    private ArrayList<String> packageNames = new ArrayList<>();
    /**
     * Drops repeats while keeping first-seen order, e.g. [a, b, a] gives {a, b}; icons are loaded
     * from this set.
     */
    private Set<String> uniqueNames = new LinkedHashSet<>();
    /**
     * Each count is 0 until updateApps finds the matching ad, then 1; it is the number of extra
     * grid cells that ad takes.
     */
    private int primaryAdCount;
    private int secondaryAdCount;
    /**
     * Filled by loadIcons from uniqueNames; a null at index 2 marks the secondary ad slot.
     */
    private List<Drawable> icons = new ArrayList<>();
    private NotificationAppLoader notificationHelper;
    private LayoutInflater inflater;
    private OnAppClickListener listener;
    private Context context;
    private HeadlinesAdManager adHelper;
    private NativeAdManager fallbackAdHelper;
    /**
     * Read from LockerApplication once, when the adapter is built; later changes to those statics
     * do not reach these fields.
     */
    private NativeAdData primaryAd = LockerApplication.lockscreenAdA;
    private NativeAdData secondaryAd = LockerApplication.lockscreenAdB;

    public AppGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.notificationHelper = NotificationAppLoader.getInstance(this.context);
        this.adHelper = HeadlinesAdManager.getInstance(this.context);
        this.fallbackAdHelper = NativeAdManager.getInstance(this.context);
    }

    public interface OnAppClickListener {
        public void onAppClick(int position);
    }

    public void setOnAppClickListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    /**
     * packageNames, uniqueNames and icons are rebuilt on every call, and each ad count is one
     * while that ad is present.
     */
    public void updateApps(ArrayList<AppEntry> notificationList) {
        packageNames.clear();
        for (int i = 0; i < notificationList.size(); i++) {
            packageNames.add((notificationList.get(i).pkgName));
        }
        uniqueNames.clear();
        for (int i = 0; i < packageNames.size(); i++) {
            uniqueNames.add(packageNames.get(i));
        }
        if (secondaryAd != null){
            secondaryAdCount = 1;
        }
        if (primaryAd != null){
            primaryAdCount = 1;
        }
        icons.clear();
        notificationHelper.loadIcons(icons, uniqueNames);
        // reserve the third icon slot for the secondary ad
        if (secondaryAdCount != 0 && icons.size() >= 2) {
            // e.g. icons [A, B, C] become [A, B, null, C], so icon index 2 lines up with the
            // secondary ad cell in bind.
            icons.add(2, null);
        }
    }

    public String getPackageName(int position) {
        // Takes an index into packageNames, the same space onAppClick reports once the ad slot is
        // removed.
        return packageNames.get(position);
    }

    @Override
    public int getItemCount() {
        // e.g. 5 packages with both ads gives 7 cells; 1 package with the primary ad gives 2,
        // since the secondary cell at index 2 needs two apps before it.
        return packageNames.size() >= 2 ? packageNames.size() + secondaryAdCount + primaryAdCount : packageNames.size() + primaryAdCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(inflater.inflate(R.layout.app_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AppViewHolder) holder).bind(position);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView icon;
        public View gridLayout;
        public ImageView adImage;

        public AppViewHolder(View v) {
            super(v);
            this.rootView = v;
        }

        public void bind(final int position) {
            if (primaryAdCount != 0 || secondaryAdCount != 0) {
                // While any ad is present, holders stay out of the recycle pool, so each keeps the
                // views bound for its own position.
                setIsRecyclable(false);
            }
            if (primaryAdCount > 0 && position == 0){
                bindAd(primaryAd, true);
            } else {
                this.gridLayout = this.rootView.findViewById(R.id.grid_ps_layout);
                this.adImage = (ImageView) gridLayout.findViewById(R.id.app_ad_img);
                this.icon = (ImageView) gridLayout.findViewById(R.id.icon);
                adImage.setVisibility(View.GONE);
                // Positions are shifted by primaryAdCount first: with the primary ad, position 3
                // maps to index 2, the secondary ad cell. This check reads the static
                // lockscreenAdB, not the secondaryAd field.
                if ((position - primaryAdCount == 2) && LockerApplication.lockscreenAdB != null){
                    bindAd(LockerApplication.lockscreenAdB,false);
                } else if (position - primaryAdCount < icons.size() && icons.get(position - primaryAdCount) != null) {
                    this.icon.setImageDrawable(icons.get(position - primaryAdCount));
                    this.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                int index = position - primaryAdCount;
                                // Converts back to an icon index without the ad placeholder, e.g.
                                // shifted index 4 reports 3, while 0 and 1 stay as they are.
                                listener.onAppClick(secondaryAdCount != 0 && index > 2 ? index - 1 : index);
                            }
                        }
                    });
                }
            }
            gridLayout.setVisibility(View.VISIBLE);
        }

        /**
         * isFirstAd picks the manager: HeadlinesAdManager binds and attaches the primary ad,
         * NativeAdManager the secondary. AdMob ads fill their own content or install view; other
         * networks reuse the app cell, loading the ad's icon with Glide and making app_ad_img
         * visible.
         */
        public void bindAd(NativeAdData adData, boolean isFirstAd){
            try {
                String networkName = adData.getNetworkName();
                if (networkName != null && networkName.equalsIgnoreCase("admob")) {
                    AdMobAdvanceNativeAd ad = (AdMobAdvanceNativeAd) adData;
                    if (ad.getAdType().equalsIgnoreCase("content")) {
                        gridLayout = rootView.findViewById(R.id.grid_admob_content_layout);
                        if(isFirstAd){
                            adHelper.bindContentAd(ad.getNativeContentAd(), (NativeContentAdView) gridLayout, true);
                        } else {
                            fallbackAdHelper.bindContentAd(ad.getNativeContentAd(),(NativeContentAdView) gridLayout, true);
                        }
                    } else if (((AdMobAdvanceNativeAd) adData).getAdType().equalsIgnoreCase("install")) {
                        gridLayout = rootView.findViewById(R.id.grid_admob_install_layout);
                        if(isFirstAd){
                            adHelper.bindAppInstallAd(ad.getNativeInstallAd(), (NativeAppInstallAdView) gridLayout, true);
                        } else {
                            fallbackAdHelper.bindAppInstallAd(ad.getNativeInstallAd(), (NativeAppInstallAdView) gridLayout, true);
                        }
                    }
                } else {
                    gridLayout = this.rootView.findViewById(R.id.grid_ps_layout);
                    this.icon = (ImageView) gridLayout.findViewById(R.id.icon);
                    Glide.with(context)
                            .load(adData.getIconUrl())
                            .into(icon);
                    this.adImage = (ImageView) gridLayout.findViewById(R.id.app_ad_img);
                    adImage.setVisibility(View.VISIBLE);
                }
                gridLayout.setVisibility(View.VISIBLE);
                if (isFirstAd){
                    adHelper.attachView(gridLayout);
                } else {
                    fallbackAdHelper.attachView(gridLayout);
                }
            } catch (OutOfMemoryError error){

            }
        }
    }
}
