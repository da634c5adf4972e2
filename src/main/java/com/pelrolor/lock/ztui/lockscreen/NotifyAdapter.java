/*
 * Feeds a RecyclerView of lock-screen notification cards, where each item's badge count picks its
 * view type and holder. Badge 8 marks a footer row that holds a clear-all button; addFooter
 * appends it after the first real card. Inserts, removals and moves are mirrored by index into the
 * static NotificationOverlay.notifications list, which never receives the footer. Removing a card
 * can broadcast a cancel request for the source notification. Once only the footer is left, the
 * footer is dropped and EmptyListener.onEmpty fires. Swipe, clear and move callbacks arrive
 * through ItemTouchAdapter.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.R;
import com.pelrolor.lock.lockscreen.LockScreenManager;
import com.pelrolor.lock.lockscreen.NotificationInfo;
import com.pelrolor.lock.lockscreen.NotificationOverlay;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.service.LockScreenService;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.Logger;
import com.pelrolor.lock.utils.MemoryUtils;
import com.pelrolor.lock.ztui.RecyclingImageView;
import com.dorlelor.adsdk.model.NativeAdData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {
    public static String TAG = NotifyAdapter.class.getName();

    private ArrayList<NotificationInfo> items;
    private LayoutInflater inflater;
    private Context context;
    private PreferenceStore settings;
    /**
     * Set when an ad item (badge 1) is inserted. AdHolder.bind clears it after attaching the ad
     * view, so the ad is attached once per insertion rather than on every rebind.
     */
    private boolean hasAd;
    /**
     * Guards addFooter so that only one footer row is ever appended. removeItem and removeByKey
     * reset it when they drop the footer.
     */
    private boolean hasFooter;

    public NotifyAdapter(Context context, EmptyListener listener) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
        settings = new PreferenceStore(this.context);
        this.listener = listener;
    }

    /**
     * Appends to the adapter list only; NotificationOverlay.notifications is not touched here. A
     * footer is added only when the list ends up non-empty.
     */
    public void addItems(List<NotificationInfo> addItems) {
        if (items != null) {
            items.addAll(addItems);
            if (items.size() > 0) {
                addFooter();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The footer is a bare NotificationInfo with badge count 8, so getItemViewType returns 8 and a
     * ClearHolder is built for it. Its package name and key are both "8".
     */
    public void addFooter() {
        if (!hasFooter) {
            hasFooter = true;
            NotificationInfo advertView = new NotificationInfo();
            advertView.setBadgeCount(8);
            advertView.setPackageName("8");
            advertView.setNotificationKey("8");
            items.add(items.size(), advertView);
            notifyItemInserted(items.size() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseMessageViewHolder holder = null;
        View view;
        switch (viewType) {
            // Case 3 reuses BasicHolder with the weather layout, and cases 5 to 7 share one layout
            // and UpdatedHolder. The holder then picks its image source from the badge count when
            // it is bound.
            case 0:
                view = inflater.inflate(R.layout.item_notify_layout, parent, false);
                holder = new BasicHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_notify_ads_layout, parent, false);
                holder = new AdHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_notify_notification_layout, parent, false);
                holder = new AppIconHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.item_notify_weather_layout, parent, false);
                holder = new BasicHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.item_notify_clear_mobile_layout, parent, false);
                holder = new AppIconsHolder(view);
                break;
            case 5:
                view = inflater.inflate(R.layout.item_notify_updated_layout, parent, false);
                holder = new UpdatedHolder(view);
                break;
            case 6:
                view = inflater.inflate(R.layout.item_notify_updated_layout, parent, false);
                holder = new UpdatedHolder(view);
                break;
            case 7:
                view = inflater.inflate(R.layout.item_notify_updated_layout, parent, false);
                holder = new UpdatedHolder(view);
                break;
            case 8:
                view = inflater.inflate(R.layout.item_message_clear, parent, false);
                holder = new ClearHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry is left unbound, and its holder keeps whatever it last showed.
        NotificationInfo item = items.get(position);
        if (item != null) {
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                case 3: {
                    BasicHolder imgHolder = (BasicHolder) holder;
                    imgHolder.bind(item, position);
                    break;
                }
                case 1: {
                    AdHolder imgHolder = (AdHolder) holder;
                    imgHolder.bind(item, position);
                    break;
                }
                case 2: {
                    AppIconHolder singleHolder = (AppIconHolder) holder;
                    singleHolder.bind(item, position);
                    break;
                }
                case 4: {
                    AppIconsHolder multiHolder = (AppIconsHolder) holder;
                    multiHolder.bind(item, position);
                    break;
                }
                case 5:{
                    UpdatedHolder updateHolder  = (UpdatedHolder) holder;
                    updateHolder.bind(item,position);
                    break;
                }
                case 6:{
                    UpdatedHolder updateHolder  = (UpdatedHolder) holder;
                    updateHolder.bind(item,position);
                    break;
                }
                case 7:{
                    UpdatedHolder updateHolder  = (UpdatedHolder) holder;
                    updateHolder.bind(item,position);
                    break;
                }
                case 8:{
                    ClearHolder clearHolder = (ClearHolder) holder;
                    // The footer carries no content, so it is bound with null info.
                    clearHolder.bind(null,position);
                    break;
                }
            }
        }
    }

    /**
     * Nulling the bitmap after recycling makes BasicHolder.bind fall back to bindIcon instead of
     * drawing a recycled bitmap.
     */
    public void recycleIcon(NotificationInfo info) {
        if (info.getBitmap() != null) {
            info.getBitmap().recycle();
            info.setBitmap(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Badge counts 1 to 8 map to the view type of the same number, and any other count, such
        // as 0, gives type 0. For example, the footer's badge 8 gives type 8, which becomes a
        // ClearHolder.
        NotificationInfo info = items.get(position);
        int type = 0;
        switch (info.getBadgeCount()) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:{
                type = 5;
                break;
            }
            case 6:{
                type = 6;
                break;
            }
            case 7:{
                type = 7;
                break;
            }
            case 8:{
                type = 8;
                break;
            }
        }

        return type;
    }

    @Override
    public int getItemCount() {
        return getSize();
    }

    /**
     * The count includes the footer row when one is present.
     */
    public int getSize() {
        return items == null ? 0 : items.size();
    }

    /**
     * Removes every item whose key matches, taking the same index out of the overlay list, so the
     * two lists are expected to hold matching entries at matching indices. The post-decrement in
     * notifyItemRemoved(i--) passes the removed index and then steps i back, so the shifted next
     * item is checked. Example: for [A(k), B(k), F], A goes at 0, i becomes -1 then 0, and B is
     * removed next.
     */
    public void removeByKey(String key) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getNotificationKey().equals(key)) {
                NotificationOverlay.notifications.remove(i);
                items.remove(i);
                notifyItemRemoved(i--);
            }
        }
        // Only the footer left means the list is empty, so it goes too.
        if (hasFooter && items.size() == 1) {
            items.remove(0);
            hasFooter = false;
            if (listener != null) {
                listener.onEmpty();
            }
        }
        // Refreshes the whole list, which also covers the footer removal above, since that removal
        // sends no notification of its own.
        notifyDataSetChanged();
    }

    /**
     * When the key already exists, the old card is updated with copyFrom and moved to the front.
     * This happens only if the package is not this app's own and is either not a messaging app or
     * has identical text. Otherwise exist stays false and a second card with the same key is added
     * at the front. For example, a messaging app whose text changed keeps its old card and gains a
     * new one.
     */
    public void insertItem(NotificationInfo info) {

        if (info.getBadgeCount() == 1) {
            hasAd = true;
        }

        notifyDataSetChanged();

        boolean exist = false;

        // Removing at i and re-inserting at 0 leaves every index after i unchanged, so continuing
        // with i+1 skips nothing.
        for (int i = 0; i < items.size(); i++) {
            NotificationInfo item = items.get(i);

            if (item.getNotificationKey().equals(info.getNotificationKey())) {
                if (!"com.pelrolor.lock".equals(info.getPackageName())) {
                    if (!LockScreenService.messagingApps.contains(info.getPackageName())
                            || (item.getText().equals(info.getText()))) {
                        recycleIcon(item);
                        items.remove(i);
                        notifyItemRemoved(i);

                        // The old object is updated in place and reused, so the same instance sits
                        // at the front of both lists.
                        item.copyFrom(info);
                        items.add(0, item);

                        NotificationOverlay.notifications.remove(i);
                        NotificationOverlay.notifications.add(0, item);
                        notifyItemInserted(0);
                        exist = true;
                    }
                }
            }
        }

        // A new key is added at the front of both lists.
        if (!exist) {
            NotificationOverlay.notifications.add(0, info);
            items.add(0, info);
            notifyItemInserted(0);
        }

        // A no-op when a footer already exists; otherwise it appends one after the first inserted
        // card.
        addFooter();

        Logger.logInfo(TAG, "==========onItemInsert==============>>>1:" + info.getBadgeCount() + "&" + info.getPackageName() + "&" + items.size() + "&" + exist);

    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder, int position) {
        // Clearing is handled exactly like a swipe, which removes the card.
        onItemSwiped(viewHolder, position);
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int position) {
        removeItem(position);
    }

    /**
     * NotificationOverlay.notifications is reordered with the adapter list so both stay aligned.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
        if (fromPosition < NotificationOverlay.notifications.size()
                && toPosition < NotificationOverlay.notifications.size()) {
            Collections.swap(NotificationOverlay.notifications, fromPosition, toPosition);
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * The position argument is replaced by the holder's live adapter position.
     */
    public void handleItemClick(RecyclerView.ViewHolder holder, NotificationInfo info, int position) {
        // The card's place now: cards above it may have gone since it was bound.
        position = holder.getAdapterPosition();
        // A second tap can reach a card that is already being removed.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Logger.logInfo(TAG, "==========onItemClick==============>>>1:" + position + "&" + holder + "&" + info.getBadgeCount());
        // An ad card with a loaded native ad forwards the tap to its icon view. Any other card
        // broadcasts a click with its package name, plus the subtitle as a second parameter for
        // "com.android.phone" and an empty string otherwise.
        if ((holder instanceof NotifyAdapter.AdHolder) && info.getBadgeCount() == 1
                && LockScreenManager.adManager.getNativeAd() != null) {
            ((AdHolder) holder).icon.performClick();
        } else {

            String packageName = info.getPackageName();
            String secParam = "";
            if ("com.android.phone".equals(packageName)) {
                secParam = info.getSubtitle();
            }
            Intent msgIntent = new Intent("com.pelrolor.lock.action.ACTION_MESSAGE_ITEM_CILICK");
            msgIntent.putExtra("EXTRA_PKGNAME", packageName);
            msgIntent.putExtra("EXTRA_SECOND_PARAMETER", secParam);
            context.sendBroadcast(msgIntent);
        }
        // After handling the tap, the card is removed as if swiped and the overlay is hidden.
        notifyItemChanged(position);
        onItemSwiped(holder, position);
        NotificationOverlay.getInstance(context).hide();
    }

    class ClearHolder extends BaseMessageViewHolder{
        private ImageView clearButton;

        public ClearHolder(View itemView) {
            super(itemView);
            clearButton = itemView.findViewById(R.id.img_message_clear);
        }

        @Override
        public void bind(NotificationInfo info,int position) {
            super.bind(info,position);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotifyAdapter.this.clearAll();
                }
            });
        }


    }

    /**
     * Swipes position 0 size-1 times, one fewer than the count so the footer is not swiped itself.
     * removeItem drops the footer once it is the only item left. Example: for [A, B, F], the first
     * pass leaves [B, F] and the second leaves [F], which is then removed and onEmpty fires.
     */
    public void clearAll(){
        if(items != null){
            int size = getSize();
            for(int i = 0; i < size - 1; i++){
                // The holder is not used by removeItem, so null is passed.
                onItemSwiped(null,0);
            }
        }
    }

    /**
     * A position at or past the end clears both lists entirely. Otherwise the card is removed, and
     * a badge-1 ad card also cancels the ad alarm.
     */
    private void removeItem(int position) {

        Logger.logInfo(TAG, "==========deletePosition==============>>>1:" + position + "&" + items.size());

        if (position >= items.size()) {
            NotificationOverlay.notifications.clear();
            items.clear();
            notifyDataSetChanged();
        } else {
            NotificationInfo info = items.get(position);

            if(info.getBadgeCount() == 1){
               LockScreenManager.getInstance(context).cancelAdAlarm();
            }
            recycleIcon(info);
            items.remove(position);
            notifyItemRemoved(position);
            // A single remaining item is taken to be the footer, so it is removed, hasFooter is
            // reset and the listener is told the list is empty.
            if (items.size() == 1) {
                items.remove(0);
                notifyItemRemoved(0);
                hasFooter = false;
                if (listener != null) {
                    listener.onEmpty();
                }
            }

            // Only non-footer cards within the overlay list's range are removed from it and marked
            // deleted by key. On API 18 and up a cancel broadcast is sent with the package, the
            // priority as EXTRA_ID and, from API 21, the tag as EXTRA_KEY.
            if (info.getBadgeCount() != 8 && position < NotificationOverlay.notifications.size()) {
                NotificationOverlay.notifications.remove(position);
                LockScreenManager.getInstance(context).setAppMessageDeleted(info.getNotificationKey(), true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Intent msgIntent = new Intent("com.pelrolor.lock.action.ACTION_CANCLE_APP_MESSAGE");
                    msgIntent.putExtra("EXTRA_PKGNAME", info.getPackageName());
                    msgIntent.putExtra("EXTRA_ID", info.getPriority());
                    if (Build.VERSION.SDK_INT >= 21) {
                        msgIntent.putExtra("EXTRA_KEY", info.getTag());
                    }
                    context.sendBroadcast(msgIntent);
                }
            }
        }

    }

    /**
     * Shows a card with three preview images. Badge 5 reads the wallpaper URL keys, badge 6 the
     * main-screen style keys, and any other count the news keys. A missing key yields an empty
     * path.
     */
    class UpdatedHolder extends BaseMessageViewHolder {

        private RecyclingImageView iconOne;
        private RecyclingImageView iconTwo;
        private RecyclingImageView iconThree;

        public UpdatedHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.message_icon);
            title = itemView.findViewById(R.id.message_contenttitle);
            text = itemView.findViewById(R.id.message_contenttext);
            time = itemView.findViewById(R.id.message_time);
            iconOne = itemView.findViewById(R.id.message_image_one);
            iconTwo = itemView.findViewById(R.id.message_image_two);
            iconThree = itemView.findViewById(R.id.message_image_three);
            text.setAlpha(0.6f);
        }

        @Override
        public void bind(NotificationInfo info, int position) {
            super.bind(info, position);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the info and position of this bind, and
                    // handleItemClick re-reads the live adapter position.
                    handleItemClick(UpdatedHolder.this, info, position);
                }
            });
            bindIcon(info);
            bindContent(info);
            String pathOne;
            String pathTwo;
            String pathThree;
            if (info.getBadgeCount() == 5) {
                pathOne = settings.getString("LATEST_WALLPAPER_URL_ONE", "");
                pathTwo = settings.getString("LATEST_WALLPAPER_URL_TWO", "");
                pathThree = settings.getString("LATEST_WALLPAPER_URL_THREE", "");
            } else if (info.getBadgeCount() == 6) {
                pathOne = settings.getString("LATEST_MAIN_SCREEN_STYLE_PREVIEW_URL_ONE", "");
                pathTwo = settings.getString("LATEST_MAIN_SCREEN_STYLE_PREVIEW_URL_TWO", "");
                pathThree = settings.getString("LATEST_MAIN_SCREEN_STYLE_PREVIEW_URL_THREE", "");
            } else {
                pathOne = settings.getString("LATEST_NEWS_URL_ONE", "");
                pathTwo = settings.getString("LATEST_NEWS_URL_TWO", "");
                pathThree = settings.getString("LATEST_NEWS_URL_THREE", "");
            }
            loadImage(context, pathOne, iconOne);
            loadImage(context, pathTwo, iconTwo);
            loadImage(context, pathThree, iconThree);
        }


    }

    /**
     * Uses the notification's own bitmap when it exists and has not been recycled; otherwise it
     * falls back to bindIcon.
     */
    class BasicHolder extends BaseMessageViewHolder {

        public BasicHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.message_icon);
            title = itemView.findViewById(R.id.message_contenttitle);
            text = itemView.findViewById(R.id.message_contenttext);
            time = itemView.findViewById(R.id.message_time);
            text.setAlpha(0.6f);
        }

        @Override
        public void bind(NotificationInfo info, int position) {
            super.bind(info, position);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(BasicHolder.this, info, position);
                }
            });
            bindContent(info);
            if (info.getBitmap() != null && !info.getBitmap().isRecycled()) {
                icon.setImageBitmap(info.getBitmap());
            } else {
                bindIcon(info);
            }
        }
    }

    /**
     * Shows an ad card labelled with the ad string at dimmed alpha. When hasAd is set, the
     * previous images are cleared before Glide loads the current native ad's cover and icon. The
     * ad manager is attached to the detail layout once per inserted ad.
     */
    class AdHolder extends BaseMessageViewHolder {

        private RecyclingImageView adImage;
        private TextView adArrow;

        private RelativeLayout detailLayout;

        public AdHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.message_icon_ad);
            adImage = itemView.findViewById(R.id.message_ad_image);
            title = itemView.findViewById(R.id.message_contenttitle);
            text = itemView.findViewById(R.id.message_contenttext);
            time = itemView.findViewById(R.id.message_time);
            adArrow = itemView.findViewById(R.id.arrow_right);
            detailLayout = itemView.findViewById(R.id.message_item_detail);
            adArrow.setAlpha(0.6f);
        }

        @Override
        public void bind(NotificationInfo info, int position) {
            super.bind(info, position);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(AdHolder.this, info, position);
                }
            });
            bindText(info);
            time.setText(context.getResources().getString(R.string.type_ad));
            time.setAlpha(0.3f);
            icon.setVisibility(View.VISIBLE);
            adImage.setVisibility(View.VISIBLE);
            if (hasAd) {
                icon.setImageDrawable(null);
                adImage.setImageDrawable(null);
            }
            if (LockScreenManager.adManager.getNativeAd() != null) {
                NativeAdData adBean = LockScreenManager.adManager.getNativeAd();
                Glide.with(context).load(adBean.getCoverImageUrl()).into(adImage);
                Glide.with(context).load(adBean.getIconUrl()).into(icon);
                if (hasAd) {
                    LockScreenManager.adManager.attachView(detailLayout);
                    hasAd = false;
                }
            }
        }

    }

    /**
     * Picks icons for at most four messaging apps with a resolvable icon, and adds one image view
     * per icon, all when the holder is created. The set shown is therefore fixed for the holder's
     * life. bind sets each drawable and gives every view weight 1 so the row is shared evenly.
     */
    class AppIconHolder extends BaseMessageViewHolder {

        private LinearLayout iconLayout;
        private List<Drawable> icons;

        public AppIconHolder(View itemView) {
            super(itemView);
            icons = new ArrayList<>();
            iconLayout = itemView.findViewById(R.id.app_icon);
            title = itemView.findViewById(R.id.message_contenttitle);
            text = itemView.findViewById(R.id.message_contenttext);
            text.setAlpha(0.6f);
            for (int i = 0; i < LockScreenService.messagingApps.size(); i++) {
                if (icons.size() != 4) {
                    String packageName = LockScreenService.messagingApps.get(i);
                    Drawable drawable = ImageUtils.getAppIcon(context, packageName);
                    if (drawable != null) {
                        icons.add(drawable);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < icons.size(); i++) {
                RecyclingImageView iconImage = new RecyclingImageView(context);
                iconLayout.addView(iconImage);
            }
        }

        @Override
        public void bind(NotificationInfo info, int position) {
            super.bind(info, position);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(AppIconHolder.this, info, position);
                }
            });
            bindText(info);
            for (int i = 0; i < icons.size(); i++) {
                LinearLayout.LayoutParams params;
                RecyclingImageView iconImage = (RecyclingImageView) iconLayout.getChildAt(i);
                iconImage.setImageDrawable(icons.get(i));
                params = (LinearLayout.LayoutParams) iconImage.getLayoutParams();
                params.weight = 1;
                iconImage.setLayoutParams(params);
            }
        }
    }

    /**
     * Takes icons for up to eight running packages when the holder is created. Row one gets a view
     * for each of the first four icons, and row two gets four views whenever there are more than
     * four icons. Example: with 6 icons, row two holds four views, but bind fills only its first
     * two (i = 4 and 5).
     */
    class AppIconsHolder extends BaseMessageViewHolder {

        private LinearLayout iconLayoutOne;
        private LinearLayout iconLayoutTwo;
        private List<Drawable> icons;

        public AppIconsHolder(View itemView) {
            super(itemView);
            icons = new ArrayList<>();
            iconLayoutOne = itemView.findViewById(R.id.app_icon_one);
            iconLayoutTwo = itemView.findViewById(R.id.app_icon_two);
            icon = itemView.findViewById(R.id.message_icon);
            title = itemView.findViewById(R.id.message_contenttitle);
            text = itemView.findViewById(R.id.message_contenttext);
            text.setAlpha(0.6f);
            time = itemView.findViewById(R.id.message_time);

            ArrayList<String> appNames = MemoryUtils.getRunningPackages(context);

            for (int i = 0; i < appNames.size(); i++) {
                if (icons.size() != 8) {
                    String packageName = appNames.get(i);
                    Drawable drawable = ImageUtils.getAppIcon(context, packageName);
                    if (drawable != null) {
                        icons.add(drawable);
                    }
                } else {
                    break;
                }
            }

            if (icons.size() > 0) {
                iconLayoutOne.setVisibility(View.VISIBLE);
                for (int i = 0; i < icons.size(); i++) {
                    if (i < 4) {
                        RecyclingImageView iconImage = new RecyclingImageView(context);
                        LinearLayout.LayoutParams params;
                        params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.weight = 1;
                        iconLayoutOne.addView(iconImage, params);
                    }
                }
            }

            if (icons.size() > 4) {
                iconLayoutTwo.setVisibility(View.VISIBLE);
                for (int i = 0; i < 4; i++) {
                    RecyclingImageView iconImage = new RecyclingImageView(context);
                    LinearLayout.LayoutParams params;
                    params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    iconLayoutTwo.addView(iconImage, params);
                }
            }
        }

        @Override
        public void bind(NotificationInfo info, int position) {
            super.bind(info, position);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(AppIconsHolder.this, info, position);
                }
            });
            bindIcon(info);
            bindTitle(info);
            for (int i = 0; i < icons.size(); i++) {
                RecyclingImageView iconImage;
                if (i < 4) {
                    iconImage = (RecyclingImageView) iconLayoutOne.getChildAt(i);
                    iconImage.setImageDrawable(icons.get(i));
                } else if (i < 8) {
                    iconImage = (RecyclingImageView) iconLayoutTwo.getChildAt(i - 4);
                    iconImage.setImageDrawable(icons.get(i));
                }
            }
        }
    }

    /**
     * Told when the last real card goes and the footer is removed with it. It may be null, in
     * which case nothing is notified.
     */
    private EmptyListener listener;

    public interface EmptyListener {
        void onEmpty();
    }

}
