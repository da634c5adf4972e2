/*
 * Shows one news category as a swipe-to-refresh list. It fetches pages of news JSON through the
 * shared Volley request queue and merges them into a NewsContent model that the NewsAdapter
 * renders. loadNews serves first load, pull-to-refresh and scroll-triggered load-more: the first
 * two insert new items at insertPosition, and load-more appends them at the end. The loading flag
 * lets only one request run at a time. After each merge, ad-slot items are taken out while a
 * native ad loads and are put back by onAdLoaded2, and hot-word items are filled in or dropped.
 * onFinishInflate must run before loadNews, because it sets up the adapter, views and listeners
 * that loadNews uses.
 */
package com.pelrolor.lock.lockscreen.news;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.lockscreen.LockScreenManager;
import com.pelrolor.lock.lockscreen.news.bean.Img;
import com.pelrolor.lock.lockscreen.news.bean.Items_datum;
import com.pelrolor.lock.lockscreen.news.bean.NewsContent;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.AnimationHelper;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.Logger;
import com.pelrolor.lock.utils.RequestManager;
import com.pelrolor.lock.utils.ToastUtils;
import com.pelrolor.lock.utils.ads.BaseAdManager;
import com.pelrolor.lock.utils.ads.SplashAdManager;
import com.pelrolor.lock.utils.net.HotWordRequest;
import com.pelrolor.lock.ztui.lockscreen.DividerDecoration;
import com.pelrolor.lock.ztui.lockscreen.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻Item，具体的新闻内容
 */
public class NewsContentItem extends FrameLayout implements View.OnClickListener,
		HotWordManager.StatusListener, BaseAdManager.AdListener, ScrollableHelper.ScrollableContainer{

	private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
	private Context appContext;
	private RecyclerView contentRecyclerView;
	private ImageView backToTopButton;
	private SwipeRefreshLayout refreshLayout;
	private NewsAdapter adapter;
	private String category;
	/**
	 * Nothing here reassigns it, so it stays 0: new items go to the top of the list and refresh
	 * reads the first item's created time.
	 */
	private int insertPosition = 0;//在某分类的新闻列表中刷新后新加载的新闻的插入位置
	/**
	 * The adapter is built from this model's item list in onFinishInflate; every merge below
	 * changes that list and then notifies the adapter.
	 */
	private NewsContent newsContent = new NewsContent();
	//封装高亮关键字和词 
	private HotWordManager hotWordHelper;
	/**
	 * Ad-slot items found in the latest merge, each with its saved index; cleared on every parsed
	 * response and read back by onAdLoaded2.
	 */
	private List<Items_datum> adItems = new ArrayList<Items_datum>();
	/**
	 * 推荐新闻的条数的提示
	 */
	private TextView moreNewsView;
	/**
	 * 没有包含任何新闻的View
	 */
	private View noNewsView;
	/**
	 * 异步加载新闻时的进度的布局
	 */
	private LinearLayout progressLayout;

	private String searchUrl;
	private SettingsStore preferences;
	/**
	 * Set when loadNews sends a request and cleared in the success, parse-error and network-error
	 * paths; loadNews and the scroll listener both check it, so fetches never overlap.
	 */
	private boolean loading;

	/**
	 * 原生广告
	 */
	private SplashAdManager nativeAdManager;
	private com.dorlelor.adsdk.ads.NativeAd adRequest;

	private Handler handler = new Handler();

	/**
	 * 是否从缓存获取新闻
	 */
	private boolean hasCache;
	/**
	 * Last state animateView applied to the back-to-top button; asking for the same state again
	 * returns early unless forced.
	 */
	private boolean visible;//展示Item时专用，非强制状态
	
	/**
	 * Setting visible to true here means the hideView call in onFinishInflate is not skipped as a
	 * repeat of the current state.
	 */
	public NewsContentItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		visible = true;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public NewsContentItem(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}
	
	public NewsContentItem(Context context){
		this(context, null);
	}
	
	public NewsContentItem(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	private void init(Context context){
		// Helpers built here get the application context rather than this view's context.
		appContext = context.getApplicationContext();
		RequestManager.getInstance().getRequestQueue();
		preferences = new SettingsStore(appContext);
		// Falls back to a built-in template with one %s for the query when no search URL is
		// stored; the adapter receives it as its referrer.
		searchUrl = preferences.getString("headlines_search_url", "http://www.searchthis.com/web?mgct=sb&o=YOUR_PARTNER_ID&q=%s");
	}

	public String getCategory() {
		return category;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		hotWordHelper = HotWordManager.getInstance();
		hotWordHelper.setStatusListener(this);
		// Hot words start loading before any news arrives; content_id 3 items are dropped later
		// unless a random pick of words is all ready.
		hotWordHelper.loadHotWords(appContext);
		backToTopButton = (ImageView) findViewById(R.id.img_news_up);
		backToTopButton.setOnClickListener(this);
		// Height is still 0 at this point, so animateView defers the hide until the first pre-draw
		// pass.
		hideView(backToTopButton, true);
		contentRecyclerView = (RecyclerView) findViewById(R.id.vertical_content);
		contentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new NewsAdapter(getContext(), newsContent.getItems_data());
		adapter.setReferrer(searchUrl);
		adapter.setHotWordManager(hotWordHelper);
		contentRecyclerView.setAdapter(adapter);
		DividerDecoration itemDecoration = new DividerDecoration(appContext,
				LinearLayoutManager.VERTICAL,
				getResources().getDrawable(R.color.divider), false);
		itemDecoration.setDividerHeight(
				getResources().getDimensionPixelOffset(R.dimen.divider_height));
		contentRecyclerView.addItemDecoration(itemDecoration);
		contentRecyclerView.addOnScrollListener(scrollListener);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		refreshLayout.setOnRefreshListener(refreshListener);
		// The spinner shows at once and is cleared by the first loadNews callback, or by onRefresh
		// when no category is set.
		refreshLayout.setRefreshing(true);
		noNewsView = findViewById(R.id.tv_no_news);
		progressLayout = (LinearLayout) findViewById(R.id.news_progress_lLyt);
		moreNewsView = (TextView) findViewById(R.id.tv_news_more);
	}
	
	@Override
	public void onStatus(int status) {
		
	}

	/**
	 * Empties items and banners but leaves has_more and the loading flag alone, so a request
	 * already running still merges its result afterwards.
	 */
	public void clearItems(){
		if(adapter != null && newsContent != null){
			newsContent.getItems_data().clear();
			newsContent.getBanners().clear();
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_news_up:
			scrollToTop();
			break;
		default:
			break;
		}
	}

	public void scrollToTop(){
		LinearLayoutManager manager = (LinearLayoutManager) contentRecyclerView.getLayoutManager();
		// Jumps straight to the top when the last visible row is past 30 (for example 45) and
		// smooth-scrolls otherwise (for example 12).
		if(manager.findLastVisibleItemPosition() > 30){
			manager.scrollToPosition(0);
		}else{
			contentRecyclerView.smoothScrollToPosition(0);
		}
	}
	
	/**
	 * 加载新闻
	 * @param category
	 * @param opType
	 */
	public void loadNews(String category, final int opType, String createdAt, int viewed){
		// A call made while a request is running is dropped, not queued.
		if(!loading){
			loading = true;
			this.category = category;
			adapter.setCategory(this.category);
			noNewsView.setVisibility(View.GONE);
			String url = NewsUrlBuilder.buildNewsUrl(appContext, category, opType, createdAt, viewed);
			Logger.logError("NewsContentItem","url:" +url);
			// Checked before the request is sent; on a first load a cached response merges
			// silently, without the count banner.
			hasCache = RequestManager.getInstance().hasCache(url);
			Logger.logError("NewsContentItem","hasCache:" +hasCache);
			HotWordRequest newsRequest = new HotWordRequest(
					0, url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
									// A parse failure goes to the fastjson catch below; a null
									// result skips the merge but still clears the loading state.
									NewsContent mNewsContent = com.alibaba.fastjson.JSON.parseObject(
											response, NewsContent.class);
									//保证获取数据成功
									if(mNewsContent !=null){

									switch (opType) {
									case  OP_TYPE_FIRST:
										Logger.logError("NewsContentItem","HasMore:"+mNewsContent.getHas_more());
										newsContent.setHas_more(mNewsContent.getHas_more());
										// First load inserts at insertPosition and replaces all
										// banners, where refresh prepends them.
										newsContent.getItems_data().addAll(insertPosition, mNewsContent.getItems_data());
										newsContent.getBanners().clear();
										newsContent.getBanners().addAll(mNewsContent.getBanners());
										// 只有在从网络获取到才执行该动画
										if (!hasCache){
											if (mNewsContent.getItems_data().size() > 0) {
												showRecommendNews(mNewsContent
														.getItems_data().size());
											} else {
												showNoMoreNews();
											}
										}

										Logger.logInfo("NewsContentItem","HasMore OP_TYPE_FIRST:"+mNewsContent.getItems_data().size());
										break;
									case OP_TYPE_REFRESH:
										// Refresh leaves has_more unchanged and always shows the
										// count banner, whether or not the response came from
										// cache.
										newsContent.getItems_data().addAll(insertPosition, mNewsContent.getItems_data());
										newsContent.getBanners().addAll(0, mNewsContent.getBanners());
											if (mNewsContent.getItems_data().size() > 0){
												showRecommendNews(mNewsContent
														.getItems_data().size());
											}else{
												showNoMoreNews();
											}

										Logger.logInfo("NewsContentItem","HasMore OP_TYPE_REFRESH:"+mNewsContent.getItems_data().size());

										break;
									case OP_TYPE_LOAD_MORE:
										Logger.logError("NewsContentItem","HasMore:"+mNewsContent.getHas_more());
										newsContent.setHas_more(mNewsContent.getHas_more());
										List<Items_datum> newsList = newsContent.getItems_data();
										// Load-more appends at the end and shows no count banner,
										// only hiding the progress row.
										newsList.addAll(newsList.size(), mNewsContent.getItems_data());
										List<Object> bannerList = newsContent.getBanners();
										bannerList.addAll(bannerList.size(), mNewsContent.getBanners());
										progressLayout.setVisibility(View.GONE);
										Logger.logInfo("NewsContentItem","HasMore OP_TYPE_LOAD_MORE:"+mNewsContent.getItems_data().size());

										break;
									default:
										break;
									}
									//判定是否有广告解析
										if(adItems.size()>0){
											adItems.clear();
										}
									//查找是否包含广告
									if(newsContent.getItems_data() !=null && newsContent.getItems_data().size()>0) {
										List<Items_datum> removeList = new ArrayList<Items_datum>();
										int i = 0;
										for (Items_datum items_datum : newsContent.getItems_data()) {
											// An ad slot is content_id 1 with layout 1 that has no
											// ad yet; each such slot calls loadNativeAd, which
											// re-registers this view as listener on the shared
											// manager.
											if (items_datum.getContent_id() == 1 && items_datum.getLayout() == 1 && !items_datum.isLoadAd()) {
												loadNativeAd();

												items_datum.setAdPosition(i);
												adItems.add(items_datum);
											}
											// A hot-word item gets the app name as source, a
											// random viewed count from 2000 to 2999 and a random
											// pick of hot words; it is removed if there is no
											// newsManager or the pick is not all ready.
											if (items_datum.getContent_id() == 3) {

												if (LockerApplication.newsManager != null) {
													SparseArray<HotWordItem> hiddenHotWordItemArray = hotWordHelper.pickRandom(LockerApplication.newsManager.getHotWords());
													if (hotWordHelper.allReady(hiddenHotWordItemArray)) {
														items_datum.setSource(appContext.getResources().getString(R.string.app_name));
														items_datum.setViewed((int) (Math.random() * 1000) + 2000);
														items_datum.setHotWordInfo(hiddenHotWordItemArray);
													} else {
														removeList.add(items_datum);
													}
												} else {
													removeList.add(items_datum);
												}
											}
											i++;
										}
										// Every item in adItems has isLoadAd false, so each
										// pending slot leaves the list until onAdLoaded2 puts it
										// back at its saved index.
										for (Items_datum items_datum : adItems) {
											//如果广告是阻塞状态则直接移除
											if (!items_datum.isLoadAd()) {
												newsContent.getItems_data().remove(items_datum);
											}
										}
										newsContent.getItems_data().removeAll(removeList);
									}
										adapter.notifyDataSetChanged();
							}
									// Reached on a null parse result too, so the spinner and
									// progress row always close on success.
									loading = false;
									progressLayout.setVisibility(View.GONE);
									refreshLayout.setRefreshing(false);

					} catch (com.alibaba.fastjson.JSONException e) {
						loading = false;
						progressLayout.setVisibility(View.GONE);
						refreshLayout.setRefreshing(false);
						ImageUtils.handleNewsDataError(appContext);
						handleError(opType);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(com.android.volley.VolleyError error) {
							loading = false;
							progressLayout.setVisibility(View.GONE);
							refreshLayout.setRefreshing(false);
							handleError(opType);
						}
			});
			RequestManager.getInstance().getRequestQueue().add(newsRequest);
		}
	}
	
	/**
	 * 根据加载类型显示失败提示
	 * @param type
	 */
	private void handleError(int type) {
		// A failed first load shows the empty-list view; a failed refresh or load-more keeps the
		// current list and shows a no-network toast and lock-screen notice.
		switch (type) {
		case OP_TYPE_FIRST:
			Logger.logError("NewsContentItem","type:" +type);
			noNewsView.setVisibility(View.VISIBLE);
			break;
		case OP_TYPE_REFRESH:
		case OP_TYPE_LOAD_MORE:
			Logger.logError("NewsContentItem","type:" +type);
			ToastUtils.showToastRes(appContext, R.string.no_network);
			LockScreenManager.getInstance(appContext).setLockScreenTheme(R.string.no_network);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Goes through the same listener as the pull gesture, so a programmatic refresh follows the
	 * same rules.
	 */
	public void refresh(){
		if(refreshListener != null){
			refreshListener.onRefresh();
		}
	}
	
	/**
	 * 没有更多新闻的提示
	 */
	public void showNoMoreNews(){
		// The notice is shown and then hidden 1000 ms later.
		moreNewsView.setVisibility(View.VISIBLE);
		moreNewsView.setText(R.string.no_more_news);
		moreNewsView.setAnimation(AnimationHelper.showAnimation());
		postDelayed(new Runnable() {
			@Override
			public void run() {
				moreNewsView.setAnimation(AnimationHelper.hideAnimation());
				moreNewsView.setVisibility(View.GONE);
			}
		}, 1000);
	}
	
	/**
	 * 推荐新闻条数
	 * @param counts
	 */
	public void showRecommendNews(int counts){
		// Fills the count into the recommend_news format string, e.g. 8 new items gives that text
		// with 8; it hides after 1000 ms.
		String string = String.format(getContext().getString(R.string.recommend_news).toString(), counts);
		moreNewsView.setVisibility(View.VISIBLE);
		moreNewsView.setText(string);
		moreNewsView.setAnimation(AnimationHelper.showAnimation());
		postDelayed(new Runnable() {
			@Override
			public void run() {
				moreNewsView.setAnimation(AnimationHelper.hideAnimation());
				moreNewsView.setVisibility(View.GONE);
			}
		}, 1000);
	}

	/**
	 * Passed as opType to loadNews; it chooses the merge rule in the success callback and the
	 * message in handleError.
	 */
	private static final int OP_TYPE_FIRST = 0;
	private static final int OP_TYPE_REFRESH = 1;
	private static final int OP_TYPE_LOAD_MORE = 2;

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// An empty category means no load has named a category yet, so only the spinner is
			// stopped.
			if (TextUtils.isEmpty(category)) {
				refreshLayout.setRefreshing(false);
			} else {
				List<Items_datum> newsList = newsContent.getItems_data();
				// With items present, refresh is anchored to the item at insertPosition by its
				// created time and viewed count; an empty list falls back to a first load from
				// "0", 0.
				if (newsList.size() > insertPosition) {
					//刷新时以插入位置上新闻的创建时间为准
					Items_datum item = newsList.get(insertPosition);
					String createdAt = item.getCreated_at();
					int viewed = item.getViewed();
					loadNews(category, OP_TYPE_REFRESH, createdAt, viewed);
				}else {
					loadNews(category, OP_TYPE_FIRST, "0",0);
				}

			}
		}
	};

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
			// if load more data
			int lastPosition = manager.findLastVisibleItemPosition();
			// Fires when scrolling down with the last visible row inside the final 4 rows, e.g.
			// with 20 items last position 16 meets 16 >= 16; it also needs has_more and a
			// non-empty list.
			if (lastPosition >= manager.getItemCount() - 4 && dy > 0) {
				// load more data
				if (!loading) {// 没有在加载
					if (newsContent.getHas_more()) {
						List<Items_datum> newsList = newsContent.getItems_data();
						int pos = newsList.size();
							if (pos > 0) {
								//上拉加载：创建时间是最后一条新闻的创建时间
								Items_datum item = newsList.get(pos - 1);
								String createdAt = item.getCreated_at();
								int viewed = item.getViewed();
								// The progress row is shown before the request; every loadNews
								// callback hides it.
								progressLayout.setVisibility(View.VISIBLE);
								loadNews(category, OP_TYPE_LOAD_MORE, createdAt, viewed);
							}

					}
				}
			}
			// The back-to-top button appears once the last visible row passes 10 and hides
			// otherwise.
			if (lastPosition > 10) {
				showView(backToTopButton, true);
			} else {
				hideView(backToTopButton, true);
			}
		}
	};

	/**
	 * 加載原生広告
	 */
	private void loadNativeAd() {
			// Uses the shared SplashAdManager instance and makes this view its listener, so
			// onAdLoaded2 and onAdFailed here receive the result.
			nativeAdManager = SplashAdManager.getInstance(appContext);
			nativeAdManager.setListener(this);
			nativeAdManager.loadAd();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Clears pending handler messages and releases the ad request, ad manager and hot-word
		// manager when the view leaves the window.
		super.onDetachedFromWindow();
		Logger.logError("NewsContentItem", "===onDetachedFromWindow()===");
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
		if(adRequest != null){
			adRequest.destroy();
			adRequest = null;
		}
		if(nativeAdManager != null){
			nativeAdManager.destroy();
		}
		if(hotWordHelper != null){
			hotWordHelper.release();
		}
	}
	
	public void showView(View v, boolean animate) {
		animateView(v, true, animate, false);
	}

	public void hideView(View v, boolean animate) {
		animateView(v, false, animate, false);
	}

	private void animateView(final View v, final boolean show, final boolean animate, boolean force) {
		// visible is updated before any deferral, so a second identical call during the wait also
		// returns early.
		if (visible == show && !force) {
			return;
		}
		visible = show;
		int height = getHeight();
		// Before layout the height is 0, so the work moves to the next pre-draw pass; it runs
		// there with force true so it is not deferred again.
		if (height == 0 && !force) {
			ViewTreeObserver vto = v.getViewTreeObserver();
			if (vto.isAlive()) {
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						ViewTreeObserver currentVto = v.getViewTreeObserver();
						if (currentVto.isAlive()) {
							currentVto.removeOnPreDrawListener(this);
						}
						animateView(v, show, animate, true);
						return true;
					}
				});
				return;
			}
		}
		// Hiding moves the button down by this view's height plus its bottom margin, e.g. 600 + 16
		// = 616 px; showing returns it to 0.
		int translationY = show ? 0 : height + getMarginBottom();
		if (animate) {
			v.animate().setInterpolator(interpolator).setDuration(200L)
					.translationY((float) translationY);
		} else {
			v.setTranslationY(translationY);
		}

		// Below Honeycomb, this view's clickability is toggled along with the requested state.
		if (!isAnimationSupported()) {
			setClickable(show);
		}
	}

	private int getMarginBottom() {
		// Stays 0 when the layout params carry no margins.
		int marginBottom = 0;
		final ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
			marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
		}
		return marginBottom;
	}
	
	private boolean isAnimationSupported() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
	}

	@Override
	public View getScrollableView() {
		return contentRecyclerView;
	}

	@Override
	public void onAdClicked2() {
		ToastUtils.showToastRes(appContext,R.string.open_market);
		// An ad click shows the open-market toast, then points the lock screen's message panel at
		// the ads extra and refreshes the panel.
		LockScreenManager.getInstance(appContext).setMessagePackage("EXTRA_ADS_URL");
			LockScreenManager.getInstance(appContext).refreshMessagePanel();
	}

	@Override
	public void onAdLoaded2(com.dorlelor.adsdk.model.NativeAdData nativeAdData) {
		try{
		Logger.logInfo("NewsContentItem","========onAdLoaded=======>>>1:"+nativeAdData);
			// The ad manager is handed to the adapter before the slots are reinserted.
			adapter.setAdTracker(nativeAdManager);
			// Every pending slot gets the same nativeAdData and goes back to its saved adPosition.
			// An adPosition past the list end is clamped to the end. Any exception ends the loop and
			// leaves the remaining slots uninserted.
			if (adItems.size()>0){
				for (Items_datum items_datum:adItems){
					if (!items_datum.isLoadAd()){
						// Marking the slot loaded makes later scans in loadNews skip it, so it is
						// neither removed nor counted as a new slot again; a single empty Img
						// gives it an image list.
						items_datum.setLoadAd(true);
						List<Img> img = new ArrayList<>();
						img.add(new Img());
						items_datum.setImg(img);
						items_datum.setBaseNativeAd(nativeAdData);
						int adPosition = Math.min(items_datum.getAdPosition(), newsContent.getItems_data().size());
						newsContent.getItems_data().add(adPosition,items_datum);
						adapter.notifyItemInserted(adPosition);
					}
				}
			}
		}catch (Exception e){
		}
	}

	@Override
	public void onAdFailed() {
	}
}
