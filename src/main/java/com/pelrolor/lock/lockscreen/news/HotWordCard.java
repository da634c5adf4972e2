/*
 * Builds a card of randomly picked hot words inside a given root view and opens a hot word when it
 * is tapped. bindData hands the holder to fillCard, which takes ten random items and shows either
 * a search box or a keyword title. It then fills the hot-word container with image rows laid out
 * by addRowsByType when the first nine items are ready, and with colored two-item text rows built
 * by bindTextItem and pickColorIndexes when they are not. Every tap goes through openHotWord,
 * which either launches the in-app browser or sends a news broadcast, and then posts an analytics
 * request. A layout type and an "UNLOCK_FINISHED" flag are kept in SettingsStore across calls, so
 * a new image layout is drawn only when that flag reads true, and fillCard clears the flag each
 * time.
 */
package com.pelrolor.lock.lockscreen.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.SearchActivity;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.RequestManager;
import com.pelrolor.lock.utils.TimeUtils;
import com.talvivia.android.browserlibrary.SoloBrowserActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class HotWordCard {

    /**
     * Used for inflating, resources, Glide loads and the browser launch or broadcast; whether it
     * is a SearchActivity decides which of those two openHotWord uses.
     */
    private Context appContext;
    private LayoutInflater inflater;
    /**
     * Only read with layoutStyle 2: true puts the tenth picked hot word into the search box, false
     * puts the search hint text followed by "..." there.
     */
    private boolean hotWordInBox;
    private View rootView;
    private String baseUrl;
    /**
     * On a click the item's own link is used only when its link type equals this value; any other
     * type falls back to a search URL.
     */
    private String webpageType = "webpage";
    /**
     * Value 2 shows the search box; any other value shows the keyword title instead.
     */
    private int layoutStyle = 1;
    /**
     * Background colors for text slots, chosen by index. Index 0 is the default: pickColorIndexes
     * pairs it with one other index in each row, and bindTextItem changes the text color only for
     * indexes other than 0.
     */
    private int[] hotWordColors = new int[]{
            R.color.hot_word_text_bg_1,
            R.color.hot_word_text_bg_2,
            R.color.hot_word_text_bg_3,
            R.color.hot_word_text_bg_4,
            R.color.hot_word_text_bg_5,
            R.color.hot_word_text_bg_6
    };
    /**
     * Stores the "UNLOCK_FINISHED" flag and the last "HOT_IMAGE_TYPE"; fillCard reads and writes
     * both on each call that reaches them.
     */
    private SettingsStore settings;

    /**
     * Keeps the given context, so a card on the search page opens hot words in the in-app
     * browser; inflated rows take that context's theme.
     */
    public HotWordCard(Context appContext, View rootView, String baseUrl) {
        this.appContext = appContext;
        this.inflater = LayoutInflater.from(appContext);
        this.rootView = rootView;
        this.baseUrl = baseUrl;
        this.settings = new SettingsStore(LockerApplication.getInstance());
    }

    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public void setHotWordInBox(boolean hotWordInBox) {
        this.hotWordInBox = hotWordInBox;
    }

    /**
     * Rebuilds the whole card on each call; a null holder shows the error row.
     */
    public void bindData(HotWordHolder data) {
        fillCard(rootView, data);
    }

    /**
     * Fills one image slot and makes the whole slot open the hot word. When
     * TimeUtils.shouldHideImages is true it returns before setting the title or click listener, so
     * the slot keeps its inflated content and does nothing on tap.
     */
    private void bindImageItem(ViewGroup parent, ImageView image, TextView text, final HotWordItem item) {
        if (TimeUtils.shouldHideImages(appContext)) {
            return;
        }

        Glide.with(appContext).load(item.getImageUrl()).into(image);
        text.setText(item.getTitle());
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link replaces the search URL only when it is non-empty and its type is
                // "webpage"; for example, an empty link or a type other than "webpage" opens the
                // search URL built from baseUrl and the title.
                String searchUrl = TimeUtils.buildSearchUrl(baseUrl, item.getTitle());
                String linkUrl = null;
                if (!TextUtils.isEmpty(item.getLink())) {
                    if (item.getLinkType().equals(webpageType)) {
                        linkUrl = item.getLink();
                    }
                }
                String hotWordUrl = linkUrl == null ? searchUrl : linkUrl;
                openHotWord(hotWordUrl, item.getTitle(), item.getImageUrl());
            }
        });
    }

    /**
     * Fills one slot of a two-item text row. position 1 is the left slot and 2 the right one;
     * color is an index into hotWordColors, not a color value.
     */
    private void bindTextItem(RelativeLayout parent, TextView text, final HotWordItem item, int position, int color) {
        text.setText(item.getTitle());
        // Slots with the first (default) background keep the text color from the layout; every
        // other background switches to text_color_0.
        if (hotWordColors[color] != R.color.hot_word_text_bg_1) {
            text.setTextColor(appContext.getResources().getColor(R.color.text_color_0));
        }
        // mutate() gives this slot its own drawable state, so recoloring it does not recolor other
        // views inflated with the same background; the cast needs the background to be a
        // GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) parent.getBackground().mutate();
        drawable.setColor(appContext.getResources().getColor(hotWordColors[color]));
        parent.setBackgroundDrawable(drawable);
        // Weight is the inverse of the title length: "ab" gets 0.5 and "abcd" gets 0.25, so in a
        // row the shorter title gets the larger weight. An empty title gets 1.0 instead of a
        // division by zero.
        float weight = item.getTitle().length() > 0 ? 1.0f / item.getTitle().length() : 1.0f;
        int halfMargin = appContext.getResources().getDimensionPixelOffset(R.dimen.hot_word_margin) / 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
        params.weight = weight;
        // The left slot drops its left margin and the right slot its right margin, so the two
        // slots sit flush with the row edges and are separated by two half margins.
        if (position == 1) {
            params.setMargins(0, halfMargin, halfMargin, halfMargin);
        } else {
            params.setMargins(halfMargin, halfMargin, 0, halfMargin);
        }
        parent.setLayoutParams(params);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same link-or-search choice as for image slots.
                String searchUrl = TimeUtils.buildSearchUrl(baseUrl, item.getTitle());
                String linkUrl = null;
                if (!TextUtils.isEmpty(item.getLink())) {
                    if (item.getLinkType().equals(webpageType)) {
                        linkUrl = item.getLink();
                    }
                }
                String hotWordUrl = linkUrl == null ? searchUrl : linkUrl;
                openHotWord(hotWordUrl, item.getTitle(), item.getImageUrl());
            }
        });
    }

    /**
     * Takes ten random items and the holder's keyword; without a holder they stay null and empty,
     * which leads to the error branch.
     */
    private void fillCard(View content, HotWordHolder data) {
        SparseArray<HotWordItem> hotWordItems = null;
        String keyword = "";
        if (data != null) {
            hotWordItems = pickRandomItems(data.getHotWords());
            keyword = data.getKeyword();
        }
        View hotWordSearchLayout = content.findViewById(R.id.solo_search_box);
        TextView hotWordCardTitle = (TextView) content.findViewById(R.id.hot_word_card_title);
        LinearLayout hotWordLayout = (LinearLayout) content.findViewById(R.id.hot_word_layout);
        // Clearing first keeps repeated bindData calls from stacking old rows under new ones.
        hotWordLayout.removeAllViews();
        // Null when the holder or its hot-word list is null or has fewer than 10 items; all fall
        // through to the error row.
        if (hotWordItems != null) {
            // Style 2 prefills from key 9, which always exists here because pickRandomItems fills
            // keys 0 to 9 whenever it returns non-null.
            if (layoutStyle == 2) {
                hotWordSearchLayout.setVisibility(View.VISIBLE);
                final EditText searchEdit = (EditText) hotWordSearchLayout.findViewById(R.id.solo_scene_search_edit);
                HotWordItem searchItem = hotWordItems.get(9);
                if (hotWordInBox) {
                    searchEdit.setText(searchItem.getTitle());
                } else {
                    searchEdit.setText(appContext.getString(R.string.notification_search) + "...");
                }
                searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Unspecified, Done and Next all search with the box's current text and
                        // consume the event; other actions return false and stay with the editor.
                        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                                actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_NEXT) {
                            String searchUrl = TimeUtils.buildSearchUrl(baseUrl, searchEdit.getText().toString());
                            openHotWord(searchUrl, searchEdit.getText().toString(), "");
                            return true;
                        }
                        return false;
                    }
                });
                // Tapping the box's container also searches with whatever the box holds, the
                // prefilled hot word or hint included.
                hotWordSearchLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String searchUrl = TimeUtils.buildSearchUrl(baseUrl, searchEdit.getText().toString());
                        openHotWord(searchUrl, searchEdit.getText().toString(), "");
                    }
                });
            } else {
                hotWordCardTitle.setVisibility(View.VISIBLE);
                hotWordCardTitle.setText(keyword);
            }

            // Image rows need items 0 to 8 to be ready; if any is not, the card falls back to text
            // rows.
            boolean readyForHotWord = areAllItemsReady(hotWordItems);
            boolean finishAnimation = settings.getBoolean("UNLOCK_FINISHED", false);
            if (readyForHotWord) {
                int laytoutType = 0;
                // With the flag set, a new image layout is drawn now; without it the stored one is
                // reused, so rebinding keeps the same arrangement.
                if (finishAnimation) {
                    // pick a layout type different from the last one shown
                    Random random = new Random();
                    // Draws 0 to 3 until it differs from the stored type, e.g. stored 2 gives 0, 1
                    // or 3, then stores the result for the next call.
                    laytoutType = random.nextInt(4);
                    int recordType = settings.getInt("HOT_IMAGE_TYPE", 0);
                    while (recordType == laytoutType) {
                        laytoutType = random.nextInt(4);
                    }
                    settings.putInt("HOT_IMAGE_TYPE", laytoutType);
                } else {
                    laytoutType = settings.getInt("HOT_IMAGE_TYPE", 0);
                }
                addRowsByType(laytoutType, hotWordItems, hotWordLayout);
            } else {
                // pickColorIndexes(7) returns 8 indexes. The loop runs with index 0, 2, 4 and 6,
                // giving four rows that hold items 0 to 7, each slot using the color index at its
                // own item position.
                int[] textColors = pickColorIndexes(7);
                int index = 0;
                while (index + 2 <= 9) {
                    HotWordItem itemLeft = hotWordItems.get(index);
                    HotWordItem itemRight = hotWordItems.get(index + 1);
                    LinearLayout rowTwoItems = (LinearLayout) inflateLayout(R.layout.item_hot_word_text);
                    RelativeLayout layoutLeft = (RelativeLayout) rowTwoItems.findViewById(R.id.hot_word_layout_one);
                    TextView textTitleLeft = (TextView) rowTwoItems.findViewById(R.id.hot_word_title_one);
                    bindTextItem(layoutLeft, textTitleLeft, itemLeft, 1, textColors[index]);
                    RelativeLayout layoutRight = (RelativeLayout) rowTwoItems.findViewById(R.id.hot_word_layout_two);
                    TextView textTitleRight = (TextView) rowTwoItems.findViewById(R.id.hot_word_title_two);
                    bindTextItem(layoutRight, textTitleRight, itemRight, 2, textColors[index + 1]);
                    hotWordLayout.addView(rowTwoItems);
                    index += 2;
                }
            }
        } else {
            // Null checks let a root view without a search box or title still show the error row.
            if (hotWordSearchLayout != null) {
                hotWordSearchLayout.setVisibility(View.GONE);
            }
            if (hotWordCardTitle != null) {
                hotWordCardTitle.setVisibility(View.GONE);
            }
            LinearLayout rowErrorItems = (LinearLayout) inflateLayout(R.layout.item_hot_word_error);
            hotWordLayout.addView(rowErrorItems);
        }
        // Cleared whichever branch ran, so the next call reuses the stored layout type unless the
        // flag is set to true again.
        settings.putBoolean("UNLOCK_FINISHED", false);
    }

    /**
     * Builds image rows for one of four layout types, reading the picked items by key. Types 0 and
     * 1 both build three rows of three with items 0 to 8; they differ only in the row layout and
     * in the slot view class.
     */
    private void addRowsByType(int layoutType, SparseArray<HotWordItem> hotWordItems, LinearLayout hotWordLayout) {
        if (layoutType == 0) {
            int row = 0;
            while (row < 3) {
                HotWordItem itemOne = hotWordItems.get(row * 3 + 0);
                HotWordItem itemTwo = hotWordItems.get(row * 3 + 1);
                HotWordItem itemThree = hotWordItems.get(row * 3 + 2);
                // Type 0 slots are LinearLayouts, type 1 slots RelativeLayouts; each cast must
                // match the inflated row layout.
                LinearLayout rowThreeItems = (LinearLayout) inflateLayout(R.layout.item_hot_word_image);
                LinearLayout layoutOne = (LinearLayout) rowThreeItems.findViewById(R.id.hot_word_layout_one);
                ImageView imageOne = (ImageView) rowThreeItems.findViewById(R.id.hot_word_image_one);
                TextView textOne = (TextView) rowThreeItems.findViewById(R.id.hot_word_title_one);
                bindImageItem(layoutOne, imageOne, textOne, itemOne);
                LinearLayout layoutTwo = (LinearLayout) rowThreeItems.findViewById(R.id.hot_word_layout_two);
                ImageView imageTwo = (ImageView) rowThreeItems.findViewById(R.id.hot_word_image_two);
                TextView textTwo = (TextView) rowThreeItems.findViewById(R.id.hot_word_title_two);
                bindImageItem(layoutTwo, imageTwo, textTwo, itemTwo);
                LinearLayout layoutThree = (LinearLayout) rowThreeItems.findViewById(R.id.hot_word_layout_three);
                ImageView imageThree = (ImageView) rowThreeItems.findViewById(R.id.hot_word_image_three);
                TextView textThree = (TextView) rowThreeItems.findViewById(R.id.hot_word_title_three);
                bindImageItem(layoutThree, imageThree, textThree, itemThree);
                hotWordLayout.addView(rowThreeItems);

                ++row;
            }
        } else if (layoutType == 1) {
            int row = 0;
            while (row < 3) {
                HotWordItem itemOne = hotWordItems.get(row * 3 + 0);
                HotWordItem itemTwo = hotWordItems.get(row * 3 + 1);
                HotWordItem itemThree = hotWordItems.get(row * 3 + 2);
                LinearLayout rowThreeItems = (LinearLayout) inflateLayout(R.layout.item_hot_word_image_one);
                RelativeLayout layoutOne = (RelativeLayout) rowThreeItems.findViewById(R.id.hot_word_layout_one);
                ImageView imageOne = (ImageView) rowThreeItems.findViewById(R.id.hot_word_image_one);
                TextView textOne = (TextView) rowThreeItems.findViewById(R.id.hot_word_title_one);
                bindImageItem(layoutOne, imageOne, textOne, itemOne);
                RelativeLayout layoutTwo = (RelativeLayout) rowThreeItems.findViewById(R.id.hot_word_layout_two);
                ImageView imageTwo = (ImageView) rowThreeItems.findViewById(R.id.hot_word_image_two);
                TextView textTwo = (TextView) rowThreeItems.findViewById(R.id.hot_word_title_two);
                bindImageItem(layoutTwo, imageTwo, textTwo, itemTwo);
                RelativeLayout layoutThree = (RelativeLayout) rowThreeItems.findViewById(R.id.hot_word_layout_three);
                ImageView imageThree = (ImageView) rowThreeItems.findViewById(R.id.hot_word_image_three);
                TextView textThree = (TextView) rowThreeItems.findViewById(R.id.hot_word_title_three);
                bindImageItem(layoutThree, imageThree, textThree, itemThree);
                hotWordLayout.addView(rowThreeItems);

                ++row;
            }
        } else if (layoutType == 2) {
            // Type 2 builds a two-slot row with items 0 and 1, then a four-slot row whose keys
            // row*3+0 to row*3+3 with row 1 are 3, 4, 5 and 6.
            int row = 0;
            while (row < 2) {
                HotWordItem itemOne = hotWordItems.get(row * 3 + 0);
                HotWordItem itemTwo = hotWordItems.get(row * 3 + 1);
                if (row == 0) {
                    LinearLayout rowTwoItems = (LinearLayout) inflateLayout(R.layout.item_hot_word_image_two);
                    RelativeLayout layoutOne = (RelativeLayout) rowTwoItems.findViewById(R.id.hot_word_layout_one);
                    ImageView imageOne = (ImageView) rowTwoItems.findViewById(R.id.hot_word_image_one);
                    TextView textOne = (TextView) rowTwoItems.findViewById(R.id.hot_word_title_one);
                    bindImageItem(layoutOne, imageOne, textOne, itemOne);
                    RelativeLayout layoutTwo = (RelativeLayout) rowTwoItems.findViewById(R.id.hot_word_layout_two);
                    ImageView imageTwo = (ImageView) rowTwoItems.findViewById(R.id.hot_word_image_two);
                    TextView textTwo = (TextView) rowTwoItems.findViewById(R.id.hot_word_title_two);
                    bindImageItem(layoutTwo, imageTwo, textTwo, itemTwo);
                    hotWordLayout.addView(rowTwoItems);
                } else {
                    HotWordItem itemThree = hotWordItems.get(row * 3 + 2);
                    HotWordItem itemFour = hotWordItems.get(row * 3 + 3);
                    LinearLayout rowFourItems = (LinearLayout) inflateLayout(R.layout.item_hot_word_image_three);
                    RelativeLayout layoutOne = (RelativeLayout) rowFourItems.findViewById(R.id.hot_word_layout_one);
                    ImageView imageOne = (ImageView) rowFourItems.findViewById(R.id.hot_word_image_one);
                    TextView textOne = (TextView) rowFourItems.findViewById(R.id.hot_word_title_one);
                    bindImageItem(layoutOne, imageOne, textOne, itemOne);
                    RelativeLayout layoutTwo = (RelativeLayout) rowFourItems.findViewById(R.id.hot_word_layout_two);
                    ImageView imageTwo = (ImageView) rowFourItems.findViewById(R.id.hot_word_image_two);
                    TextView textTwo = (TextView) rowFourItems.findViewById(R.id.hot_word_title_two);
                    bindImageItem(layoutTwo, imageTwo, textTwo, itemTwo);
                    RelativeLayout layoutThree = (RelativeLayout) rowFourItems.findViewById(R.id.hot_word_layout_three);
                    ImageView imageThree = (ImageView) rowFourItems.findViewById(R.id.hot_word_image_three);
                    TextView textThree = (TextView) rowFourItems.findViewById(R.id.hot_word_title_three);
                    bindImageItem(layoutThree, imageThree, textThree, itemThree);
                    RelativeLayout layoutFour = (RelativeLayout) rowFourItems.findViewById(R.id.hot_word_layout_four);
                    ImageView imageFour = (ImageView) rowFourItems.findViewById(R.id.hot_word_image_four);
                    TextView textFour = (TextView) rowFourItems.findViewById(R.id.hot_word_title_four);
                    bindImageItem(layoutFour, imageFour, textFour, itemFour);
                    hotWordLayout.addView(rowFourItems);
                }

                ++row;
            }
        } else {
            // Any other value (3, from fillCard's draw) builds one image row of items 0 to 2 and
            // then text rows.
            int row = 0;
            while (row < 1) {
                HotWordItem itemOne = hotWordItems.get(row * 3 + 0);
                HotWordItem itemTwo = hotWordItems.get(row * 3 + 1);
                HotWordItem itemThree = hotWordItems.get(row * 3 + 2);
                LinearLayout rowThreeItems = (LinearLayout) inflateLayout(R.layout.item_hot_word_image);
                LinearLayout layoutOne = (LinearLayout) rowThreeItems.findViewById(R.id.hot_word_layout_one);
                ImageView imageOne = (ImageView) rowThreeItems.findViewById(R.id.hot_word_image_one);
                TextView textOne = (TextView) rowThreeItems.findViewById(R.id.hot_word_title_one);
                bindImageItem(layoutOne, imageOne, textOne, itemOne);
                LinearLayout layoutTwo = (LinearLayout) rowThreeItems.findViewById(R.id.hot_word_layout_two);
                ImageView imageTwo = (ImageView) rowThreeItems.findViewById(R.id.hot_word_image_two);
                TextView textTwo = (TextView) rowThreeItems.findViewById(R.id.hot_word_title_two);
                bindImageItem(layoutTwo, imageTwo, textTwo, itemTwo);
                LinearLayout layoutThree = (LinearLayout) rowThreeItems.findViewById(R.id.hot_word_layout_three);
                ImageView imageThree = (ImageView) rowThreeItems.findViewById(R.id.hot_word_image_three);
                TextView textThree = (TextView) rowThreeItems.findViewById(R.id.hot_word_title_three);
                bindImageItem(layoutThree, imageThree, textThree, itemThree);
                hotWordLayout.addView(rowThreeItems);
                ++row;
            }

            int[] textColors = pickColorIndexes(7);

            int index = 0;
            // index steps by 3 while index + 3 <= 9, so it takes 0, 3 and 6: the text rows hold
            // items 0–1, 3–4 and 6–7 and use the color indexes at those same positions of the
            // 8-entry array.
            while (index + 3 <= 9) {
                HotWordItem itemOne = hotWordItems.get(index);
                HotWordItem itemTwo = hotWordItems.get(index + 1);
                LinearLayout rowTwoItems = (LinearLayout) inflateLayout(R.layout.item_hot_word_text);
                RelativeLayout layoutOne = (RelativeLayout) rowTwoItems.findViewById(R.id.hot_word_layout_one);
                TextView textOne = (TextView) rowTwoItems.findViewById(R.id.hot_word_title_one);
                bindTextItem(layoutOne, textOne, itemOne, 1, textColors[index]);
                RelativeLayout layoutTwo = (RelativeLayout) rowTwoItems.findViewById(R.id.hot_word_layout_two);
                TextView textTwo = (TextView) rowTwoItems.findViewById(R.id.hot_word_title_two);
                bindTextItem(layoutTwo, textTwo, itemTwo, 2, textColors[index + 1]);
                hotWordLayout.addView(rowTwoItems);
                index += 3;
            }
        }
    }

    // Picks 10 distinct items at random from the given ones.
    private SparseArray<HotWordItem> pickRandomItems(SparseArray<HotWordItem> hotWordItems) {
        // The source needs at least 10 items: with fewer, the result is null. Item i of the result
        // is stored under key i.
        SparseArray<HotWordItem> randomItems = null;
        if (hotWordItems != null && hotWordItems.size() >= 10) {
            randomItems = new SparseArray<>();
            // Marks source positions already taken so the ten picks are distinct; the retry loop
            // ends because at least ten positions exist. Positions are drawn from 0 to size-1 and
            // read by key, so the source's keys are expected to be 0 to size-1.
            boolean[] selectedItems = new boolean[hotWordItems.size()];
            int index = 0;
            while (index < 10) {
                Random random = new Random();
                int radomValue = random.nextInt(hotWordItems.size());
                while (selectedItems[radomValue]) {
                    radomValue = random.nextInt(hotWordItems.size());
                }
                selectedItems[radomValue] = true;
                randomItems.append(index, hotWordItems.get(radomValue));
                ++index;
            }
        }
        return randomItems;
    }

    /**
     * True only when items under keys 0 to 8 all report ready; key 9 is not checked. The loop
     * stops at the first item that is not ready, e.g. key 0 not ready gives false at once.
     */
    private boolean areAllItemsReady(SparseArray<HotWordItem> hotWordItems) {
        boolean isDataReady = false;
        for (int i = 0; i < 9; i++) {
            HotWordItem item = hotWordItems.get(i);
            if (!item.isReady()) {
                isDataReady = false;
                break;
            }
            isDataReady = true;
        }
        return isDataReady;
    }

    /**
     * Opens a hot word or a typed search. A SearchActivity context launches the in-app browser
     * directly; any other context sends an "ACTION_NEWS" broadcast carrying the URL and title for
     * a receiver to open. Analytics follow in both cases, with an empty image URL for typed
     * searches.
     */
    public void openHotWord(String hotWordUrl, String hotWordTitle, String hotWordImageUrl) {
        if (appContext instanceof SearchActivity) {
            SoloBrowserActivity.launch(appContext, 200, hotWordUrl, hotWordTitle, "GOOGLE_SUGGEST", hotWordTitle);
        } else {
            Intent intent = new Intent("com.pelrolor.lock.action.ACTION_NEWS");
            intent.putExtra("EXTRA_ACTION_NEWS", 0);
            intent.putExtra("EXTRA_NEWS_URL", hotWordUrl);
            intent.putExtra("EXTRA_NEWS_TITLE", hotWordTitle);
            appContext.sendBroadcast(intent);
        }
        sendAnalytics(hotWordTitle, hotWordImageUrl);
    }

    /**
     * Inflating with a null parent drops the row layout's root layout_* attributes; the row gets
     * default params when it is added to the container.
     */
    private View inflateLayout(int layoutId) {
        return inflater.inflate(layoutId, null);
    }

    // Each pair of slots gets one distinct non-default color index and the default index 0, in random order.
    @SuppressLint("UseValueOf")
    private int[] pickColorIndexes(int count) {
        // Has count+1 slots, filled two at a time: count 7 gives 8 entries in four pairs. Index 0
        // is never drawn here and each pair needs an unused non-default index, so at most five
        // pairs can be filled from six colors.
        int[] arrayIndexes = new int[count + 1];
        int[] arrayReds = new int[2];
        boolean[] selectedItems = new boolean[hotWordColors.length];
        int index = 0;
        while (index + 2 <= count + 1) {
            Random redRandom = new Random();
            int redIndex = redRandom.nextInt(hotWordColors.length);
            while (redIndex == 0 || selectedItems[redIndex]) {
                redIndex = redRandom.nextInt(hotWordColors.length);
            }
            selectedItems[redIndex] = true;
            arrayReds[0] = redIndex;
            arrayReds[1] = 0;
            Random pairRandom = new Random();
            // A random choice puts the drawn index on the left or the right, with 0 in the other
            // slot; e.g. drawn 3 with pairIndex 1 gives [0, 3].
            int pairIndex = pairRandom.nextInt(arrayReds.length);
            arrayIndexes[index] = arrayReds[pairIndex];
            if (pairIndex == 0) {
                arrayIndexes[index + 1] = arrayReds[pairIndex + 1];
            } else {
                arrayIndexes[index + 1] = arrayReds[pairIndex - 1];
            }
            index += 2;
        }
        return arrayIndexes;
    }

    /**
     * Posts the title (sent as both title and keyword), the image URL if non-empty, and a product
     * name as form parameters through the shared Volley queue. Responses and errors are ignored,
     * and any exception thrown while building or queueing the request is caught and dropped, so a
     * tap does not fail because of analytics.
     */
    private void sendAnalytics(final String hotWordTitle, final String hotWordImageUrl) {
        try {
            StringRequest request = new StringRequest(StringRequest.Method.POST,
                    "http://api.hotword.example/analytics/search/hotword",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("title", hotWordTitle);
                    data.put("keyword", hotWordTitle);
                    if (!TextUtils.isEmpty(hotWordImageUrl)) {
                        data.put("image", hotWordImageUrl);
                    }
                    data.put("product", "solo_locker");
                    return data;
                }
            };
            RequestManager.getInstance().getRequestQueue().add(request);
        } catch (Exception e) {
        }
    }
}
